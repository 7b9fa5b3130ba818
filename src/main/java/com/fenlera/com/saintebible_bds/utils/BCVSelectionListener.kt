package com.fenlera.com.saintebible_bds.utils

/**
 * Steps of the book, chapter and verse picker: the book grid reports an OSIS code, the chapter and
 * verse grids a number.
 */
interface BCVSelectionListener {
    fun onBookSelected(osis: String)
    fun onChapterSelected(number: Int)
    fun onVerseSelected(number: Int)
}
