/*
 * Room entity for one row of the verse_by_category table, keyed by number; every other column may
 * be null.
 */
package com.fenlera.com.saintebible_bds.verseByCategoryApp.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "verse_by_category")
class VerseByCategory {
    var book: String? = null
    var chapter: Int? = null
    var verse_ini: Int? = null
    var verse_end: Int? = null
    var theme: String? = null
    @PrimaryKey var number: Int = 0
}
