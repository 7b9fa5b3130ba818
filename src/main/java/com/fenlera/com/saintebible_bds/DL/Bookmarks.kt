/*
 * Keeps bookmarked verse ids in the "Bookmarks" shared preferences, one int per key named
 * bookmark0, bookmark1 and so on. Every change reloads the stored list, edits it in memory, sorts
 * it and rewrites all keys. This keeps the stored indices contiguous from 0, so reading can stop
 * at the first missing key.
 */
package com.fenlera.com.saintebible_bds.DL

import android.content.Context

class Bookmarks(private val context: Context) {

    private val bookmarks: MutableList<Int> = mutableListOf()

    @Throws(Exception::class)
    private fun loadBookmarks() {
        bookmarks.clear()
        val sharedPreferences = context.getSharedPreferences(
            "Bookmarks",
            Context.MODE_PRIVATE
        )
        var index = 0
        var bookmarkKey = "bookmark$index"
        // Reading stops at the first absent index, and a stored value of 0 is skipped, so 0 can
        // never come back as a bookmark.
        while (sharedPreferences.contains(bookmarkKey)) {
            val data = sharedPreferences.getInt(bookmarkKey, 0)
            if (data != 0) {
                bookmarks.add(data)
            }
            index++
            bookmarkKey = "bookmark$index"
        }
        bookmarks.sort()
    }

    /** Property form of getAllBookmarks. */
    val allBookmarks: List<Int>
        @JvmName("allBookmarks") get() = getAllBookmarks()

    @Throws(Exception::class)
    fun getAllBookmarks():List<Int>{
        bookmarks.clear()
        val sharedPreferences = context.getSharedPreferences(
            "Bookmarks",
            Context.MODE_PRIVATE
        )
        var index = 0
        var bookmarkKey = "bookmark$index"
        while (sharedPreferences.contains(bookmarkKey)) {
            val data = sharedPreferences.getInt(bookmarkKey, 0)
            if (data != 0) {
                bookmarks.add(data)
            }
            index++
            bookmarkKey = "bookmark$index"
        }
        bookmarks.sort()
        return bookmarks
    }

    @Throws(Exception::class)
    private fun saveBookmarks() {
        val sharedPreferences = context.getSharedPreferences(
            "Bookmarks",
            Context.MODE_PRIVATE
        )
        val editor = sharedPreferences.edit()
        // Clearing first drops keys beyond the new length; for example, removing one of three
        // bookmarks would otherwise leave a stale bookmark2.
        editor.clear()
        for (i in 0 until bookmarks.size) {
            editor.putInt("bookmark$i", bookmarks[i])
        }
        editor.apply()
    }

    @Throws(Exception::class)
    fun removeBookMarks(verseId: Int) {
        loadBookmarks()
        if (bookmarks.contains(verseId)) {
            bookmarks.remove(verseId)
            bookmarks.sort()
            saveBookmarks()
        }
    }

    @Throws(Exception::class)
    fun addBookMarks(verseId: Int) {
        loadBookmarks()
        // A duplicate id is ignored, so adding the same id twice leaves storage untouched.
        if (!bookmarks.contains(verseId)) {
            bookmarks.add(verseId)
            bookmarks.sort()
            saveBookmarks()
        }
    }
}
