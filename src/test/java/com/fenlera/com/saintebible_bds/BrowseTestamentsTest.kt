/*
 * Robolectric tests of browsing the New and Old Testament lists from Principal's navigation
 * drawer. The first test follows taps on a book, a chapter and a verse to a freshly started
 * reader, and checks its page, selection and scroll position. The second checks that each Back on
 * these lists returns to the list shown just before it.
 */
package com.fenlera.com.saintebible_bds

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.fenlera.com.saintebible_bds.Entities.CurrentSelected
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class BrowseTestamentsTest : AppTestBase() {

    @Test
    fun newTestamentBookChapterAndVerseOpenTheReaderThere() {
        val principal = startPrincipal()
        // performIdentifierAction runs the drawer item's handler as a tap would, without opening
        // the drawer.
        principal.findViewById<NavigationView>(R.id.nav_view).menu
            .performIdentifierAction(R.id.nav_nuevo_testamento, 0)
        idleFor(200)
        val lists = principal.findViewById<View>(R.id.main_container_wrapper)
        val title = principal.findViewById<TextView>(R.id.selected_book)
        assertEquals("Nouveau Testament", title.text.toString())

        // tapText lays out the lists and clicks the nearest clickable ancestor of the matching
        // text; the title then tells which list is current.
        tapText(lists, "Jean")
        assertEquals("Chapitres", title.text.toString())
        tapText(lists, "3")
        assertEquals("Versets", title.text.toString())
        tapText(lists, "16")

        // Choosing a verse starts a new Principal rather than changing this one; the intent is
        // captured and built below.
        val reopened = shadowOf(principal).nextStartedActivity
        assertEquals(Principal::class.java.name, reopened.component!!.className)
        val reader = Robolectric.buildActivity(Principal::class.java, reopened).setup().get()
        idleUntil({ reader.findViewById<TextView>(R.id.selected_book).text.toString() == "Jean 3" })
        assertEquals("Jean 3", reader.findViewById<TextView>(R.id.selected_book).text.toString())
        val pager = reader.findViewById<ViewPager2>(R.id.pager)
        // 21 pages, one for each chapter of Jean; chapter 3 is page index 2 because pages are
        // zero-based.
        assertEquals(21, pager.adapter!!.itemCount)
        assertEquals(2, pager.currentItem)
        assertEquals(16, CurrentSelected.getVerse())

        // Once the chapter has come from Room, the reader's 300 ms delayed scroll puts verse 16 first.
        val verses = reader.supportFragmentManager.findFragmentByTag("f2")!!.requireView()
            .findViewById<RecyclerView>(R.id.recycler_VerseContent)
        // Waits until more than three verse rows are in the adapter, a sign that the chapter has
        // arrived from Room.
        idleUntil({ (verses.adapter?.itemCount ?: 0) > 3 })
        // Robolectric's paused main looper only runs delayed posts when its clock advances; one
        // second covers the 300 ms scroll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val first = (verses.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        // findViewHolderForAdapterPosition returns null for a row that is not laid out; the !!
        // turns that into a test failure.
        val row = verses.findViewHolderForAdapterPosition(first)!!.itemView
        assertEquals("16", row.findViewById<TextView>(R.id.txtNumeroVerso).text.toString())
        assertTrue(row.findViewById<TextView>(R.id.txtContenidoVerso).text.startsWith("Car Dieu a tant aimé le monde"))
    }

    @Test
    fun oneBackOnAListReturnsToTheScreenJustBeforeIt() {
        val principal = startPrincipal()
        val menu = principal.findViewById<NavigationView>(R.id.nav_view).menu
        // Opening the Old Testament list first, then the New, gives Back a screen to return to
        // past the New Testament list.
        menu.performIdentifierAction(R.id.nav_viejo_testamento, 0)
        idleFor(200)
        menu.performIdentifierAction(R.id.nav_nuevo_testamento, 0)
        idleFor(200)
        val lists = principal.findViewById<View>(R.id.main_container_wrapper)
        val title = principal.findViewById<TextView>(R.id.selected_book)
        tapText(lists, "Jean")
        tapText(lists, "3")
        assertEquals("Versets", title.text.toString())

        // Each Back returns one screen in reverse order: verses to chapters, chapters to the New
        // Testament list, then that list to the Old Testament list.
        for (before in listOf("Chapitres", "Nouveau Testament", "Ancien Testament")) {
            pressBack(principal)
            idleFor(200)
            assertEquals(before, title.text.toString())
        }
        // After the three Backs, exactly one back-stack entry must remain.
        assertEquals(1, principal.supportFragmentManager.backStackEntryCount)
    }
}
