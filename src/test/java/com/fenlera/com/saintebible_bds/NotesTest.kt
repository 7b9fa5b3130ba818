/*
 * Robolectric tests of the notes-and-colours screen. Stored colour marks must be listed by
 * reference and filtered by colour or underline, with a message when no mark matches. The screen
 * must also delete, copy and share a mark, and open its verse in the reader. seedColours writes
 * three marks into BookmarksColors before Principal starts. Every check goes through assertListed,
 * which compares sorted references after waiting. filter clicks an icon and then idles a fixed 300
 * ms, because no single condition marks the end of filtering.
 */
package com.fenlera.com.saintebible_bds

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenlera.com.saintebible_bds.DL.BookmarksColors
import com.fenlera.com.saintebible_bds.Entities.VerseColor
import com.fenlera.com.saintebible_bds.fragment.FavoritesFragment
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class NotesTest : AppTestBase() {

    /**
     * The three references that seedColours stores, in seed order; comparisons sort both sides.
     */
    private val all = listOf("Genèse 1:1", "Psaumes 23:1", "Jean 3:16")

    /** As BookMarkNotePicker stores them: colour resource id, note text, underline flag. */
    private fun seedColours() = BookmarksColors(app).run {
        // Genèse 1:1 and Jean 3:16 share amarillo, and only Psaumes 23:1 has a note and an
        // underline. The filter checks below rely on this split.
        addFavorite(VerseColor(1001001, R.color.amarillo, "", false))
        addFavorite(VerseColor(19023001, R.color.verde, "Mon psaume", true))
        addFavorite(VerseColor(43003016, R.color.amarillo, "", false))
    }

    @Test
    fun drawerNotesListsMarkedVersesFiltersThemAndDeletes() {
        seedColours()
        val principal = startPrincipal()
        principal.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_marcador, 0)

        assertListed(principal, all)
        assertEquals("Notes et couleurs", principal.findViewById<TextView>(R.id.selected_book).text.toString())
        // A note is shown in its row with the "Note : " prefix.
        assertTrue(texts(list(principal)).contains("Note : Mon psaume"))

        filter(principal, R.id.imgAmarillo)
        assertListed(principal, listOf("Genèse 1:1", "Jean 3:16"))
        // Each filter replaces the previous one rather than narrowing it: underline after amarillo
        // lists Psaumes 23:1, which is not amarillo.
        filter(principal, R.id.imgUnderLine)
        assertListed(principal, listOf("Psaumes 23:1"))
        // No seeded mark is orange, so the list empties and the no-match message appears.
        filter(principal, R.id.imgOrange)
        assertTrue(texts(notes(principal)).contains("Aucun verset ne correspond à ce filtre."))
        assertListed(principal, emptyList())
        // imgHome clears the filter, which brings back all three marks and hides the message
        // again.
        filter(principal, R.id.imgHome)
        assertListed(principal, all)
        assertTrue(!texts(notes(principal)).contains("Aucun verset ne correspond à ce filtre."))

        tapInRow(principal.findViewById(R.id.main_container_wrapper), "Psaumes 23:1", R.id.imgDelete)
        assertListed(principal, listOf("Genèse 1:1", "Jean 3:16"))
        // The store drops 19023001 and keeps the other two ids in their order.
        assertEquals(listOf(1001001, 43003016), BookmarksColors(app).getAllBookmarksIds())
    }

    @Test
    fun actionButtonNotesCopiesSharesAndOpensAVerse() {
        seedColours()
        val principal = startPrincipal()
        principal.findViewById<View>(R.id.add_acciones).performClick()
        principal.findViewById<View>(R.id.add_Notas).performClick()

        tapInRow(principal.findViewById(R.id.main_container_wrapper), "Psaumes 23:1", R.id.imgCopy)
        val psalm = "Cantique de David. L'Éternel est mon berger: je ne manquerai de rien.\nPsaumes 23:1"
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(psalm, clipboard.primaryClip!!.getItemAt(0).text.toString())

        tapInRow(principal.findViewById(R.id.main_container_wrapper), "Psaumes 23:1", R.id.imgShare)
        val sent = shadowOf(principal).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, sent.action)
        assertEquals(psalm, sent.getStringExtra(Intent.EXTRA_TEXT))

        tapInRow(principal.findViewById(R.id.main_container_wrapper), "Psaumes 23:1", R.id.cv)
        idleUntil({ shadowOf(principal).peekNextStartedActivity() != null })
        // Psaumes 23 opens at pager index 22, chapters being counted from 0, and at verse 1.
        assertReaderOpensAt(shadowOf(principal).nextStartedActivity, "Psaumes 23", 22, 1)
    }

    @Test
    fun backOnNotesReturnsToTheScreenBelowIt() {
        val principal = touchedPrincipalWith(R.id.nav_favoritos, R.id.nav_marcador)
        // With nav_favoritos given before nav_marcador, Back from Notes is expected to show
        // Favorites.
        assertBackReturnsTo(principal, FavoritesFragment::class.java)
    }

    private fun notes(principal: Principal): View = principal.findViewById(R.id.fragment_notes)

    private fun list(principal: Principal): RecyclerView =
        notes(principal).findViewById<RecyclerView>(R.id.recyclerViewFavorites).laidOut()

    /**
     * Only rows whose view is shown are counted, so hidden rows left in the layout are excluded.
     */
    private fun references(principal: Principal): List<String> =
        views(list(principal)).filter { it.id == R.id.txtLibroVersoCapitulo && it.isShown }.map { (it as TextView).text.toString() }

    /** Waits for the list (loaded off the main thread) to show these references, in any order. */
    private fun assertListed(principal: Principal, expected: List<String>) {
        idleUntil({ references(principal).sorted() == expected.sorted() })
        // The condition is asserted again after the wait, so a wait that ended without a match
        // fails showing both lists.
        assertEquals(expected.sorted(), references(principal).sorted())
    }

    private fun filter(principal: Principal, icon: Int) {
        notes(principal).findViewById<View>(icon).performClick()
        idleFor(300)
    }
}
