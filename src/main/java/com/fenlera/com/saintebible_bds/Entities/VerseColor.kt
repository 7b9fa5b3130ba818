package com.fenlera.com.saintebible_bds.Entities

import java.io.Serializable

/**
 * Two instances are equal when they share verseID, whatever their color, note or underline.
 */
class VerseColor(var verseID: Int, color: Int, var nota: String, var underlined: Boolean) : Serializable, Comparable<VerseColor> {

    var color: Int? = color

    override fun equals(other: Any?): Boolean {
        return other != null && other is VerseColor && this.verseID == other.verseID
    }

    /**
     * Descending by verseID, so verse 12 sorts before verse 5.
     */
    override fun compareTo(other: VerseColor): Int {
        return other.verseID.compareTo(this.verseID)
    }

    override fun hashCode(): Int {
        // verseID alone, as in equals, so equal instances hash alike whatever their color
        return verseID
    }
}
