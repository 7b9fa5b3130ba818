/*
 * Holds the reader's current book, chapter and verse in one process-wide object backed by
 * ConfigOptions. Call setContext, or assign context, before anything else. Each getter falls back
 * to configOptions!! when its cached field is null, and each setter saves through saveCurrent.
 */
package com.fenlera.com.saintebible_bds.Entities

import android.content.Context
import com.fenlera.com.saintebible_bds.DL.ConfigOptions

object CurrentSelected {
    private var mVerse: Int? = null
    private var mChapter: Int? = null
    private var mBook: String? = null
    private var configOptions: ConfigOptions? = null

    fun getVerse(): Int? {
        if (mVerse == null)
            mVerse = configOptions!!.getLastVerse()
        return mVerse

    }

    /**
     * Each setter writes all three values back, so the getters it calls may first load the other
     * two from ConfigOptions.
     */
    fun setVerse(mVerse: Int?) {
        this.mVerse = mVerse
        saveCurrent()
    }

    fun clearVerse() {
        setVerse(1)
    }

    fun getChapter(): Int? {
        if (mChapter == null)
            mChapter = configOptions!!.getLastChapter()
        return mChapter
    }

    fun setChapter(mChapter: Int?) {
        this.mChapter = mChapter
        saveCurrent()
    }

    fun clearChapter() {
        setChapter(1)
    }

    @JvmStatic
    fun getBook(): String? {
        // Unlike verse and chapter, a loaded book is not cached into mBook, so configOptions is
        // read again on every call until setBook stores a value.
        var mLast: String? = mBook
        if (mLast == null)
            mLast = configOptions!!.getLastBook()
        return mLast
    }

    @JvmStatic
    fun setBook(mBook: String?) {
        this.mBook = mBook
        saveCurrent()
    }

    fun saveCurrent() {
        configOptions!!.setCurrentVerse(getVerse(), getChapter(), getBook(), 0)
    }

    fun setContext(baseContext: Context?) {
        configOptions = ConfigOptions(baseContext)
    }

    /**
     * Property forms of the functions above: both reach the same stored selection.
     */
    var book: String?
        @JvmName("book") get() = getBook()
        @JvmName("book") set(value) = setBook(value)

    var chapter: Int?
        @JvmName("chapter") get() = getChapter()
        @JvmName("chapter") set(value) = setChapter(value)

    var verse: Int?
        @JvmName("verse") get() = getVerse()
        @JvmName("verse") set(value) = setVerse(value)

    var context: Context? = null
        @JvmName("context") set(value) {
            field = value
            setContext(value)
        }
}
