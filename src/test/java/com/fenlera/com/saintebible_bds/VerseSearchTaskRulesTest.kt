/*
 * Checks two rules of the themes screen without opening it. VerseSearchTask fills
 * VerseDetailAdapter with one row per reference, joining a verse range under one label. The themes
 * Bookmarks store keeps its favourite keys numbered without gaps after a removal. The adapter is
 * bound to a bare RecyclerView and laid out so the row texts can be read.
 */
package com.fenlera.com.saintebible_bds

import android.content.Context
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenlera.com.saintebible_bds.Entities.Favorites
import com.fenlera.com.saintebible_bds.ViewModel.VerseViewModel
import com.fenlera.com.saintebible_bds.verseByCategoryApp.adapter.VerseDetailAdapter
import com.fenlera.com.saintebible_bds.verseByCategoryApp.dl.Bookmarks
import com.fenlera.com.saintebible_bds.verseByCategoryApp.util.VerseSearchTask
import org.junit.Assert.assertEquals
import org.junit.Test

class VerseSearchTaskRulesTest : AppTestBase() {

    @Test
    fun aRangeJoinsItsVersesUnderOneReferenceAndASingleVerseKeepsItsOwn() {
        // VerseDetailedList's context: VerseByCategory, themed as the manifest says.
        val screen = ContextThemeWrapper(app, R.style.AppTheme_ActionBar)
        val viewModel = VerseViewModel(app)
        // The click listener does nothing, because only the bound rows are checked.
        val adapter = VerseDetailAdapter(screen, object : VerseDetailAdapter.OnItemClickListener {
            override fun onItemClick(view: android.view.View?, item: Favorites?) {}
        })
        // Only the Amour theme's entries are kept from the stored category data.
        val love = viewModel.allVerseByCategory.await().filter { it.theme == "Amour" }
        VerseSearchTask(viewModel, adapter, love).execute()
        // Two items mean verses 16 and 17 share one row and verse 35 has its own.
        idleUntil({ adapter.itemCount == 2 })

        val list = RecyclerView(screen).apply { layoutManager = LinearLayoutManager(screen); this.adapter = adapter }.laidOut()
        val rows = (0 until list.childCount).map { row ->
            listOf(R.id.txtLibroVersoCapitulo, R.id.txtContenidoVerso)
                .map { list.getChildAt(row).findViewById<TextView>(it).text.toString().trim() }
        }
        assertEquals(listOf(
            listOf("Jean 3:16-17", "Car Dieu a tant aimé le monde qu'il a donné son Fils unique, afin que quiconque " +
                "croit en lui ne périsse point, mais qu'il ait la vie éternelle. Dieu, en effet, n'a pas envoyé son Fils " +
                "dans le monde pour qu'il juge le monde, mais pour que le monde soit sauvé par lui."),
            listOf("Jean 3:35", "Le Père aime le Fils, et il a remis toutes choses entre ses mains.")), rows)
    }

    @Test
    fun removingAFavoriteKeepsTheStoredKeysContiguous() {
        // This builds three favourites with ids 1 to 3 and references Jean 3:1 to Jean 3:3.
        val favorites = (1..3).map { n -> Favorites().apply { verse_id = n; verse_direction = "Jean 3:$n"; verse_content = "v$n" } }
        val bookmarks = Bookmarks(app)
        favorites.forEach { bookmarks.addFavorite(it) }
        // The middle favourite, Jean 3:2, is removed.
        bookmarks.removeFavorite(favorites[1])

        // The two that are left are read back as Jean 3:3 then Jean 3:1.
        assertEquals(listOf("Jean 3:3", "Jean 3:1"), Bookmarks(app).allBookmarks.map { it.verse_direction })
        val keys = app.getSharedPreferences("SantaBibliaVerseCategory", Context.MODE_PRIVATE).all.keys
        // Only Verse_Favorite0 and Verse_Favorite1 remain, so removal renumbers the keys instead
        // of leaving a hole at index 1.
        assertEquals(setOf("Verse_Favorite0", "Verse_Favorite1"), keys)
    }
}
