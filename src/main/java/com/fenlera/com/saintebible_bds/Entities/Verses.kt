package com.fenlera.com.saintebible_bds.Entities

import java.io.Serializable

/**
 * verse and chapter are nullable but start at zero, not null.
 */
class Verses : Serializable {
    var book: String? = null
    var number: Int = 0
    var verse: Int? = 0
    var chapter: Int? = 0
    var contenido: String? = null
    var VerseMod: String? = null
}
