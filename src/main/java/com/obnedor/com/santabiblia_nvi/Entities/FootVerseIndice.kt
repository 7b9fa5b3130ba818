package com.obnedor.com.santabiblia_nvi.Entities

/**
 * Only number has a default value. All other fields start null.
 */
class FootVerseIndice {
    var number: Int = 0
    var pos: Int?=null
    var indice: String?=null
    var chapter: Int?=null
    var verse: Int?=null
    var book: String?=null
}
