/*
 * Declares an empty class that has no fields or methods.
 */
package com.fenlera.com.saintebible_bds.verseByCategoryApp.dl

class VerseByCategoryJSON
