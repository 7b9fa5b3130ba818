/*
 * Exposes book data from a BookRepository to the UI as LiveData. The three book lists are fetched
 * once in the constructor, and the same objects are returned on every get. Lookups by book id go
 * to the repository on each call.
 */
package com.fenlera.com.saintebible_bds.ViewModel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.fenlera.com.saintebible_bds.Entities.Book;
import com.fenlera.com.saintebible_bds.Repository.BookRepository;

import java.util.List;

public class BookViewModel extends AndroidViewModel {
    private final BookRepository repository;
    private final LiveData<List<Book>> allNewTestamentBooks;
    private final LiveData<List<Book>> allAncientTestamentBooks;
    private final LiveData<List<Book>> allBooks;
    /**
     * Each instance builds its own BookRepository from the application context.
     */
    public BookViewModel(Application application) {
        super(application);
        repository =  new BookRepository(application);
        allNewTestamentBooks = repository.AllNewTestamentBooks();
        allAncientTestamentBooks = repository.AllAncientTestamentBooks();
        allBooks = repository.allBooks();

    }

    public LiveData<List<Book>> getAllNewTestamentBooks() {
        return allNewTestamentBooks;
    }
    public LiveData<List<Book>> getAllAncientTestamentBooks() {
        return allAncientTestamentBooks;
    }
    /**
     * Not cached: every call asks the repository again for that id.
     */
    public LiveData<Book> findBookById(String book_id){
        return repository.findBookById(book_id);
    }
    public LiveData<List<Book>> getAllBooks() {
        return allBooks;
    }

    public LiveData<Integer> getBookChaptersCount(String BookID) {
        return repository.getBookChapterCount(BookID);
    }
}
