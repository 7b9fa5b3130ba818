/*
 * Robolectric tests of the daily-verse flow. A first start past the introduction must leave one
 * repeating alarm, and firing it must post one notification. That notification's intent must open
 * the daily-verse screen, whose buttons copy, share and continue into the reader. Each test begins
 * with firstStart, since the alarm only exists once startApp has run with the tutorial flag set.
 * The notification's title and text then serve as the expected values for the screen, the
 * clipboard, the share intent and the reader.
 */
package com.fenlera.com.saintebible_bds

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenlera.com.saintebible_bds.DL.ConfigOptions
import com.fenlera.com.saintebible_bds.Entities.CurrentSelected
import com.fenlera.com.saintebible_bds.fragment.dailyVerse
import com.fenlera.com.saintebible_bds.utils.notification.AlarmReceiver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import java.util.Calendar

class DailyVerseTest : AppTestBase() {

    /**
     * A getter rather than a stored value, so the shadow is taken from app each time it is read
     * instead of once when the test object is built.
     */
    private val alarms get() = shadowOf(app.getSystemService(AlarmManager::class.java))
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))

    /** First start of a new user past the introduction; returns the alarm it leaves. */
    private fun firstStart(): ShadowAlarmManager.ScheduledAlarm {
        // The tutorial flag is set before startApp, so the run counts as a user who has already
        // seen the introduction.
        ConfigOptions(app).setTutorialShow(true)
        startApp()
        // single() fails the test on zero or on more than one scheduled alarm, so a start that
        // schedules twice is caught here.
        return alarms.scheduledAlarms.single()
    }

    @Test
    fun theFirstStartSchedulesADailyAlarmAtHalfPastEight() {
        val alarm = firstStart()
        // The trigger time is converted into calendar fields, so the hour and minute checks use
        // the test JVM's default time zone.
        val at = Calendar.getInstance().apply { timeInMillis = alarm.triggerAtMs }
        assertEquals(8, at.get(Calendar.HOUR_OF_DAY))
        assertEquals(30, at.get(Calendar.MINUTE))
        // The trigger must also lie in the future, so a start after 8:30 has to roll over to the
        // next day's 8:30.
        assertTrue(alarm.triggerAtMs > System.currentTimeMillis())
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.intervalMs)
        // The class name of the receiver targeted by the PendingIntent is compared, so renaming
        // AlarmReceiver changes what this expects.
        assertEquals(AlarmReceiver::class.java.name, shadowOf(alarm.operation).savedIntent.component!!.className)
    }

    @Test
    fun theAlarmPostsAVerseThatOpensTheDailyVerseScreen() {
        // The alarm is fired directly instead of advancing the clock, and the test then waits for
        // a notification rather than asserting at once.
        alarms.fireAlarm(firstStart())
        idleUntil({ notifications.allNotifications.isNotEmpty() })
        val notification = notifications.allNotifications.single()
        val text = notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString()
        val reference = notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString()
        // The title must be a non-space start, then a space and two digit groups joined by a
        // colon, as in "Jean 3:16". Later lines split it at the colon, and the reference doubles
        // as the failure message.
        assertTrue(reference, reference.matches(Regex("\\S.* \\d+:\\d+")))

        // savedIntent is the Intent wrapped by the notification's PendingIntent, so building
        // Principal from it stands in for tapping the notification.
        val open = shadowOf(notification.contentIntent).savedIntent
        val principal = Robolectric.buildActivity(Principal::class.java, open).setup().get()
        // The 300 ms idle lets the daily-verse fragment reach main_container_wrapper before the
        // cast below, which throws if another fragment is there.
        idleFor(300)
        val screen = principal.supportFragmentManager.findFragmentById(R.id.main_container_wrapper) as dailyVerse
        val view = screen.requireView()
        assertEquals(text, view.findViewById<TextView>(R.id.txtContenidoVerso).text.toString())
        assertEquals(reference, view.findViewById<TextView>(R.id.txtDireccion).text.toString())

        view.findViewById<android.view.View>(R.id.imgCopy).performClick()
        // Only a prefix is checked, so text added after the verse does not fail the copy or share
        // checks.
        assertTrue(clipboardText().startsWith(text))
        view.findViewById<android.view.View>(R.id.imgShare).performClick()
        val share = shadowOf(principal).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith(text))

        view.findViewById<android.view.View>(R.id.btnContinueReading).performClick()
        // Continue does not start the reader at once, so the test waits until a started intent is
        // queued before taking it.
        idleUntil({ shadowOf(principal).peekNextStartedActivity() != null })
        val toReader = shadowOf(principal).nextStartedActivity
        val reader = Robolectric.buildActivity(Principal::class.java, toReader).setup().get()
        val title = reader.findViewById<TextView>(R.id.selected_book)
        // For "Jean 3:16", substringBefore(":") gives the expected title "Jean 3", and
        // substringAfter gives 16 as the selected verse. The wait covers both the title and the
        // pages' text.
        idleUntil({ title.text.toString() == reference.substringBefore(":") && readerTexts(reader).contains(text) })
        assertEquals(reference.substringBefore(":"), title.text.toString())
        assertEquals(reference.substringAfter(":").toInt(), CurrentSelected.getVerse())
        assertTrue(readerTexts(reader).contains(text))
    }

    @Test
    fun backRightAfterContinueLeavesTheScreenWithoutOpeningTheReader() {
        alarms.fireAlarm(firstStart())
        idleUntil({ notifications.allNotifications.isNotEmpty() })
        val open = shadowOf(notifications.allNotifications.single().contentIntent).savedIntent
        touchMode()
        val principal = Robolectric.buildActivity(Principal::class.java, open).setup().get()
        idleFor(300)
        val screen = principal.supportFragmentManager.findFragmentById(R.id.main_container_wrapper) as dailyVerse

        // Back comes before the verse lookup started by Continue has answered.
        screen.requireView().findViewById<android.view.View>(R.id.btnContinueReading).performClick()
        // Back follows the click with no idle in between, and executePendingTransactions applies
        // the pop before the 1000 ms idle lets the lookup finish.
        pressBack(principal)
        principal.supportFragmentManager.executePendingTransactions()
        idleFor(1000)

        assertFalse(screen.isAdded)
        // Null means nothing was started even after the lookup had time to answer, so a late
        // answer must not open the reader once the screen is gone.
        assertNull(shadowOf(principal).nextStartedActivity)
    }

    @Test
    fun withTheDailyVerseOffTheAlarmPostsNothing() {
        val alarm = firstStart()
        // The setting is switched off after the alarm already exists, so the check must happen
        // when the alarm fires, not when it is scheduled.
        ConfigOptions(app).setDailyVerse(false)
        alarms.fireAlarm(alarm)
        // A fixed idle is used instead of idleUntil, because the expected outcome is that nothing
        // appears.
        idleFor(1000)
        assertTrue(notifications.allNotifications.isEmpty())
    }

    /** The verse texts of the reader's pages, without their footnote markers. */
    private fun readerTexts(reader: Principal): List<String> =
        views(reader.findViewById(R.id.pager)).filterIsInstance<RecyclerView>()
            .flatMap { texts(it.laidOut()) }.map { it.replace(Regex("\\[\\d+]"), "") }
}
