/*
 * Room queries over the verse text and its companion tables: the chapters and verses of a book,
 * footnotes, footnote positions, section headers and the verse categories. The fixed queries
 * return LiveData and are observed by callers. The three @RawQuery methods return plain values and
 * run whatever SQL the caller builds. They block, and the builder in BibleDatabase does not allow
 * main-thread queries, so they must be called from another thread, as AlarmReceiver does with
 * getVerse.
 */
package com.fenlera.com.saintebible_bds.DAO;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Query;
import androidx.room.RawQuery;
import androidx.sqlite.db.SupportSQLiteQuery;

import com.fenlera.com.saintebible_bds.Entities.Favorites;
import com.fenlera.com.saintebible_bds.Entities.SearchResult;
import com.fenlera.com.saintebible_bds.Entities.VerseHeader;
import com.fenlera.com.saintebible_bds.Entities.Verses;
import com.fenlera.com.saintebible_bds.Entities.verseFoot;
import com.fenlera.com.saintebible_bds.verseByCategoryApp.entities.Category;
import com.fenlera.com.saintebible_bds.verseByCategoryApp.entities.SearchResultVerses;
import com.fenlera.com.saintebible_bds.verseByCategoryApp.entities.VerseByCategory;
import com.obnedor.com.santabiblia_nvi.Entities.FootVerseIndice;

import java.util.List;

@Dao
public interface VerseDAO {
    /**
     * Chapter numbers come from the verse rows, so a chapter with no stored verse is not listed;
     * DISTINCT collapses a chapter's many verses into one entry.
     */
    @Query("SELECT DISTINCT chapter FROM verses WHERE book = :bookId ORDER BY chapter")
    LiveData<List<Integer>> getAllChapterFromBook(String bookId);

    @Query("SELECT DISTINCT verse FROM verses WHERE book = :bookId AND chapter = :chapter ORDER BY verse")
    LiveData<List<Integer>> getAllVerseFromBookChapter(String bookId, int chapter);

    @Query("SELECT * FROM verses WHERE book = :bookId AND chapter = :chapter ORDER BY verse")
    LiveData<List<Verses>> getAllVerseContentFromChapterBook(String bookId, int chapter);

    @Query("SELECT * FROM verses WHERE number = :verseId")
    LiveData<Verses> findVerseById(int verseId);

    /**
     * Builds the reference label in SQL from books.human, a space, the chapter, ':' and the verse.
     * For example, human 'Jean', chapter 3 and verse 16 give 'Jean 3:16' in column Libro. The
     * inner join drops ids that have no row, and the query sets no result order.
     */
    @Query("SELECT verses.number, verses.contenido, books.human || ' ' || verses.chapter || ':' || verses.verse AS Libro "
            + "FROM verses INNER JOIN books ON verses.book = books.osis WHERE verses.number IN (:versesId)")
    LiveData<List<Favorites>> getAllFavorites(List<Integer> versesId);

    /**
     * Room maps the columns that the caller's SQL selects onto SearchResult by name, so the query
     * must alias its columns to match that class.
     */
    @RawQuery
    List<SearchResult> findVerse(SupportSQLiteQuery query);

    @RawQuery
    Favorites findFavorite(SupportSQLiteQuery query);

    @RawQuery
    List<SearchResultVerses> getVerse(SupportSQLiteQuery query);

    @Query("SELECT * FROM categories")
    LiveData<List<Category>> getCategoryList();

    @Query("SELECT * FROM verse_by_category ORDER BY number")
    LiveData<List<VerseByCategory>> getVerseByCategoryList();

    @Query("SELECT * FROM footnotes WHERE bookid = :bookId AND chapterid = :chapterId")
    LiveData<List<verseFoot>> getFootVerseList(String bookId, Integer chapterId);

    /**
     * Sorted by verse and then by pos, so the markers within one verse come back in pos order.
     */
    @Query("SELECT * FROM footnote_index WHERE book = :bookId AND chapter = :chapterId ORDER BY verse, pos")
    LiveData<List<FootVerseIndice>> getFootVerseIndiceList(String bookId, Integer chapterId);

    /**
     * No ORDER BY here, so the order of the headers is whatever SQLite returns.
     */
    @Query("SELECT * FROM headers WHERE bookid = :bookId AND chapterid = :chapterId")
    LiveData<List<VerseHeader>> getHeaderList(String bookId, Integer chapterId);
}
