/*
 * Checks actions on selected verses of Genesis 1 in Principal: copy, share, favourite, note with
 * colour and underline, and the footnote dialog. A long click on a verse's text starts the
 * selection, further clicks add verses, and choose opens a row's menu button and then a popup
 * entry by its title. The helpers find the current page's fragment by the tag f plus the pager
 * index, wait until its list holds more than three items, and map verse n to adapter position n -
 * 1. Stored results are read back through Bookmarks and BookmarksColors, and shown results through
 * the row views.
 */
package com.fenlera.com.saintebible_bds

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.fenlera.com.saintebible_bds.DL.Bookmarks
import com.fenlera.com.saintebible_bds.DL.BookmarksColors
import com.fenlera.com.saintebible_bds.Entities.VerseColor
import com.fenlera.com.saintebible_bds.fragment.BookMarkNotePicker
import com.fenlera.com.saintebible_bds.fragment.fragmentFootNote
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class VerseActionsTest : AppTestBase() {

    /**
     * This header starts copied and shared text: the book and chapter, then a newline, a space and
     * a carriage return.
     */
    private val genesis1 = "Genèse 1\n \r"
    /**
     * This footer follows the verses, using the same newline, space and carriage-return
     * separators.
     */
    private val signature = "\n \rSainte Bible\n \rhttps://example.org/sainte-bible"

    @Test
    fun selectingVersesStartsActionModeAndCopyPutsThemOnTheClipboard() {
        val principal = startPrincipal()
        // A long click starts the selection with verse 1, and a plain click then adds verse 3.
        verseText(principal, 1).performLongClick()
        verseText(principal, 3).performClick()
        idleFor(100)
        // The action mode bar shows these two labels while verses are selected.
        assertTrue(texts(principal.window.decorView).containsAll(listOf("Sélection", "Fermer")))
        // Verse 1's menu button stays hidden while the selection is on, and the menu is opened
        // from verse 3 below.
        assertEquals(View.GONE, row(principal, 1).findViewById<View>(R.id.open_menu).visibility)

        choose(principal, 3, "Copier")

        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Each verse is written as its number in brackets, then its text and a newline, in verse
        // order, between the header and the footer.
        assertEquals(genesis1 + "[1] Au commencement, Dieu créa les cieux et la terre.\n" +
            "[3] Dieu dit: Que la lumière soit! Et la lumière fut.\n" + signature,
            clipboard.primaryClip!!.getItemAt(0).text.toString())
        // Copying ends the selection: verse 3's menu button is hidden again and the action mode
        // label is gone.
        assertEquals(View.GONE, row(principal, 3).findViewById<View>(R.id.open_menu).visibility)
        assertTrue(!texts(principal.window.decorView).contains("Sélection"))
    }

    @Test
    fun shareSendsTheSelectedVerseAsText() {
        val principal = startPrincipal()
        verseText(principal, 3).performLongClick()
        choose(principal, 3, "Partager")

        val sent = shadowOf(principal).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, sent.action)
        assertEquals("text/plain", sent.type)
        assertEquals(genesis1 + "[3] Dieu dit: Que la lumière soit! Et la lumière fut.\n" + signature,
            sent.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun favoriteStoresTheVerseAndShowsItsStar() {
        val principal = startPrincipal()
        verseText(principal, 2).performLongClick()
        choose(principal, 2, "Ajouter aux favoris")

        // Genesis 1:2 is stored as 1001002, so the number is 1001000 plus the verse.
        assertEquals(listOf(1001002), Bookmarks(app).getAllBookmarks())
        assertEquals(View.VISIBLE, row(principal, 2).findViewById<View>(R.id.imgFavorito).visibility)
        // Only the chosen verse shows the star.
        assertEquals(View.GONE, row(principal, 1).findViewById<View>(R.id.imgFavorito).visibility)
    }

    @Test
    fun colourUnderlineAndNoteAreStoredAndShownOnTheVerse() {
        val principal = startPrincipal()
        verseText(principal, 4).performLongClick()
        choose(principal, 4, "Note et couleur")
        val picker = principal.supportFragmentManager.findFragmentByTag("fragment picker") as BookMarkNotePicker
        val dialog = picker.requireView()
        // The test picks yellow, taps underline once, types a note and accepts, so the stored
        // record must reflect all three choices.
        dialog.findViewById<View>(R.id.imgAmarillo).performClick()
        dialog.findViewById<View>(R.id.imgUnderLine).performClick()
        dialog.findViewById<EditText>(R.id.txtNota).setText("Lumière et ténèbres")
        dialog.findViewById<View>(R.id.btnAceptar).performClick()
        idleFor(100)

        val stored = BookmarksColors(app).getAllBookmarks().single()
        assertEquals(1001004, stored.verseID)
        assertEquals(R.color.amarillo, stored.color)
        assertEquals("Lumière et ténèbres", stored.nota)
        assertTrue("one tap on the underline button underlines", stored.underlined)
        // Accept closes the picker, and dialog may already be null once the fragment is gone.
        assertTrue(picker.dialog == null || !picker.dialog!!.isShowing)

        val verse = row(principal, 4)
        // The note is shown under the verse after the prefix Note and a colon.
        assertEquals("Note : Lumière et ténèbres", verse.findViewById<TextView>(R.id.tvFooter).text.toString())
        val text = verse.findViewById<TextView>(R.id.txtContenidoVerso).text as Spanned
        // single() checks that exactly one background span was applied, and that it uses the
        // chosen colour.
        val background = text.getSpans(0, text.length, BackgroundColorSpan::class.java).single()
        assertEquals(ContextCompat.getColor(app, R.color.amarillo), background.backgroundColor)
        assertEquals(1, text.getSpans(0, text.length, UnderlineSpan::class.java).size)
    }

    @Test
    fun acceptingANoteForSeveralVersesKeepsEachVersesOwnColourAndUnderline() {
        // Verse 1 already has yellow and underline stored, with an empty note.
        BookmarksColors(app).addFavorite(VerseColor(1001001, R.color.amarillo, "", true))
        val principal = startPrincipal()
        verseText(principal, 1).performLongClick()
        verseText(principal, 3).performClick()
        // The note is accepted for verses 1 and 3 together, without choosing a colour or
        // underline.
        choose(principal, 3, "Note et couleur")
        val picker = principal.supportFragmentManager.findFragmentByTag("fragment picker") as BookMarkNotePicker
        picker.requireView().findViewById<EditText>(R.id.txtNota).setText("Lumière")
        picker.requireView().findViewById<View>(R.id.btnAceptar).performClick()
        idleFor(100)

        val stored = BookmarksColors(app).getAllBookmarks().associateBy { it.verseID }
        assertEquals(R.color.amarillo, stored[1001001]!!.color)
        assertTrue(stored[1001001]!!.underlined)
        // Verse 3 had nothing stored, so it gets colorBlack and no underline while still taking
        // the note.
        assertEquals(R.color.colorBlack, stored[1001003]!!.color)
        assertTrue(!stored[1001003]!!.underlined)
        assertEquals("Lumière", stored[1001003]!!.nota)
    }

    @Test
    fun footnoteIconOpensTheNoteOfThatVerse() {
        val principal = startPrincipal()
        // This is a lambda, so each call looks the row up again after the list rebinds.
        val icon = { row(principal, 1).findViewById<View>(R.id.imgFootNote) }
        // The test waits until verse 1's footnote icon becomes visible before tapping it.
        idleUntil({ icon().visibility == View.VISIBLE })
        icon().performClick()
        idleFor(100)

        // The footnote dialog is found under the same fragment tag as the note picker.
        val note = principal.supportFragmentManager.findFragmentByTag("fragment picker") as fragmentFootNote
        val shown = texts(note.requireView())
        assertTrue(shown.contains("Genèse 1:1"))
        assertTrue(shown.contains("Le titre hébreu du livre, Bereshit, reprend ce premier mot: « au commencement »."))
        note.requireView().findViewById<View>(R.id.button_ok).performClick()
        idleFor(100)
        assertTrue(note.dialog == null || !note.dialog!!.isShowing)
    }

    /** The verse list of the page being read, laid out once its verses have come from Room. */
    private fun verses(principal: Principal): RecyclerView {
        // The page fragment is found by the tag f followed by the pager index.
        val page = principal.findViewById<ViewPager2>(R.id.pager).currentItem
        val list = principal.supportFragmentManager.findFragmentByTag("f$page")!!
            .requireView().findViewById<RecyclerView>(R.id.recycler_VerseContent)
        // More than three items must be present so that the rows up to verse 4 can exist, and
        // laidOut makes the list create its view holders.
        idleUntil({ (list.laidOut().adapter?.itemCount ?: 0) > 3 })
        return list.laidOut()
    }

    /**
     * Verse n is read at position n - 1, so no range row may come before it, and !! fails if that
     * row is not laid out.
     */
    private fun row(principal: Principal, verse: Int): View =
        verses(principal).findViewHolderForAdapterPosition(verse - 1)!!.itemView

    private fun verseText(principal: Principal, verse: Int): View = row(principal, verse).findViewById(R.id.txtContenidoVerso)

    /** Taps the menu button of a selected verse, then the popup menu entry showing title. */
    private fun choose(principal: Principal, verse: Int, title: String) {
        // The short wait lets the popup window exist before tapPopupItem reads it.
        row(principal, verse).findViewById<View>(R.id.open_menu).performClick()
        idleFor(100)
        tapPopupItem(title)
    }
}
