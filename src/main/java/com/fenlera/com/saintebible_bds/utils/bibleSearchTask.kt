/*
 * Builds a raw SQL query over verses joined to books from a comma-separated search string and a
 * mode, runs it through VerseViewModel.findVerse in the background, and passes the non-null rows
 * and the word list to the adapter. doInBackground fills ListaPalabras, which onPostExecute
 * reuses, so both must run in that order on the same instance. The mode picks how the words
 * combine: one word alone, all words joined with AND, or any word joined with OR. Any other
 * pairing of mode and word count gives a null result.
 */
package com.fenlera.com.saintebible_bds.utils

import androidx.sqlite.db.SimpleSQLiteQuery
import com.fenlera.com.saintebible_bds.Adapter.SearchVerseContentAdapter
import com.fenlera.com.saintebible_bds.Entities.SearchResult
import com.fenlera.com.saintebible_bds.ViewModel.VerseViewModel

class bibleSearchTask(_adapter: SearchVerseContentAdapter, _SearchString: String, _Indicador: String, _verseViewModel: VerseViewModel
) : CoroutinesSearchAsyncTask<Void, Void, List<SearchResult?>?>()
{

    private val adapter: SearchVerseContentAdapter = _adapter
    private var SearchString: String = _SearchString
    private val Indicador: String = _Indicador
    /**
     * Filled by doInBackground; it stays empty until then.
     */
    private var ListaPalabras: List<String> = ArrayList()
    var verseViewModel: VerseViewModel = _verseViewModel

    override fun doInBackground(vararg p0: Void): List<SearchResult?>? {
        val newSearchString = StringBuilder()
        // Single quotes are removed because each word is pasted inside a quoted SQL literal, and a
        // quote would end that literal early.
        SearchString = SearchString.replace("'", "")

        // words are separated by commas, surrounding blanks ignored
        ListaPalabras = SearchString.trim { it <= ' ' }.split(Regex("\\s*,\\s*")).toList()
        newSearchString.apply {

            append(
                "select verses.number, verses.contenido, books.human || ' ' || verses.chapter"
                        + "||\":\"|| verses.verse as Libro \n"
                        + "from verses  inner join books  on verses.book=books.osis"
            )

            append(" where lower(verses.contenido)  COLLATE SQL_Latin1_General_CP1_CI_AS LIKE")
            append(" '%")
        }

        // Runs only for exactly one word; "exacta" with two or more words falls through to return
        // null.
        if (Indicador == "exacta" && ListaPalabras.size == 1) {

            for (What in ListaPalabras) {

                newSearchString.append(What)
                newSearchString.append("%' ")
            }

            val query = SimpleSQLiteQuery(newSearchString.toString())
            return verseViewModel.findVerse(query)
        } else if (Indicador == "todas") {

            // Example: " amor , fe " trims and splits to [amor, fe], and the loop yields LIKE
            // '%amor%' AND ... LIKE '%fe%', so a verse must contain both words. A single word here
            // ends in null.
            if (ListaPalabras.size > 1) {

                    for (i in ListaPalabras.indices) {

                        if (i == 0) {
                            newSearchString.append(ListaPalabras[i])
                            newSearchString.append("%' ")
                        } else {

                            newSearchString.append(" AND ")
                            newSearchString.append("lower(verses.contenido)  COLLATE SQL_Latin1_General_CP1_CI_AS LIKE ")
                            newSearchString.append(" '%")
                            newSearchString.append(ListaPalabras[i])
                            newSearchString.append("%' ")
                        }
                    }

                    val query = SimpleSQLiteQuery(newSearchString.toString())
                    return verseViewModel.findVerse(query)

            }
        } else if (Indicador == "cualquiera") {
            // Same as the "todas" branch but joined with OR, so a verse that matches any one word
            // is returned; a single word here also ends in null.
            if (ListaPalabras.size > 1) {

                    for (i in ListaPalabras.indices) {

                        if (i == 0) {
                            newSearchString.append(ListaPalabras[i])
                            newSearchString.append("%' ")
                        } else {

                            newSearchString.append(" OR ")
                            newSearchString.append("lower(verses.contenido)  COLLATE SQL_Latin1_General_CP1_CI_AS LIKE ")
                            newSearchString.append(" '%")
                            newSearchString.append(ListaPalabras[i])
                            newSearchString.append("%' ")
                        }
                    }
                    val query = SimpleSQLiteQuery(newSearchString.toString())
                    return verseViewModel.findVerse(query)

            }
        }




        return  null

    }

    override fun onPostExecute(result: List<SearchResult?>?) {
        // filterNotNull drops null rows; a null result stays null and is passed on as such,
        // together with the words.
        adapter.setResults(result?.filterNotNull(),ListaPalabras)
        super.onPostExecute(result)
    }

}
