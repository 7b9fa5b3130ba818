package com.fenlera.com.saintebible_bds.Entities

import java.io.Serializable

/**
 * Sorts in descending verse_id order: ids 3 and 7 put 7 first.
 */
class Favorites : Serializable, Comparable<Favorites> {
    var verse_id: Int = 0
    var verse_content: String? = null
    var verse_direction: String? = null
    var Selected: Boolean = false

    override fun compareTo(other: Favorites): Int {
        return other.verse_id.compareTo(this.verse_id)
    }
}
