/*
 * Room query result for a saved verse, mapped by column name; Room ignores selected.
 */
package com.fenlera.com.saintebible_bds.Entities

import androidx.room.ColumnInfo
import androidx.room.Ignore
import java.io.Serializable

class Favorites : Serializable, Comparable<Favorites> {
    @ColumnInfo(name = "number") var verse_id: Int = 0
    @ColumnInfo(name = "contenido") var verse_content: String? = null
    @ColumnInfo(name = "Libro") var verse_direction: String? = null
    @Ignore var selected: Boolean = false

    /**
     * Sorts by descending id: ids 3 and 7 sort as 7, then 3.
     */
    override fun compareTo(other: Favorites): Int {
        return other.verse_id.compareTo(this.verse_id)
    }
}
