/*
 * Room row for the verses table, keyed by the unique number column; book, chapter and verse are
 * plain columns.
 */
package com.fenlera.com.saintebible_bds.Entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

@Entity(tableName = "verses")
class Verses : Serializable {
    var book: String? = null
    @PrimaryKey var number: Int = 0
    var verse: Int? = 0
    var chapter: Int? = 0
    var contenido: String? = null
    var verseMod: String? = null
}
