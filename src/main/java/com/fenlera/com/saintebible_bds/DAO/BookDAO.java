/*
 * Room queries over the books table, each returning LiveData that Room fills off the main thread
 * and sends again when the table changes. The two testament lists split on the book number and are
 * sorted by it; the single-book lookups match the OSIS code in the osis column.
 */
package com.fenlera.com.saintebible_bds.DAO;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Query;

import com.fenlera.com.saintebible_bds.Entities.Book;

import java.util.List;

/**
 * Books are numbered in canonical order: 1 to 39 the Old Testament, 40 to 66 the New.
 */
@Dao
public interface BookDAO {
    /**
     * Numbers 40 and above make the New Testament list; the other list takes 39 and below, so
     * every book falls in exactly one of the two.
     */
    @Query("SELECT * FROM books WHERE number >= 40 ORDER BY number")
    LiveData<List<Book>> getAllNewTestamentBooks();

    @Query("SELECT * FROM books WHERE number <= 39 ORDER BY number")
    LiveData<List<Book>> getAllAncientTestamentBooks();

    @Query("SELECT * FROM books ORDER BY number")
    LiveData<List<Book>> allBooks();

    @Query("SELECT * FROM books WHERE osis = :bookId")
    LiveData<Book> findBookById(String bookId);

    /**
     * Reads the stored chapters column rather than counting verse rows; the value is null when no
     * book has that code.
     */
    @Query("SELECT chapters FROM books WHERE osis = :bookId")
    LiveData<Integer> getBookChapterCount(String bookId);
}
