/*
 * Room row for the headers table, holding one titulo per book, chapter and verse triple.
 */
package com.fenlera.com.saintebible_bds.Entities

import androidx.room.Entity
import java.io.Serializable

@Entity(tableName = "headers", primaryKeys = ["bookid", "chapterid", "verseid"])
class VerseHeader : Serializable {
    var bookid: String = ""
    var chapterid: Int = 0
    var verseid: Int = 0
    var titulo: String = ""
}
