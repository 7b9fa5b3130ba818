/*
 * Robolectric tests of starting the app and reading. The splash screen sends a first run through
 * the introduction and later runs to Principal. The reader shows database chapters one per
 * ViewPager2 page, and the book-chapter-verse dialog jumps to a verse. Back either asks twice
 * before leaving or first closes an open menu screen. Besides the visible text, the tests check
 * CurrentSelected, the adapter's page count and the pager's current item.
 */
package com.fenlera.com.saintebible_bds

import android.view.KeyEvent
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.fenlera.com.saintebible_bds.DL.ConfigOptions
import com.fenlera.com.saintebible_bds.Entities.CurrentSelected
import com.fenlera.com.saintebible_bds.fragment.BCVDialog
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class OpenAndReadTest : AppTestBase() {

    @Test
    fun firstRunGoesThroughTheIntroductionThenLaterRunsOpenPrincipal() {
        val splash = Robolectric.buildActivity(SplashScreen::class.java).setup().get()
        // The splash screen finishes after routing, so once it is finishing its next started
        // activity can be read.
        idleUntil({ splash.isFinishing })
        val toIntro = shadowOf(splash).nextStartedActivity
        assertEquals(Introduction::class.java.name, toIntro.component!!.className)

        val intro = Robolectric.buildActivity(Introduction::class.java, toIntro).setup().get()
        val next = intro.findViewById<Button>(R.id.btn_intro_next)
        // Five clicks on Next, each followed by a 50 ms idle, take the introduction to its end,
        // where tutorialShow must be set.
        repeat(5) { next.performClick(); idleFor(50) }
        assertTrue(ConfigOptions(app).tutorialShow)
        assertEquals(Principal::class.java.name, shadowOf(intro).nextStartedActivity.component!!.className)

        // A second splash, now with tutorialShow set, must skip the introduction.
        val again = Robolectric.buildActivity(SplashScreen::class.java).setup().get()
        idleUntil({ again.isFinishing })
        assertEquals(Principal::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }

    @Test
    fun principalShowsGenesisOneFromTheDatabaseAndSwipingTurnsTheChapter() {
        val principal = startPrincipal()
        val pager = principal.findViewById<ViewPager2>(R.id.pager)
        val title = principal.findViewById<TextView>(R.id.selected_book)
        idleUntil({ verseTexts(principal).any { it.startsWith("Au commencement") } })

        // One page per chapter: 50 for Genèse here and 150 for Psaumes below.
        assertEquals(50, pager.adapter!!.itemCount)
        assertEquals("Genèse 1", title.text.toString())
        val shown = texts(principal.findViewById(R.id.pager))
        assertTrue(shown.contains("La création"))
        // Rendered verse text keeps its footnote marker "[1]", and the section heading is a
        // separate text.
        assertTrue(shown.contains("Au commencement[1], Dieu créa les cieux et la terre."))
        assertTrue(shown.contains("3"))

        // Setting currentItem to 1 turns to chapter 2, and the title must follow the page.
        pager.currentItem = 1
        idleUntil({ title.text.toString() == "Genèse 2" })
        assertEquals("Genèse 2", title.text.toString())
    }

    @Test
    fun pickingABookChapterAndVerseOpensTheReaderThere() {
        val principal = startPrincipal()
        idleUntil({ verseTexts(principal).isNotEmpty() })
        principal.findViewById<TextView>(R.id.selected_book).performClick()
        idleFor(200)
        // The dialog is found by its "bcv" tag after a 200 ms idle; the cast fails if that tag
        // holds no BCVDialog.
        val dialog = principal.supportFragmentManager.findFragmentByTag("bcv") as BCVDialog

        // Book, chapter and verse are tapped in that order by their visible labels.
        tapText(dialog.requireView(), "Psaumes")
        tapText(dialog.requireView(), "23")
        tapText(dialog.requireView(), "4")

        // The book is stored by its short code "Ps" while the title shows "Psaumes".
        assertEquals("Ps", CurrentSelected.getBook())
        assertEquals(23, CurrentSelected.getChapter())
        assertEquals(4, CurrentSelected.getVerse())
        val pager = principal.findViewById<ViewPager2>(R.id.pager)
        assertEquals(150, pager.adapter!!.itemCount)
        // Chapter 23 is page 22, because pages count from 0.
        assertEquals(22, pager.currentItem)
        idleUntil({ verseTexts(principal).any { it.startsWith("Cantique de David") } })
        assertEquals("Psaumes 23", principal.findViewById<TextView>(R.id.selected_book).text.toString())
    }

    @Test
    fun aSecondBackWithinTwoSecondsLeavesPrincipal() {
        val principal = startPrincipal()
        // Key events go straight to onKeyDown; the first only shows the toast and leaves the
        // activity running.
        principal.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast())
        assertTrue(!principal.isFinishing)
        principal.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        // The second press comes at once, well within two seconds, so the activity finishes.
        assertTrue(principal.isFinishing)
    }

    @Test
    fun backWithAMenuScreenOpenReturnsToTheReaderInsteadOfLeaving() {
        val principal = startPrincipal()
        principal.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_nuevo_testamento, 0)
        idleFor(200)
        // The list's own Back listener no longer has focus, so Back reaches the activity.
        principal.supportFragmentManager.findFragmentById(R.id.main_container_wrapper)!!.requireView().clearFocus()
        // Two presses, 200 ms apart; if either were taken as the exit press the activity would
        // finish, so it must stay with an empty back stack.
        repeat(2) {
            pressBack(principal)
            idleFor(200)
        }
        assertTrue(!principal.isFinishing)
        assertEquals(0, principal.supportFragmentManager.backStackEntryCount)
    }

    /**
     * Footnote markers are kept here, so startsWith checks must match text that comes before any
     * marker.
     */
    private fun verseTexts(principal: Principal): List<String> =
        views(principal.findViewById(R.id.pager)).filterIsInstance<RecyclerView>()
            .flatMap { texts(it) }
}
