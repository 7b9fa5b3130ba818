package com.fenlera.com.saintebible_bds.verseByCategoryApp.entities

/**
 * Everything except number is nullable and null until assigned.
 */
class VerseByCategory {
    var book: String? = null
    var chapter: Int? = null
    var verse_ini: Int? = null
    var verse_end: Int? = null
    var theme: String? = null
    var number: Int = 0
}
