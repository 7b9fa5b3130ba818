/*
 * Owns the app's Room database file bible.db and hands out its two DAOs. getInstance builds the
 * database lazily under the class lock, using the application context. Room calls the onCreate
 * callback only when the file is first created; seed then reads the asset script and runs its
 * statements in one transaction, and later opens reuse the stored rows. The schema is version 1
 * and declares no migrations.
 */
package com.fenlera.com.saintebible_bds.DL;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.fenlera.com.saintebible_bds.DAO.BookDAO;
import com.fenlera.com.saintebible_bds.DAO.VerseDAO;
import com.fenlera.com.saintebible_bds.Entities.Book;
import com.fenlera.com.saintebible_bds.Entities.VerseHeader;
import com.fenlera.com.saintebible_bds.Entities.Verses;
import com.fenlera.com.saintebible_bds.Entities.verseFoot;
import com.fenlera.com.saintebible_bds.verseByCategoryApp.entities.Category;
import com.fenlera.com.saintebible_bds.verseByCategoryApp.entities.VerseByCategory;
import com.obnedor.com.santabiblia_nvi.Entities.FootVerseIndice;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The Bible database, one instance per process. It is filled once, when it is created, from the
 * SQL script in assets/database/bible_seed.sql.
 */
@Database(entities = {Book.class, Verses.class, VerseHeader.class, verseFoot.class, FootVerseIndice.class,
        Category.class, VerseByCategory.class}, version = 1, exportSchema = false)
public abstract class BibleDatabase extends RoomDatabase {
    // Path relative to the assets folder, opened through AssetManager.
    private static final String SEED_SCRIPT = "database/bible_seed.sql";
    // AppTestBase closes this field and clears it through reflection by the name "instance"
    // between tests, so renaming it breaks those tests.
    private static BibleDatabase instance;

    public abstract BookDAO bookDao();

    public abstract VerseDAO verseDAO();

    // synchronized makes the null check and the build one step, so two threads cannot each build a
    // database.
    public static synchronized BibleDatabase getInstance(Context context) {
        if (instance == null) {
            // The singleton and the seed callback both keep the application context rather than
            // the caller's, so no activity is held for the life of the process.
            final Context appContext = context.getApplicationContext();
            instance = Room.databaseBuilder(appContext, BibleDatabase.class, "bible.db")
                    .addCallback(new Callback() {
                        @Override
                        public void onCreate(@NonNull SupportSQLiteDatabase db) {
                            // Runs on whichever thread first opens the new file. An exception from
                            // seed propagates out of that open.
                            seed(appContext, db);
                        }
                    })
                    .build();
        }
        return instance;
    }

    /**
     * Runs the seed script, split on the ';' that ends a line, in one transaction.
     */
    private static void seed(Context context, SupportSQLiteDatabase db) {
        ByteArrayOutputStream script = new ByteArrayOutputStream();
        // A missing or unreadable asset becomes an IllegalStateException, which aborts the
        // database open that triggered onCreate.
        try (InputStream in = context.getAssets().open(SEED_SCRIPT)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 at the end of the stream, so the whole
            // script is in memory before any statement runs.
            for (int read = in.read(buffer); read != -1; read = in.read(buffer)) {
                script.write(buffer, 0, read);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Missing seed data " + SEED_SCRIPT, e);
        }
        db.beginTransaction();
        try {
            // Splits only where ';' is followed by optional whitespace and then a newline, so a
            // ';' in the middle of a line stays inside its statement. For example, "A;\n\nB;\n"
            // gives "A" and "B": \s* swallows the blank line, and split drops the trailing empty
            // piece.
            for (String statement : new String(script.toByteArray(), StandardCharsets.UTF_8).split(";\\s*\\n")) {
                // Skips pieces that are only whitespace, such as the text before the first
                // statement.
                if (!statement.trim().isEmpty()) {
                    db.execSQL(statement);
                }
            }
            // Without this mark, endTransaction rolls back. A statement that throws skips this
            // line, so the seed is applied either completely or not at all.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
