/*
 * Room row for the books table, keyed by the nullable number.
 */
package com.fenlera.com.saintebible_bds.Entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "books")
class Book {
    @PrimaryKey var number: Int? = null
    var osis = ""
    var human = ""
    var chapters: Int = 0
}
