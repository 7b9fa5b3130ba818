/*
 * Keeps a list of favorite verses in a private SharedPreferences file, storing each entry as a
 * Gson JSON string under the key prefix plus its index. Every add, remove and read first reloads
 * the list from storage, so changes made through another instance are seen. Loading stops at the
 * first missing index, so keys must run from 0 without gaps. Add and remove sort the list before
 * rewriting the whole file.
 */
package com.fenlera.com.saintebible_bds.verseByCategoryApp.dl

import android.content.Context
import android.content.SharedPreferences
import com.fenlera.com.saintebible_bds.Entities.Favorites
import com.google.gson.Gson

class Bookmarks(private val context: Context) {

    /**
     * Cache of the stored entries, cleared and refilled on each load. getAllBookmarks hands out
     * this same object, not a copy.
     */
    private val colorBookmark : ArrayList<Favorites> = ArrayList()


    init {
        loadBookmarks()
    }

    private fun saveFavorites(){
        val sharedPreferences: SharedPreferences = context.getSharedPreferences("SantaBibliaVerseCategory", Context.MODE_PRIVATE)
        val editor: SharedPreferences.Editor = sharedPreferences.edit()
        // Clearing removes every key in this file, not only favorites. Without it, shrinking from
        // 3 entries to 2 would leave index 2 behind, and it would load again.
        editor.clear()
        val gson = Gson()
        var written:String
        for (i in colorBookmark.indices) {
            written = gson.toJson(colorBookmark[i])
            editor.putString(FAVORITEVERSEKEY + i, written)
        }
        editor.apply()
    }

    fun addFavorite(favorites: Favorites){
        loadBookmarks()
        if(!colorBookmark.contains(favorites)){
            colorBookmark.add(favorites)
            colorBookmark.sort()
            saveFavorites()
        }
    }
    fun removeFavorite(favorites: Favorites){
        loadBookmarks()
        var verses: Favorites? = null
        for (favorites1 in colorBookmark){
            // Matches on verse_direction and verse_id, not on equality. If several entries match,
            // the last one found is removed.
            if((favorites1.verse_direction==favorites.verse_direction) and (favorites1.verse_id==favorites.verse_id)){
                verses=favorites1
            }
        }
        if(verses!=null){
            colorBookmark.remove(verses)
            colorBookmark.sort()
            saveFavorites()
        }
    }
    /** Property form of getAllBookmarks. */
    val allBookmarks: ArrayList<Favorites>
        /**
         * A default getter would also be named getAllBookmarks on the JVM and clash with the
         * function. Each read reloads from storage.
         */
        @JvmName("allBookmarks") get() = getAllBookmarks()

    fun getAllBookmarks(): ArrayList<Favorites>{
        colorBookmark.clear()
        val sharedPreferences: SharedPreferences = context.getSharedPreferences("SantaBibliaVerseCategory", Context.MODE_PRIVATE)
        var i = 0
        while (sharedPreferences.contains(FAVORITEVERSEKEY + i)) {
            val gson = Gson()
            val json: String? = sharedPreferences.getString(FAVORITEVERSEKEY + i, null)
            val obj = gson.fromJson(json, Favorites::class.java)
            colorBookmark.add(obj)
            i++
        }
        colorBookmark.sort()
        return colorBookmark
    }


    private fun loadBookmarks(){
        colorBookmark.clear()
        val sharedPreferences: SharedPreferences = context.getSharedPreferences("SantaBibliaVerseCategory", Context.MODE_PRIVATE)
        var i = 0
        val gson = Gson()
        while (sharedPreferences.contains(FAVORITEVERSEKEY + i)) {
            val json = sharedPreferences.getString(FAVORITEVERSEKEY + i, null)
            val obj = gson.fromJson(json, Favorites::class.java)
            colorBookmark.add(obj)
            i++
        }
    }

    companion object{
        private const val FAVORITEVERSEKEY = "Verse_Favorite"
    }
}
