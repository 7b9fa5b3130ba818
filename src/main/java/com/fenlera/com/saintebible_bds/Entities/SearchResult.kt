/*
 * Room projection of a search hit: verse id, text and the Libro column.
 */
package com.fenlera.com.saintebible_bds.Entities

import androidx.room.ColumnInfo

class SearchResult {
    @ColumnInfo(name = "number") var verse_id: Int = 0
    @ColumnInfo(name = "contenido") var verse_content: String? = null
    @ColumnInfo(name = "Libro") var verse_direction: String? = null
}
