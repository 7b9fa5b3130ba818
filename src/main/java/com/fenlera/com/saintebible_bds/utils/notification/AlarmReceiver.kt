/*
 * Receives the repeating daily alarm. When the daily-verse option is off it returns at once.
 * Otherwise it keeps the broadcast alive with goAsync, picks one random category verse on a
 * background thread through VerseDAO.getVerse, and posts a notification titled with the verse's
 * reference. The notification's intent carries the verse text, reference and id as extras for
 * Principal.
 */
package com.fenlera.com.saintebible_bds.utils.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.sqlite.db.SimpleSQLiteQuery
import com.fenlera.com.saintebible_bds.DL.BibleDatabase
import com.fenlera.com.saintebible_bds.DL.ConfigOptions
import com.fenlera.com.saintebible_bds.Principal
import com.fenlera.com.saintebible_bds.R

/**
 * The daily alarm: while the daily verse is on, posts a notification with a verse taken from the
 * verse categories; tapping it opens Principal on the dailyVerse screen.
 */
class AlarmReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // The option is read on every alarm, so turning it off stops the notifications while the
        // alarm itself keeps firing.
        if (!ConfigOptions(context).getDailyVerse()) return
        // goAsync lets onReceive return while the query runs; the broadcast counts as pending
        // until finish is called.
        val pending = goAsync()
        // A separate thread, because onReceive runs on the main thread and Room rejects queries
        // there.
        Thread {
            try {
                // Joins each category row to the verse at its starting verse (verse_ini) and to
                // its book for the display name; ORDER BY RANDOM() LIMIT 1 keeps one row. The
                // selected column names, such as the alias book, must match the fields of
                // SearchResultVerses.
                val query = SimpleSQLiteQuery(
                    "SELECT verses.number, verses.contenido, books.human AS book, verses.chapter, verses.verse " +
                            "FROM verse_by_category INNER JOIN verses ON verses.book = verse_by_category.book " +
                            "AND verses.chapter = verse_by_category.chapter AND verses.verse = verse_by_category.verse_ini " +
                            "INNER JOIN books ON verses.book = books.osis ORDER BY RANDOM() LIMIT 1")
                // Null when no category row matches a stored verse; in that case nothing is
                // posted.
                val verse = BibleDatabase.getInstance(context).verseDAO().getVerse(query).firstOrNull()
                if (verse != null) {
                    // For example, book 'Jean', chapter 3 and verse 16 give 'Jean 3:16', used both
                    // as the notification title and as the KEY_DIR extra.
                    val reference = verse.book + " " + verse.chapter + ":" + verse.verse
                    val open = Intent(context, Principal::class.java)
                        .putExtra("dailyVerse", "daily verse")
                        .putExtra("KEY_CONTENT", verse.contenido)
                        .putExtra("KEY_DIR", reference)
                        .putExtra("verseId", verse.number)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    // With the same request code and FLAG_UPDATE_CURRENT, the existing
                    // PendingIntent has its extras replaced by those of the newest verse.
                    val contentIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, open,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                    val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    // Notification channels exist from Android 8.0; creating a channel id that
                    // already exists does not reset the user's settings for it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        manager.createNotificationChannel(NotificationChannel(CHANNEL_ID,
                            context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT))
                    }
                    val notification = NotificationCompat.Builder(context, CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_library_books_black_24dp)
                        .setContentTitle(reference)
                        .setContentText(verse.contenido)
                        .setStyle(NotificationCompat.BigTextStyle().bigText(verse.contenido))
                        .setContentIntent(contentIntent)
                        .setAutoCancel(true)
                        .build()
                    // A fixed id, so each day's notification replaces the previous one instead of
                    // adding another.
                    manager.notify(NOTIFICATION_ID, notification)
                }
            } finally {
                // Runs even when the query throws, so the pending broadcast is always ended; the
                // exception still reaches the thread.
                pending.finish()
            }
        }.start()
    }

    companion object {
        private const val CHANNEL_ID = "daily_verse"
        /**
         * Also used as the request code of the PendingIntent.
         */
        private const val NOTIFICATION_ID = 100
    }
}
