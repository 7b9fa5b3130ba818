/*
 * Holds one verse search result as mutable fields with zero or empty defaults.
 */
package com.fenlera.com.saintebible_bds.verseByCategoryApp.entities

class SearchResultVerses {
    var chapter = 0
    var number: Int = 0
    var verse = 0
    var book: String = ""
    var contenido: String = ""
}
