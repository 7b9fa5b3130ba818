/*
 * Checks reading rules mostly outside the UI. It covers how RangoVersos folds textless verses into
 * range rows, the seed chapter that holds such a range, ConfigOptions defaults and the reminder
 * getter, and CurrentSelected's fallback to the stored place. A last check under Principal
 * verifies that reopening a chapter leaves no extra LiveData observers. The verse helper builds
 * Genesis 2 verses whose number is 1002000 plus the verse.
 */
package com.fenlera.com.saintebible_bds

import androidx.arch.core.internal.SafeIterableMap
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import com.fenlera.com.saintebible_bds.DL.ConfigOptions
import com.fenlera.com.saintebible_bds.Entities.CurrentSelected
import com.fenlera.com.saintebible_bds.Entities.Verses
import com.fenlera.com.saintebible_bds.ViewModel.ShareViewModel
import com.fenlera.com.saintebible_bds.utils.RangoVersos
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class ReadingRulesTest : AppTestBase() {

    /**
     * For example, verse 5 gets number 1002005.
     */
    private fun verse(number: Int, text: String?) = Verses().apply {
        book = "Gen"; chapter = 2; verse = number; this.number = 1002000 + number; contenido = text
    }

    @Test
    fun rangoVersosFoldsVersesWithoutTextIntoARangeRow() {
        // Verses 5 and 6 have empty and null text, so they fold into verse 4's row, which keeps
        // verse 4 and gets the label 4-6; verses 3 and 7 stay plain with a null label.
        val rows = RangoVersos().CrearRangoVerser(mutableListOf(
            verse(3, "trois"), verse(4, "quatre et cinq et six"), verse(5, ""), verse(6, null), verse(7, "sept")))

        assertEquals(listOf(3, 4, 7), rows.map { it.verse })
        assertEquals(listOf(null, "4-6", null), rows.map { it.verseMod })
    }

    @Test
    fun theSeedDataHoldsAVerseRangeThatTheReaderLabels() {
        val rows = com.fenlera.com.saintebible_bds.ViewModel.VerseViewModel(app)
            .getAllVerseContentFromChapterBook("Gen", 2).await()
        val shown = RangoVersos().CrearRangoVerser(rows.toMutableList())
        // The seed Genesis 2 holds 25 verses with one textless, so the reader shows 24 rows and
        // the fourth row carries the label 4-5.
        assertEquals(25, rows.size)
        assertEquals(24, shown.size)
        assertEquals("4-5", shown[3].verseMod)
    }

    @Test
    fun configOptionsDefaultsAndTheReminderTimeSwitch() {
        val options = ConfigOptions(app)
        assertEquals(18, options.textSize)
        assertEquals(0.83f, options.speedAudio)
        assertFalse(options.tutorialShow)
        assertEquals(-1, options.lastPosition)
        assertEquals(8, options.getDailyVerseHour("hour"))
        assertEquals(30, options.getDailyVerseHour("minute"))

        options.setDailyVerseHour(21, 15)
        assertEquals(21, options.getDailyVerseHour("hour"))
        assertEquals(15, options.getDailyVerseHour("minute"))
        // A key other than hour or minute returns 0.
        assertEquals(0, options.getDailyVerseHour("seconde"))
    }

    @Test
    fun currentSelectedFallsBackToTheStoredPlace() {
        // With nothing stored, the getters fall back to Genesis 1.
        assertEquals("Gen", CurrentSelected.getBook())
        assertEquals(1, CurrentSelected.chapter)

        ConfigOptions(app).setCurrentVerse(16, 3, "John", 0)
        // Resetting process state makes CurrentSelected read the place again from what
        // setCurrentVerse stored, with arguments in the order verse, chapter, book.
        resetProcessState()
        assertEquals("John", CurrentSelected.book)
        assertEquals(3, CurrentSelected.getChapter())
        assertEquals(16, CurrentSelected.verse)

        CurrentSelected.setBook("Ps")
        resetProcessState()
        // setBook is stored as well, so the book survives another reset.
        assertEquals("Ps", CurrentSelected.getBook())
    }

    @Test
    fun reopeningAChapterLeavesNoObserversOfTheClosedPages() {
        val principal = startPrincipal()
        val shared = ViewModelProvider(principal).get(ShareViewModel::class.java)
        // The observer map is private in LiveData, so reflection reads its size.
        val observers = { live: LiveData<*> ->
            (LiveData::class.java.getDeclaredField("mObservers").apply { isAccessible = true }
                .get(live) as SafeIterableMap<*, *>).size()
        }
        // The first page settles before counting, so its own observers are part of the baseline.
        idleFor(300)
        val before = observers(shared.color)
        // Genesis 1:1 is reopened three times, and an unchanged count shows each closed page
        // dropped its observer of the shared colour.
        repeat(3) { principal.onSelectionComplete("Gen", 1, 1); idleFor(300) }
        assertEquals(before, observers(shared.color))
    }
}
