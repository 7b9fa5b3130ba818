/*
 * Room entity for the footnote_index table, keyed by number, with all other columns nullable.
 */
package com.obnedor.com.santabiblia_nvi.Entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "footnote_index")
class FootVerseIndice {
    @PrimaryKey var number: Int = 0
    var pos: Int?=null
    var indice: String?=null
    var chapter: Int?=null
    var verse: Int?=null
    var book: String?=null
}
