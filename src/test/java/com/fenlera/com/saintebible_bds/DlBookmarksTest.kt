/*
 * These tests remove the middle one of three entries from the favourites store and from the colour
 * store. They then check that the other two are still returned and that the preference keys are
 * renumbered from 0. Every step builds a new Bookmarks or BookmarksColors on app, so results are
 * read back from SharedPreferences and not from one object's fields.
 */
package com.fenlera.com.saintebible_bds

import android.content.Context
import com.fenlera.com.saintebible_bds.DL.Bookmarks
import com.fenlera.com.saintebible_bds.DL.BookmarksColors
import com.fenlera.com.saintebible_bds.Entities.VerseColor
import org.junit.Assert.assertEquals
import org.junit.Test

/** The stores behind favorites and notes read keys 0, 1, 2… up to the first gap, so a removal must leave none. */
class DlBookmarksTest : AppTestBase() {

    @Test
    fun removingTheMiddleFavoriteKeepsTheOthersReadable() {
        Bookmarks(app).run { addBookMarks(1001001); addBookMarks(19023001); addBookMarks(43003016) }
        Bookmarks(app).removeBookMarks(19023001)

        assertEquals(listOf(1001001, 43003016), Bookmarks(app).getAllBookmarks())
        // After three adds and one removal, only bookmark0 and bookmark1 may exist. A leftover
        // bookmark2 with bookmark1 missing would hide 43003016 from a reader that stops at the
        // first gap.
        assertEquals(setOf("bookmark0", "bookmark1"), keys("Bookmarks"))
    }

    @Test
    fun removingTheMiddleColourKeepsTheOthersReadable() {
        BookmarksColors(app).run {
            addFavorite(VerseColor(1001001, R.color.amarillo, "", false))
            addFavorite(VerseColor(19023001, R.color.verde, "Mon psaume", true))
            addFavorite(VerseColor(43003016, R.color.aqua, "", false))
        }
        BookmarksColors(app).removeFavorite(19023001)

        val colours = BookmarksColors(app)
        assertEquals(listOf(1001001, 43003016), colours.getAllBookmarksIds())
        assertEquals(R.color.aqua, colours.getVerseColor(43003016))
        // A null note for 19023001 shows that its whole entry went, not just its id. The aqua
        // check shows that the moved entry kept its colour.
        assertEquals(null, colours.getVerseFooter(19023001))
        assertEquals(setOf("VerseColor_Favorite0", "VerseColor_Favorite1"), keys("SANTA_BIBLIA_COLORS"))
    }

    private fun keys(file: String): Set<String> = app.getSharedPreferences(file, Context.MODE_PRIVATE).all.keys
}
