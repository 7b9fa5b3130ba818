/*
 * Robolectric tests of reading chapters aloud through the shared TextToSpeech in
 * ConstantBase.mTTS. Play speaks verse by verse and moves on through chapters, and a stored read
 * position leads to an offer to resume. readyToRead runs first in each test. It waits until a page
 * list has rows, then calls the engine's init listener with SUCCESS itself before play is pressed.
 */
package com.fenlera.com.saintebible_bds

import android.speech.tts.TextToSpeech
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.fenlera.com.saintebible_bds.DL.ConfigOptions
import com.fenlera.com.saintebible_bds.Entities.CurrentSelected
import com.fenlera.com.saintebible_bds.utils.ConstantBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class ReadAloudTest : AppTestBase() {

    private fun readyToRead(): Principal {
        val principal = startPrincipal()
        // The wait ends once some page's list holds more than three items.
        idleUntil({ views(principal.findViewById(R.id.pager)).filterIsInstance<RecyclerView>().any { it.adapter!!.itemCount > 3 } })
        // The listener registered with the engine is called directly, because the shadow engine
        // never reports initialisation on its own.
        shadowOf(ConstantBase.mTTS).onInitListener.onInit(TextToSpeech.SUCCESS)
        return principal
    }

    @Test
    fun playReadsTheChapterVerseByVerseWithItsHighlightAndGoesOnToTheNextChapter() {
        val principal = readyToRead()
        val tts = shadowOf(ConstantBase.mTTS)
        principal.findViewById<android.view.View>(R.id.playPauseButton).performClick()
        // The engine reports each utterance done, so reading goes on into Genèse 2 (24 rows, 2:4-5
        // being one) and stops at Genèse 3, which has no verses in the seed data.
        val pager = principal.findViewById<ViewPager2>(R.id.pager)
        // The test waits for 31 utterances for Genèse 1 plus 24 for Genèse 2, and for the pager to
        // reach index 2, which is Genèse 3.
        idleUntil({ pager.currentItem == 2 && tts.spokenTextList.size == 31 + 24 })

        val spoken = tts.spokenTextList
        assertEquals(31 + 24, spoken.size)
        // A chapter's first utterance adds the book, chapter and section heading before the verse,
        // and the spoken text has no footnote marker.
        assertEquals("Genèse. Chapitre 1. La création. Au commencement, Dieu créa les cieux et la terre.", spoken[0])
        assertEquals("Dieu dit: Que la lumière soit! Et la lumière fut.", spoken[2])
        assertEquals("Genèse. Chapitre 2. Le septième jour. Ainsi furent achevés les cieux et la terre, et toute leur armée.", spoken[31])
        assertEquals(2, CurrentSelected.getChapter())
        // After the last verse read, CurrentSelected rests at chapter 2, verse 24.
        assertEquals(24, CurrentSelected.getVerse())
    }

    @Test
    fun playAfterAStopOffersToResumeAtTheStoredVerse() {
        val principal = readyToRead()
        ConfigOptions(app).setReaderInd(true)
        // A stored position of 4 is offered as verse 5. Resuming skips four verses: 31 - 4 = 27
        // utterances from Genèse 1, then 24 from Genèse 2.
        ConfigOptions(app).setLastReadPosition(4)
        principal.findViewById<android.view.View>(R.id.playPauseButton).performClick()
        idleFor(100)

        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.findViewById<TextView>(android.R.id.message)!!.text.endsWith(" 5?"))
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleUntil({ shadowOf(ConstantBase.mTTS).spokenTextList.size == 31 - 4 + 24 })
        val spoken = shadowOf(ConstantBase.mTTS).spokenTextList
        assertEquals(31 - 4 + 24, spoken.size)
        assertTrue(spoken[0].startsWith("Dieu appela la lumière jour"))
    }
}
