/*
 * Gives callers one entry point to the Bible database. The constructor gets the BibleDatabase
 * instance from getInstance and takes its book and verse DAOs, and each method forwards to a
 * single DAO query. The three book-list LiveData objects are created once in the constructor and
 * returned on every call, while the other LiveData methods ask the DAO again on each call. Methods
 * that take a SupportSQLiteQuery return plain results instead of LiveData, so their query runs on
 * the caller's thread.
 */
package com.fenlera.com.saintebible_bds.Repository;

import android.app.Application;
import android.database.sqlite.SQLiteException;

import androidx.lifecycle.LiveData;
import androidx.sqlite.db.SupportSQLiteQuery;

import com.fenlera.com.saintebible_bds.DAO.BookDAO;
import com.fenlera.com.saintebible_bds.DAO.VerseDAO;
import com.fenlera.com.saintebible_bds.DL.BibleDatabase;
import com.fenlera.com.saintebible_bds.Entities.Book;
import com.fenlera.com.saintebible_bds.Entities.Favorites;
import com.fenlera.com.saintebible_bds.Entities.SearchResult;
import com.fenlera.com.saintebible_bds.Entities.Verses;
import com.fenlera.com.saintebible_bds.verseByCategoryApp.entities.Category;
import com.fenlera.com.saintebible_bds.verseByCategoryApp.entities.SearchResultVerses;
import com.fenlera.com.saintebible_bds.verseByCategoryApp.entities.VerseByCategory;
import com.fenlera.com.saintebible_bds.Entities.VerseHeader;
import com.fenlera.com.saintebible_bds.Entities.verseFoot;
import com.obnedor.com.santabiblia_nvi.Entities.FootVerseIndice;

import java.util.List;

public class BookRepository {
    private final BookDAO bookDao;
    private final VerseDAO verseDAO;
    private final LiveData<List<Book>> NewTestamentBooks;
    private final LiveData<List<Book>> AncientTestamentBooks;
    private final LiveData<List<Book>> AllBooks;

    public BookRepository(Application application) {
        // bookDao has to be assigned before the three book-list queries below use it; verseDAO is
        // only needed by later calls.
        BibleDatabase db = BibleDatabase.getInstance(application);
        bookDao = db.bookDao();
        // Created once, so every caller of this repository observes the same three LiveData
        // objects.
        NewTestamentBooks = bookDao.getAllNewTestamentBooks();
        AncientTestamentBooks = bookDao.getAllAncientTestamentBooks();
        AllBooks = bookDao.allBooks();
        verseDAO = db.verseDAO();
    }

    public LiveData<List<Book>> AllNewTestamentBooks(){
        return NewTestamentBooks;
    }

    public LiveData<List<Book>> AllAncientTestamentBooks(){
        return AncientTestamentBooks;
    }

    /**
     * Each call builds a new LiveData from the DAO, unlike the cached book lists.
     */
    public LiveData<List<Integer>> AllChapterFromBook(String bookid){
        return verseDAO.getAllChapterFromBook(bookid);
    }

    public LiveData<List<Integer>> AllVerseFromBookChapter(String bookid, int chapter){
        return verseDAO.getAllVerseFromBookChapter(bookid, chapter);
    }

    public LiveData<List<Verses>> AllVerseContentFromChapterBook(String bookid, int chapter){
        return verseDAO.getAllVerseContentFromChapterBook(bookid, chapter);
    }

    public LiveData<Verses> findVerseById(final int verse_id) {
        return verseDAO.findVerseById(verse_id);
    }

    public LiveData<Book> findBookById(final String book_id) {
        return bookDao.findBookById(book_id);
    }

    /**
     * The list of verse ids is passed to the DAO unchanged.
     */
    public LiveData<List<Favorites>> AllFavorites(List<Integer> VersesID) {
        return verseDAO.getAllFavorites(VersesID);
    }

    public LiveData<List<Book>> allBooks() {
        return AllBooks;
    }

    public LiveData<Integer> getBookChapterCount(String BookID){
        return bookDao.getBookChapterCount(BookID);
    }

    /**
     * SQLiteException is unchecked, so the throws clause records the failure without forcing
     * callers to catch it; the whole query text comes from the caller.
     */
    public List<SearchResult> findVerse (SupportSQLiteQuery supportSQLiteQuery) throws SQLiteException {
        return verseDAO.findVerse(supportSQLiteQuery);
    }

    /**
     * Returns a single Favorites result for the query the caller built.
     */
    public Favorites getFavorite(SupportSQLiteQuery supportSQLiteQuery){
        return verseDAO.findFavorite(supportSQLiteQuery);
    }

    public List<SearchResultVerses> getVerse(SupportSQLiteQuery supportSQLiteQuery){
        return verseDAO.getVerse(supportSQLiteQuery);
    }

    public LiveData<List<Category>> getAllCategory() {
        return verseDAO.getCategoryList();
    }

    public LiveData<List<VerseByCategory>> getAllVerseByCategory() {
        return verseDAO.getVerseByCategoryList();
    }

    public LiveData<List<verseFoot>> getFootVerseList(String bookid, Integer chapterid){
        return verseDAO.getFootVerseList( bookid,  chapterid);
    }

    /**
     * Like its neighbours, this is keyed by book id and chapter number and returns a new LiveData
     * per call.
     */
    public LiveData<List<FootVerseIndice>> getFootVerseIndiceList(String bookid, Integer chapterid){
        return verseDAO.getFootVerseIndiceList( bookid,  chapterid);
    }

    public LiveData<List<VerseHeader>> getHeaderList(String bookid, Integer chapterid){
        return verseDAO.getHeaderList( bookid,  chapterid);
    }

}
