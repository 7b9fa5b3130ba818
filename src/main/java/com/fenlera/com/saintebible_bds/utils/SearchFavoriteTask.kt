/*
 * Loads favorite verses on a background thread and shows them in lists. For each nonzero verse
 * number it runs one join query through VerseViewModel, and on the main thread it hands the result
 * to whichever adapters were supplied.
 */
package com.fenlera.com.saintebible_bds.utils

import androidx.sqlite.db.SimpleSQLiteQuery

import com.fenlera.com.saintebible_bds.Adapter.FavoriteAdapter
import com.fenlera.com.saintebible_bds.Adapter.NotesAdapter
import com.fenlera.com.saintebible_bds.Entities.Favorites
import com.fenlera.com.saintebible_bds.ViewModel.VerseViewModel

class SearchFavoriteTask(_verseViewModel: VerseViewModel, _favoriteAdapter: FavoriteAdapter?,
                         _notesAdapter: NotesAdapter?, _favCodeList: List<Int>?) :
    CoroutinesAsyncTask<Void, Void, List<Favorites>>() {

    private val verseViewModel = _verseViewModel
    private var favoriteAdapter: FavoriteAdapter? = _favoriteAdapter
    private var notesAdapter: NotesAdapter? = _notesAdapter
    private var favoriteCode: List<Int>? = _favCodeList

    /**
     * A null code list gives an empty result, and codes of 0 are skipped; results keep the order
     * of the codes.
     */
    override fun doInBackground(vararg params: Void): List<Favorites> {
        val favoritesList: MutableList<Favorites> = ArrayList()
        if (favoriteCode != null) {
            for (colorCode in favoriteCode!!) {
                if (colorCode != 0) {
                    // The Libro column joins the book's human name, a space and chapter:verse; for
                    // example, chapter 3, verse 16 gives "<name> 3:16".
                    val query: SimpleSQLiteQuery = SimpleSQLiteQuery(
                        (("select verses.number, verses.contenido, books.human || ' ' || verses.chapter||\":\"|| verses.verse as Libro " +
                                "\nfrom verses  inner join books  on verses.book=books.osis" +
                                " where verses.number=") + colorCode))
                    favoritesList.add(verseViewModel.getFavoriteByID(query))
                }
            }
        }
        return favoritesList
    }

    override fun onPostExecute(result: List<Favorites>) {
        // Both adapters, when present, receive the same list instance.
        notesAdapter?.setColoredVerseList(result)
        favoriteAdapter?.setFavorites(result)
        super.onPostExecute(result)
    }
}
