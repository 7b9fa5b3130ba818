/*
 * Passes verse, chapter, favourite, search, category, footnote and header requests from the UI
 * straight through to a BookRepository. Unlike BookViewModel it keeps nothing: each getter calls
 * the repository again rather than holding a result. Most methods return LiveData. The three that
 * take a SupportSQLiteQuery return plain objects instead, so their result is in hand when the call
 * returns.
 */
package com.fenlera.com.saintebible_bds.ViewModel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.sqlite.db.SupportSQLiteQuery;

import com.fenlera.com.saintebible_bds.Entities.Book;
import com.fenlera.com.saintebible_bds.Entities.Favorites;
import com.fenlera.com.saintebible_bds.Entities.SearchResult;
import com.fenlera.com.saintebible_bds.Entities.Verses;
import com.fenlera.com.saintebible_bds.Repository.BookRepository;
import com.fenlera.com.saintebible_bds.verseByCategoryApp.entities.Category;
import com.fenlera.com.saintebible_bds.verseByCategoryApp.entities.SearchResultVerses;
import com.fenlera.com.saintebible_bds.verseByCategoryApp.entities.VerseByCategory;
import com.fenlera.com.saintebible_bds.Entities.VerseHeader;
import com.fenlera.com.saintebible_bds.Entities.verseFoot;
import com.obnedor.com.santabiblia_nvi.Entities.FootVerseIndice;

import java.util.List;

public class VerseViewModel extends AndroidViewModel {

    private final BookRepository repository;

    /**
     * Builds a BookRepository separate from the one any BookViewModel holds.
     */
    public VerseViewModel(Application application) {
        super(application);
        repository =  new BookRepository(application);
    }

    public LiveData<List<Integer>> getAllChapterFromBook(String bookid) {
        return repository.AllChapterFromBook(bookid);
    }
    public LiveData<List<Integer>> getAllVerseFromChapterBook(String bookid, int Chapter) {
        return repository.AllVerseFromBookChapter(bookid, Chapter);
    }
    public LiveData<List<Verses>> getAllVerseContentFromChapterBook(String bookid, int chapter) {
        return repository.AllVerseContentFromChapterBook(bookid, chapter);
    }
    /**
     * The verse id here is an int, while books are looked up by String id.
     */
    public LiveData<Verses> findVerseById(final int verse_id) {
        return repository.findVerseById(verse_id);    }

    /**
     * Passes the whole list of verse ids to the repository in one call.
     */
    public LiveData<List<Favorites>> getAllFavorites(List<Integer> VersesID) {
        return repository.AllFavorites(VersesID);
    }
    /**
     * Runs a caller-built raw query: the query text and bound arguments come entirely from the
     * caller, and the result comes back directly, not as LiveData.
     */
    public List<SearchResult> findVerse(SupportSQLiteQuery query) {
        return repository.findVerse(query);
    }
    public Favorites getFavoriteByID(SupportSQLiteQuery query) {
        return repository.getFavorite(query);
    }
    public List<SearchResultVerses> getVerse(SupportSQLiteQuery query) {
        return repository.getVerse(query);
    }

    public LiveData<List<Category>> getAllCategory() {
        return repository.getAllCategory();
    }
    public LiveData<List<VerseByCategory>> getAllVerseByCategory() {
        return repository.getAllVerseByCategory();
    }
    public LiveData<List<verseFoot>> getFootVerseList(String bookid, Integer chapterid) {
        return repository.getFootVerseList(bookid, chapterid);
    }
    public LiveData<List<FootVerseIndice>> getFootVerseIndiceList(String bookid, Integer chapterid) {
        return repository.getFootVerseIndiceList(bookid, chapterid);
    }
    public LiveData<List<VerseHeader>> getHeaderList(String bookid, Integer chapterid) {
        return repository.getHeaderList(bookid, chapterid);
    }

    /**
     * Calls repository.allBooks() on each use, whereas BookViewModel keeps the one result obtained
     * at construction.
     */
    public LiveData<List<Book>> getAllBooks() {
        return repository.allBooks();
    }

}
