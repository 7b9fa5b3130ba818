/*
 * Checks the toolbar search in Principal. The search item shows SearchVerseFragment, an exact
 * query lists the matching references, and tapping one sets CurrentSelected and starts Principal
 * again at that verse. The second test opens search over the favourites screen and checks that
 * Back removes only the search.
 */
package com.fenlera.com.saintebible_bds

import android.widget.RadioButton
import android.widget.SearchView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.fenlera.com.saintebible_bds.Entities.CurrentSelected
import com.fenlera.com.saintebible_bds.fragment.FavoritesFragment
import com.fenlera.com.saintebible_bds.fragment.SearchVerseFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The toolbar search lists the verses holding a word; tapping one opens the reader there. */
class SearchTest : AppTestBase() {

    @Test
    fun searchingAWordListsItsVersesAndTappingOneOpensTheReaderThere() {
        val principal = startPrincipal()
        shadowOf(principal).clickMenuItem(R.id.action_buscar)
        // This waits for the fragment to be resumed so its views exist before they are read.
        idleUntil({ principal.supportFragmentManager.fragments.any { it is SearchVerseFragment && it.isResumed } })
        val search = principal.supportFragmentManager.fragments.first { it is SearchVerseFragment }.requireView()
        assertEquals("Recherche", principal.findViewById<TextView>(R.id.selected_book).text.toString())

        // The exact-match option is pressed before the query is submitted, so the search runs in
        // that mode.
        search.findViewById<RadioButton>(R.id.rdbExacta).performClick()
        search.findViewById<SearchView>(R.id.search_term).setQuery("lumière", true)
        val results = search.findViewById<RecyclerView>(R.id.recyclerView_Result)
        // Results come after the submit, and each poll lays out the list so its rows exist.
        idleUntil({ results.laidOut(); texts(results).contains("Genèse 1:3") })

        // The references are compared as a set, so the order of results is not checked.
        assertEquals(setOf("Genèse 1:3", "Genèse 1:4", "Genèse 1:5", "Genèse 1:18", "Jean 3:19", "Jean 3:20", "Jean 3:21"),
            views(results).filter { it.id == R.id.txtLibroVersoCapitulo }.map { (it as TextView).text.toString() }.toSet())
        tapText(search, "Genèse 1:3")
        idleUntil({ CurrentSelected.getVerse() == 3 })

        assertEquals(listOf<Any?>("Gen", 1, 3), listOf(CurrentSelected.getBook(), CurrentSelected.getChapter(), CurrentSelected.getVerse()))
        // Genesis 1 is the first page, so the pager is at index 0.
        assertEquals(0, principal.findViewById<ViewPager2>(R.id.pager).currentItem)
        assertEquals(Principal::class.java.name, shadowOf(principal).nextStartedActivity.component!!.className)
    }

    @Test
    fun backOnSearchReturnsToTheScreenBelowIt() {
        // touchedPrincipalWith leaves favourites as the single back-stack entry, so Back from
        // search must end on it with one entry left.
        val principal = touchedPrincipalWith(R.id.nav_favoritos)
        shadowOf(principal).clickMenuItem(R.id.action_buscar)
        idleUntil({ principal.shownScreen() is SearchVerseFragment })
        assertBackReturnsTo(principal, FavoritesFragment::class.java)
    }
}
