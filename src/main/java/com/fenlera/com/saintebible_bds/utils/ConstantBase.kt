/*
 * Holds process-wide mutable state in one singleton: the current verse position, the
 * continuous-reading flag, the TextToSpeech engine and cached lists of books, headers, notes and
 * categories. The nullable fields stay null until other code assigns them; the last three lists
 * start empty. @JvmField exposes those fields to Java as plain static fields.
 */
package com.fenlera.com.saintebible_bds.utils

import android.speech.tts.TextToSpeech

import com.fenlera.com.saintebible_bds.Entities.Book
import com.fenlera.com.saintebible_bds.Entities.VerseHeader
import com.fenlera.com.saintebible_bds.Entities.verseFoot
import com.fenlera.com.saintebible_bds.verseByCategoryApp.entities.Category
import com.fenlera.com.saintebible_bds.verseByCategoryApp.entities.VerseByCategory

object ConstantBase {

    @JvmField
    var VersePosition: Int? = null
    var isContinuousReading: Boolean = false

    @JvmField
    var mTTS: TextToSpeech? = null

    var verseBookList: List<Book>? = null
    @JvmField
    var verseHeaderList: List<VerseHeader>? = null
    var verseCommentList: List<verseFoot>? = null

    var verseByCategory: List<VerseByCategory> = ArrayList()
    var categoryList: List<Category> = ArrayList()
    var bookList: List<Book> = ArrayList()
}
