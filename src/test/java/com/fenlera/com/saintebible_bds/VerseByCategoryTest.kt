/*
 * Checks VerseByCategory, the themes screen opened from Principal's drawer. It covers the theme
 * grid, one theme's verse list, opening a verse in the reader, the favourites tab with copy, share
 * and removal, and leaving with two presses of Back. openThemes waits for ConstantBase's lists to
 * be filled, taps the drawer entry and builds the started activity from the captured intent. shown
 * trims each visible text so that padded labels compare equal.
 */
package com.fenlera.com.saintebible_bds

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.fenlera.com.saintebible_bds.Entities.CurrentSelected
import com.fenlera.com.saintebible_bds.utils.ConstantBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class VerseByCategoryTest : AppTestBase() {

    /**
     * Verses 16 and 17 are joined with one space into the single row labelled Jean 3:16-17.
     */
    private val john16to17 = "Car Dieu a tant aimé le monde qu'il a donné son Fils unique, afin que quiconque croit en lui " +
        "ne périsse point, mais qu'il ait la vie éternelle. Dieu, en effet, n'a pas envoyé son Fils dans le monde " +
        "pour qu'il juge le monde, mais pour que le monde soit sauvé par lui."
    private val john35 = "Le Père aime le Fils, et il a remis toutes choses entre ses mains."

    /** Principal, then its drawer item "Versets par thème": the started VerseByCategory. */
    private fun openThemes(): VerseByCategory {
        val principal = startPrincipal()
        // This waits for both static lists in ConstantBase to be filled before the drawer entry is
        // tapped.
        idleUntil({ ConstantBase.categoryList.isNotEmpty() && ConstantBase.verseByCategory.isNotEmpty() })
        tapText(principal.navigationView, app.getString(R.string.menu_verse_category))
        val started = shadowOf(principal).nextStartedActivity
        assertEquals(VerseByCategory::class.java.name, started.component!!.className)
        // Robolectric records the intent without starting it, so the activity is built from that
        // intent and given time to load.
        return Robolectric.buildActivity(VerseByCategory::class.java, started).setup().get().also { idleFor(300) }
    }

    private fun shown(activity: VerseByCategory) = texts(activity.window.decorView).map { it.trim() }

    @Test
    fun aThemeFromTheDrawerListsItsVersesAndOneOpensInTheReader() {
        val themes = openThemes()
        val root = themes.window.decorView
        val grid = themes.findViewById<View>(R.id.categoryRecycler)
        // It waits for at least three texts in the grid before checking the three theme names.
        idleUntil({ texts(grid).size >= 3 })
        assertTrue(texts(grid).containsAll(listOf("Amour", "Foi", "Espérance")))

        tapText(root, "Amour")
        idleUntil({ shown(themes).contains("Jean 3:35") })
        assertTrue(shown(themes).containsAll(listOf("Jean 3:16-17", john16to17, "Jean 3:35", john35)))
        // Jean 3:36 is not part of the Amour theme, so it must not be listed.
        assertFalse(shown(themes).contains("Jean 3:36"))

        tapText(root, "Jean 3:35")
        // peekNextStartedActivity leaves the intent queued for the next line to take.
        idleUntil({ shadowOf(themes).peekNextStartedActivity() != null })
        val reader = Robolectric.buildActivity(Principal::class.java, shadowOf(themes).nextStartedActivity).setup().get()
        idleUntil({ reader.findViewById<TextView>(R.id.selected_book).text.toString() == "Jean 3" })
        assertEquals("Jean 3", reader.findViewById<TextView>(R.id.selected_book).text.toString())
        assertEquals(35, CurrentSelected.getVerse())
    }

    @Test
    fun aFavoriteVerseIsCopiedSharedAndRemovedInTheFavoritesTab() {
        val themes = openThemes()
        val root = themes.window.decorView
        tapText(root, "Amour")
        // Starring Jean 3:35 in the theme list makes it appear in the favourites tab.
        tapInRow(root, "Jean 3:35", R.id.imgFavorito)

        themes.findViewById<View>(R.id.navigation_favoritos).performClick()
        idleUntil({ shown(themes).contains("Jean 3:35") })
        assertFalse(shown(themes).contains("Jean 3:16-17"))
        // Copied and shared text holds the verse, its reference on the next line, then the same
        // footer as the reader uses.
        val expected = "$john35\nJean 3:35\n \rSainte Bible\n \rhttps://example.org/sainte-bible"

        tapInRow(root, "Jean 3:35", R.id.imgCopy)
        assertEquals(expected, clipboardText())
        tapInRow(root, "Jean 3:35", R.id.imgShare)
        val share = shadowOf(themes).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals(expected, share.getStringExtra(Intent.EXTRA_TEXT))

        tapInRow(root, "Jean 3:35", R.id.imgFavorito)
        // Tapping the star again removes the favourite, and its row leaves the list.
        assertNull(rowOf(root, "Jean 3:35"))
    }

    @Test
    fun aSecondBackWithinTwoSecondsLeavesTheThemes() {
        val themes = Robolectric.buildActivity(VerseByCategory::class.java).setup().get()
        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        // onKeyDown is called twice with no time passing between calls, so the second press falls
        // within the two-second window.
        themes.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast())
        assertFalse(themes.isFinishing)
        themes.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertTrue(themes.isFinishing)
    }
}
