package com.fenlera.com.saintebible_bds.utils

/**
 * A tapped number in the chapter or verse grid.
 */
interface NumberSelectionListener {
    fun numberSelected(number: Int)
}
