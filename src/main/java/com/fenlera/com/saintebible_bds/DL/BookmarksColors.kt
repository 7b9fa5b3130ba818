/*
 * Stores per-verse VerseColor records, holding colour, underline flag and note, as Gson JSON under
 * keys VerseColor_Favorite0, VerseColor_Favorite1 and so on in the SANTA_BIBLIA_COLORS
 * preferences. Before each lookup or change, loadBookmarks rebuilds the colorBookmark list from
 * storage. After a change the list is sorted, and saveFavorites rewrites every key from index 0,
 * which keeps indices contiguous so reading can stop at the first gap. Lookups by verse id return
 * the first matching record.
 */
package com.fenlera.com.saintebible_bds.DL

import android.content.Context
import android.content.SharedPreferences
import com.fenlera.com.saintebible_bds.Entities.VerseColor
import com.google.gson.Gson
import java.io.IOException

class BookmarksColors (private val context: Context) {

    companion object {
        private const val FAVORITES = "VerseColor_Favorite"
        private const val PREFS_NAME = "SANTA_BIBLIA_COLORS"
    }

    /**
     * Holds the stored records, but its contents are only current right after a load, since the
     * public methods reload or refill it each time.
     */
    private val colorBookmark: ArrayList<VerseColor> = arrayListOf()

    init {
        loadBookmarks()
    }

    private fun saveFavorites() {
        val sharedPreferences: SharedPreferences =
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val editor: SharedPreferences.Editor = sharedPreferences.edit()
        // Clearing removes keys beyond the new list length, so a shrunk list leaves no stale
        // trailing entries.
        editor.clear()
        val gson = Gson()
        for (i in 0 until colorBookmark.size) {
            val jsonFavorites: String = gson.toJson(colorBookmark[i])
            editor.putString(FAVORITES + i, jsonFavorites)

        }
        editor.apply()
    }

    fun addFavorite(verseColor: VerseColor) {
        loadBookmarks()
        // The duplicate check uses VerseColor's own equality, and sort() uses its natural
        // ordering, so both depend on how VerseColor defines them.
        if (!colorBookmark.contains(verseColor)) {
            colorBookmark.add(verseColor)
            colorBookmark.sort()
            saveFavorites()
        }
    }

    fun removeFavorite(verseId: Int) {
        loadBookmarks()
        var color:VerseColor? = null
        // If several records share the verse id, the last one found is the one removed, and only
        // one record goes per call.
        for(i in colorBookmark){
            if(i.verseID == verseId){
                color = i
            }
        }
        if (color != null) {
            colorBookmark.remove(color)
            colorBookmark.sort()
            saveFavorites()
        }
    }

    /**
     * Reads storage directly without touching colorBookmark, giving one id per stored record,
     * sorted ascending.
     */
    fun getAllBookmarksIds():List<Int>{
        var bookmarks:MutableList<Int> = mutableListOf()
        val sharedPreferences: SharedPreferences =
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

        var index = 0
        var bookmarkKey = FAVORITES + index

        while (sharedPreferences.contains(bookmarkKey)) {
            val json = sharedPreferences.getString(bookmarkKey, null)
            val gson = Gson()
            val verseColor: VerseColor = gson.fromJson(json, VerseColor::class.java)
            bookmarks.add(verseColor.verseID)
            index++
            bookmarkKey = FAVORITES + index
        }
        bookmarks.sort()
        return bookmarks
    }

    /** Property forms of getAllBookmarksIds and getAllBookmarks. */
    val allBookmarksIds: List<Int>
        @JvmName("allBookmarksIds") get() = getAllBookmarksIds()
    val allBookmarks: ArrayList<VerseColor>
        @JvmName("allBookmarks") get() = getAllBookmarks()

    /**
     * Unlike loadBookmarks this sorts the result, and it returns the cached list itself, which
     * later calls clear and refill.
     */
    fun getAllBookmarks(): ArrayList<VerseColor> {
        colorBookmark.clear()
        val sharedPreferences: SharedPreferences =
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

        var index = 0
        var bookmarkKey = FAVORITES + index

        while (sharedPreferences.contains(bookmarkKey)) {
            val json = sharedPreferences.getString(FAVORITES + index, null)
            val gson = Gson()
            val verseColor: VerseColor = gson.fromJson(json, VerseColor::class.java)
            colorBookmark.add(verseColor)
            index++
            bookmarkKey = FAVORITES + index
        }
        colorBookmark.sort()

        return colorBookmark
    }

    fun getVerseUnderlined(i: Int): Boolean {
        loadBookmarks()
        // A verse with no record yields false rather than null.
        return colorBookmark.find { it.verseID == i }?.underlined == true
    }

    fun getVerseColor(i: Int): Int? {
        loadBookmarks()
        return colorBookmark.find { it.verseID == i }?.color
    }

    private fun loadBookmarks() {
        colorBookmark.clear()
        val sharedPreferences: SharedPreferences =
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        var index = 0
        var bookmarkKey = FAVORITES + index
        val gson = Gson()
        // No sorting happens here, so the order is the saved order, which saveFavorites writes
        // from the sorted list after each change.
        while (sharedPreferences.contains(bookmarkKey)) {
            val json = sharedPreferences.getString(FAVORITES + index, null)
            val verseColor: VerseColor = gson.fromJson(json, VerseColor::class.java)
            colorBookmark.add(verseColor)
            index++
            bookmarkKey = FAVORITES + index
        }
    }

    fun getVerseFooter(verseid: Int): String? {
        loadBookmarks()
        return colorBookmark.find { it.verseID == verseid }?.nota
    }

    /**
     * Acts only when an equal record is already stored. It then removes by verse id and re-adds
     * the given record, and each step reloads and saves on its own.
     */
    fun EditVerseColor(verseColor: VerseColor) {
        loadBookmarks()
        if (colorBookmark.contains(verseColor)) {
            try {
                removeFavorite(verseColor.verseID)
            } catch (e: IOException) {
                e.printStackTrace()
            }
            try {
                addFavorite(verseColor)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
}
