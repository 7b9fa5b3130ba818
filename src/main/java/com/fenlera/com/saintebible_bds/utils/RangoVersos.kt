package com.fenlera.com.saintebible_bds.utils

import com.fenlera.com.saintebible_bds.Entities.Verses

/**
 * Folds verses stored without text into the verse before them, whose text already holds theirs:
 * that row is labelled with the range, e.g. "4-5", in verseMod.
 */
class RangoVersos {
    fun CrearRangoVerser(verses: MutableList<Verses>): MutableList<Verses> {
        val rows: MutableList<Verses> = mutableListOf()
        for (verse in verses) {
            val previous = rows.lastOrNull()
            if (verse.contenido.isNullOrBlank() && previous != null) {
                val first = previous.verseMod?.substringBefore("-") ?: previous.verse.toString()
                previous.verseMod = first + "-" + verse.verse
            } else {
                rows.add(verse)
            }
        }
        return rows
    }
}
