/*
 * Loads the text of verse ranges in the background and hands the results to an adapter.
 * doInBackground runs one query per VerseByCategory entry through the view model. TransformVerse
 * folds each query's rows into one Favorites entry, which is collected in favorites. onPostExecute
 * then passes that list to VerseDetailAdapter.
 */
package com.fenlera.com.saintebible_bds.verseByCategoryApp.util

import androidx.sqlite.db.SimpleSQLiteQuery

import com.fenlera.com.saintebible_bds.Entities.Favorites
import com.fenlera.com.saintebible_bds.ViewModel.VerseViewModel
import com.fenlera.com.saintebible_bds.utils.CoroutinesSearchAsyncTask
import com.fenlera.com.saintebible_bds.verseByCategoryApp.adapter.VerseDetailAdapter
import com.fenlera.com.saintebible_bds.verseByCategoryApp.entities.SearchResultVerses
import com.fenlera.com.saintebible_bds.verseByCategoryApp.entities.VerseByCategory

/**
 * The adapter may be null here, but onPostExecute needs it whenever a non-null result arrives; a
 * null list yields an empty result.
 */
class VerseSearchTask(_verseViewModel:VerseViewModel, _favoriteAdapter: VerseDetailAdapter?, _favCodeList: List<VerseByCategory>?) :

    CoroutinesSearchAsyncTask<Void?, Void, List<Favorites>?>(){
    var favorites:MutableList<Favorites> = mutableListOf<Favorites>()
    private var verseViewModel:VerseViewModel ?= null
    private var favoriteAdapter: VerseDetailAdapter ?= null
    private var verseList: List<VerseByCategory>? = null

    init {
        this.verseViewModel = _verseViewModel
        this.favoriteAdapter = _favoriteAdapter
        this.verseList = _favCodeList
    }

    override fun doInBackground(vararg params: Void?): List<Favorites> {
        verseList?.forEach {
            val mVersesList =  mutableListOf<SearchResultVerses>()
            val book = it.book
            val chapter = it.chapter.toString()
            val verseIni = it.verse_ini.toString()
            val verseEnd = it.verse_end.toString()
            // For example, chapter 3, verse_ini 16 and verse_end 18 give "verses.chapter=3 and
            // verses.verse between 16 and 18". If verse_ini exceeds verse_end, BETWEEN matches
            // nothing.
            var sql = ("select verses.number, verses.contenido, books.human as book, verses.chapter, verses.verse\n" +
                    "from verses  inner join books  on verses.book=books.osis where verses.book=? and verses.chapter=" + chapter +
                    " and verses.verse between " + verseIni + " and " + verseEnd);

            // The book name is bound as an argument instead of being pasted into the SQL
            var simpleStatement = SimpleSQLiteQuery(sql, arrayOf<Any?>(book))
            // A null result from getVerse throws at the !! and ends the whole run.
            var resultVerse = verseViewModel!!.getVerse(simpleStatement)
            mVersesList.addAll(resultVerse!!)

            // A range that matches no rows gives null and is left out, so the output can be
            // shorter than the input list.
            val favorito = TransformVerse(mVersesList)
            if(favorito!=null){
                favorites.add(favorito)
            }
        }
        return favorites
    }

    // Joins the texts of the verses and builds a reference like "Book 1:2-5"
    private fun TransformVerse(results: List<SearchResultVerses>): Favorites? {
        var sql = ""
        if (results.size > 1){
            val favorito = Favorites()

            for (verses in results){
                // Each text is followed by one space, so three rows give "a b c ". Their order is
                // whatever the query returns, as it has no ORDER BY, while the reference uses min
                // and max.
                sql += "" + verses.contenido + " "
                favorito.verse_content = sql

            // verse_id ends up as the number of the last row. lastVerse equals firstVerse only when every row
            // has the same verse number.
            val lastVerse = results.maxOf { it.verse }
            val firstVerse = results.minOf { it.verse }
            if (lastVerse == firstVerse){
                favorito.verse_direction = verses.book + " " + verses.chapter + ":" + firstVerse
                favorito.verse_id = verses.number
            }else{
                favorito.verse_direction = verses.book + " " + verses.chapter + ":" + firstVerse + "-" + lastVerse
                favorito.verse_id = verses.number
            }
        }
            return favorito
        }
        // A single row keeps its text without a trailing space and gets a plain "Book 3:16"
        // reference.
        return if( results.isNotEmpty()){
            val favorito = Favorites()
            favorito.verse_direction = results.first().book + " " + results.first().chapter + ":" + results.first().verse
            favorito.verse_content = results.first().contenido
            favorito.verse_id = results.first().number
            favorito
        }else{
            null
        }
    }

    /**
     * A null result is not forwarded, so the adapter keeps its current list.
     */
    override fun onPostExecute(result: List<Favorites>?) {
        if(result!=null){
            favoriteAdapter!!.setFavorites(result)
        }

        super.onPostExecute(result)
    }
}
