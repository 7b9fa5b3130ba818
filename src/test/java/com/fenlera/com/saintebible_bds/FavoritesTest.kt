/*
 * Robolectric tests of the favourites screen, reached from the drawer or the action buttons. The
 * screen lists bookmarked verses by reference, copies and shares a verse with its reference, and
 * deletes entries. It also shades a tapped card and opens a tapped verse in the reader. Bookmarks
 * are stored through Bookmarks before startPrincipal, and references waits for the list to have
 * rows, so tests call it before tapping into a row. After a delete, both the visible list and the
 * stored bookmarks are checked.
 */
package com.fenlera.com.saintebible_bds

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenlera.com.saintebible_bds.DL.Bookmarks
import com.fenlera.com.saintebible_bds.DL.ConfigOptions
import com.fenlera.com.saintebible_bds.fragment.Notes
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class FavoritesTest : AppTestBase() {

    /**
     * The verse text expected for Jean 3:16; the copy check compares against it exactly, accents
     * and apostrophes included.
     */
    private val john316 = "Car Dieu a tant aimé le monde qu'il a donné son Fils unique, afin que quiconque " +
        "croit en lui ne périsse point, mais qu'il ait la vie éternelle."

    @Test
    fun drawerFavoritesListsBookmarkedVersesToCopyShareAndDelete() {
        Bookmarks(app).addBookMarks(43003016)
        Bookmarks(app).addBookMarks(1001001)
        val principal = startPrincipal()
        principal.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_favoritos, 0)

        // The verses were added as Jean then Genèse but are listed Genèse first, so the list is
        // not in insertion order.
        assertEquals(listOf("Genèse 1:1", "Jean 3:16"), references(principal))
        assertEquals("Favoris", principal.findViewById<TextView>(R.id.selected_book).text.toString())

        tapInRow(principal.findViewById(R.id.main_container_wrapper), "Jean 3:16", R.id.imgCopy)
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Copied text is the verse, a newline, then the reference; the share check below expects
        // the same shape.
        assertEquals("$john316\nJean 3:16", clipboard.primaryClip!!.getItemAt(0).text.toString())

        tapInRow(principal.findViewById(R.id.main_container_wrapper), "Genèse 1:1", R.id.imgShare)
        val sent = shadowOf(principal).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, sent.action)
        assertEquals("Au commencement, Dieu créa les cieux et la terre.\nGenèse 1:1", sent.getStringExtra(Intent.EXTRA_TEXT))

        tapInRow(principal.findViewById(R.id.main_container_wrapper), "Genèse 1:1", R.id.imgDelete)
        // The test waits until the list shows only Jean 3:16, then checks that the store holds
        // only 43003016.
        idleUntil({ references(principal) == listOf("Jean 3:16") })
        assertEquals(listOf("Jean 3:16"), references(principal))
        assertEquals(listOf(43003016), Bookmarks(app).getAllBookmarks())
    }

    @Test
    fun actionButtonFavoritesOpensTheTappedVerseInTheReader() {
        Bookmarks(app).addBookMarks(43003016)
        val principal = startPrincipal()
        principal.findViewById<View>(R.id.add_acciones).performClick()
        principal.findViewById<View>(R.id.add_favoritos).performClick()

        tapInRow(principal.findViewById(R.id.main_container_wrapper), "Jean 3:16", R.id.cv)
        // Tapping the card starts a new activity instead of turning pages in place, and the intent
        // is awaited because it is not queued at once.
        idleUntil({ shadowOf(principal).peekNextStartedActivity() != null })

        val reopened = shadowOf(principal).nextStartedActivity
        assertEquals(Principal::class.java.name, reopened.component!!.className)
        // Pager index 2 stands for chapter 3, just as Psaumes 23 is index 22 elsewhere in these
        // tests.
        assertReaderOpensAt(reopened, "Jean 3", 2, 16)
    }

    @Test
    fun aCardTappedTwiceIsClearAgainAndAShadeStaysWithItsVerse() {
        ConfigOptions(app).setDarkMode(true)
        Bookmarks(app).addBookMarks(43003016)
        Bookmarks(app).addBookMarks(1001001)
        val principal = startPrincipal()
        principal.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_favoritos, 0)
        val root = principal.findViewById<View>(R.id.main_container_wrapper)
        // Called only for its wait: it returns once the list has rows, so the taps below find
        // them.
        references(principal)

        // white text in dark mode: a card tapped on and off again must not turn white
        tapInRow(root, "Genèse 1:1", R.id.cv)
        // One tap shades the card grey and a second clears it. A row with no ColorDrawable
        // background also counts as transparent through shade.
        assertEquals(Color.GRAY, shade(rowOf(root, "Genèse 1:1")!!))
        tapInRow(root, "Genèse 1:1", R.id.cv)
        assertEquals(Color.TRANSPARENT, shade(rowOf(root, "Genèse 1:1")!!))

        // the shaded row's holder shows Jean 3:16 once Genèse 1:1 is deleted
        tapInRow(root, "Genèse 1:1", R.id.cv)
        tapInRow(root, "Genèse 1:1", R.id.imgDelete)
        idleUntil({ references(principal) == listOf("Jean 3:16") })
        // Transparent here means the grey did not stay with the recycled holder.
        assertEquals(Color.TRANSPARENT, shade(rowOf(root, "Jean 3:16")!!))
    }

    @Test
    fun backOnFavoritesReturnsToTheScreenBelowIt() {
        // With nav_marcador given before nav_favoritos, Back from Favorites is expected to show
        // Notes.
        val principal = touchedPrincipalWith(R.id.nav_marcador, R.id.nav_favoritos)
        assertBackReturnsTo(principal, Notes::class.java)
    }

    /**
     * A null background reads as transparent, but any drawable other than ColorDrawable makes the
     * cast throw.
     */
    private fun shade(row: View): Int = (row.background as ColorDrawable?)?.color ?: Color.TRANSPARENT

    /**
     * The list is looked up afresh on every call, so it follows whichever fragment view currently
     * sits in main_container_wrapper.
     */
    private fun list(principal: Principal): RecyclerView =
        principal.findViewById<View>(R.id.main_container_wrapper).findViewById<RecyclerView>(R.id.recyclerViewFavorites).laidOut()

    /** The references the favorites list shows, once it has loaded. */
    private fun references(principal: Principal): List<String> {
        // An empty list never satisfies this wait, so the helper only suits screens expected to
        // show at least one favourite.
        idleUntil({ (list(principal).adapter?.itemCount ?: 0) > 0 })
        return views(list(principal)).filter { it.id == R.id.txtLibroVersoCapitulo }.map { (it as TextView).text.toString() }
    }
}
