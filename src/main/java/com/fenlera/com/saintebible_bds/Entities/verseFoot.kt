/*
 * Room row for the footnotes table, holding one contenido per book, chapter and verse key.
 */
package com.fenlera.com.saintebible_bds.Entities

import androidx.room.Entity
import java.io.Serializable

@Entity(tableName = "footnotes", primaryKeys = ["bookid", "chapterid", "verseid"])
class verseFoot : Serializable {
    var bookid: String = ""
    var verseid: Int = 0
    var chapterid: Int = 0
    var contenido: String = ""
}
