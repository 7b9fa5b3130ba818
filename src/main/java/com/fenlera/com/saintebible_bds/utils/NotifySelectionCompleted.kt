/*
 * Callback that reports a chosen book, with optional chapter and verse.
 */
package com.fenlera.com.saintebible_bds.utils

interface NotifySelectionCompleted {
    fun onSelectionComplete(book: String, chapter: Int?, verse: Int?)
}
