package com.fenlera.com.saintebible_bds

import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenlera.com.saintebible_bds.Adapter.SearchVerseContentAdapter
import com.fenlera.com.saintebible_bds.ViewModel.VerseViewModel
import com.fenlera.com.saintebible_bds.utils.bibleSearchTask
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/**
 * bibleSearchTask's rules, run as SearchVerseFragment runs it (a VerseViewModel and a
 * SearchVerseContentAdapter): "exacta" takes exactly one word (or phrase), "todas" (AND) and
 * "cualquiera" (OR) two or more comma-separated words; anything else gives no result and the
 * list keeps what it showed.
 */
class BibleSearchTaskTest : AppTestBase() {

    private val adapter by lazy { SearchVerseContentAdapter(app, object : SearchVerseContentAdapter.OnItemClickListener {
        override fun OnItemClick(verseId: Int?) {}
    }) }
    private val list by lazy { RecyclerView(app).apply { layoutManager = LinearLayoutManager(app); adapter = this@BibleSearchTaskTest.adapter } }
    private val viewModel by lazy { VerseViewModel(app) }

    private fun search(words: String, mode: String): Set<String> {
        bibleSearchTask(adapter, words, mode, viewModel).execute()
        idleUntil({ adapter.itemCount > 0 })
        return shown()
    }

    private fun shown(): Set<String> = views(list.laidOut()).filter { it.id == R.id.txtLibroVersoCapitulo }
        .map { (it as TextView).text.toString() }.toSet()

    @Test
    fun exactaFindsTheOnePhraseAsWritten() {
        assertEquals(setOf("Genèse 1:3"), search("lumière soit", "exacta"))
    }

    @Test
    fun todasFindsVersesHoldingEveryWord() {
        assertEquals(setOf("Genèse 1:4", "Genèse 1:5", "Genèse 1:18", "Jean 3:19"), search("lumière, ténèbres", "todas"))
    }

    @Test
    fun cualquieraFindsVersesHoldingAnyWord() {
        assertEquals(setOf("Genèse 1:2", "Genèse 1:4", "Genèse 1:5", "Genèse 1:18", "Psaumes 23:1", "Jean 3:19"),
            search("berger , ténèbres", "cualquiera"))
    }

    @Test
    fun aWrongWordCountGivesNoResultAndTheListKeepsItsRows() {
        assertEquals(setOf("Psaumes 23:1"), search("berger", "exacta"))
        for ((words, mode) in listOf("lumière, ténèbres" to "exacta", "lumière" to "todas", "lumière" to "cualquiera")) {
            // what execute() does, on this thread: no query is made for these
            val task = bibleSearchTask(adapter, words, mode, viewModel)
            val result = task.doInBackground()
            assertNull("$mode '$words'", result)
            task.onPostExecute(result)
            assertEquals(setOf("Psaumes 23:1"), shown())
        }
    }
}
