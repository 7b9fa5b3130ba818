package com.fenlera.com.saintebible_bds.Entities

/**
 * Plain holder; number stays null and chapters zero until a caller assigns them.
 */
class Book {
    var number: Int? = null
    var osis = ""
    var human = ""
    var chapters: Int = 0
}
