/*
 * Drives Principal's action dialogs and options menu under Robolectric, then checks both the
 * values stored in ConfigOptions and what the reading page shows. Each test starts Principal, and
 * openActionDialog waits for verse rows before it presses the actions button and then the chosen
 * entry. It returns the DialogFragment found by its tag once that dialog is showing. slideTo sends
 * a press and a release to a seek bar so the dialog's listeners store a value, and verseRows and
 * readingBackgrounds walk the pager's views to read the result. The dark-mode test launches the
 * app a second time so the stored flag is read again.
 */
package com.fenlera.com.saintebible_bds

import android.app.AlarmManager
import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.SystemClock
import android.speech.tts.TextToSpeech
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.fenlera.com.saintebible_bds.DL.ConfigOptions
import com.fenlera.com.saintebible_bds.utils.notification.AlarmReceiver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

/** Text size, settings, background colour and dark mode, from Principal's buttons and menu. */
class ReaderSettingsTest : AppTestBase() {

    @Test
    fun textSizeDialogResizesTheVersesAndSavesTheSize() {
        val principal = startPrincipal()
        val dialog = openActionDialog(principal, R.id.add_cambiar_texto, "letter")

        // A touch at the full width of the bar selects its maximum, which the dialog stores as
        // text size 40.
        slideTo(dialog.requireView().findViewById(R.id.bubbleSeekBar2), 1f)

        assertEquals(40, ConfigOptions(app).textSize)
        // TextView.textSize reports pixels, so the stored 40 sp is converted with the display
        // metrics before it is compared with exact float equality.
        val sp40 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 40f, app.resources.displayMetrics)
        // This waits for the pages to rebind, because the size reaches the rows after the drag.
        // The assertion also requires at least one row, since all on an empty list is true.
        idleUntil({ verseRows(principal).all { it.textSize == sp40 } })
        assertTrue(verseRows(principal).isNotEmpty() && verseRows(principal).all { it.textSize == sp40 })
    }

    @Test
    fun settingsDialogStoresEachChoiceReschedulesTheReminderAndOpensVoiceData() {
        // Principal's first run turns screen-on and the daily verse on and schedules the 8:30 reminder.
        ConfigOptions(app).apply { setTutorialShow(true); set_app_version(1) }
        // The result is cast, so the launch must end on Principal for the dialog steps below to
        // run.
        val principal = startApp() as Principal
        val view = openActionDialog(principal, R.id.add_configuracion, "configuracion").requireView()

        // After the first run both switches are on, so one click each turns them off, as the two
        // asserts check.
        view.findViewById<View>(R.id.switch_always_on_display).performClick()
        view.findViewById<View>(R.id.switch_daily_verse).performClick()
        assertFalse(ConfigOptions(app).alwaysOnDisplay)
        assertFalse(ConfigOptions(app).dailyVerse)

        // The clock button opens a TimePickerDialog, and updateTime followed by the positive
        // button plays the user's choice of 9:05.
        view.findViewById<View>(R.id.ib_obtener_hora).performClick()
        val picker = ShadowDialog.getLatestDialog() as TimePickerDialog
        picker.updateTime(9, 5)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val time = view.findViewById<EditText>(R.id.et_mostrar_hora_picker)
        // This waits until the field shows the chosen time with a zero-padded hour and an a.m.
        // suffix.
        idleUntil({ time.text.toString() == "09:05 a.m." })
        assertEquals("09:05 a.m.", time.text.toString())
        assertEquals(listOf(9, 5), listOf(ConfigOptions(app).getDailyVerseHour("hour"), ConfigOptions(app).getDailyVerseHour("minute")))
        // single() also checks that the new time replaced the first-run alarm rather than adding a
        // second one.
        val alarm = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms.single()
        val at = Calendar.getInstance().apply { timeInMillis = alarm.triggerAtTime }
        assertEquals(listOf(9, 5), listOf(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)))
        // The next trigger must be in the future and at most one day ahead, so a 9:05 that has
        // already passed today must fall tomorrow.
        assertTrue(alarm.triggerAtTime - System.currentTimeMillis() in 1..AlarmManager.INTERVAL_DAY)
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval)
        // The alarm's pending intent is read back through its shadow and must name AlarmReceiver
        // as its component.
        assertEquals(AlarmReceiver::class.java.name, shadowOf(alarm.operation).savedIntent.component!!.className)

        // Full width on the speed bar is stored as 2.0, the largest playback speed.
        slideTo(view.findViewById(R.id.bsVelocidadReproduccion), 1f)
        assertEquals(2.0f, ConfigOptions(app).speedAudio, 0.001f)

        // The voice button must start the text-to-speech install-data action, read from the next
        // activity Principal started.
        view.findViewById<View>(R.id.btnCambioVoz).performClick()
        assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, shadowOf(principal).nextStartedActivity.action)
    }

    @Test
    fun settingsShowTheStoredReminderTimeWithAmOrPm() {
        // The reminder time is stored before launch, so the dialog reads 14:30 when it opens.
        returningUser()
        ConfigOptions(app).setDailyVerseHour(14, 30)
        val principal = startApp() as Principal
        val view = openActionDialog(principal, R.id.add_configuracion, "configuracion").requireView()
        // The hour stays in 24-hour form even with the p.m. suffix, so 14 is shown as 14, not 02.
        assertEquals("14:30 p.m.", view.findViewById<EditText>(R.id.et_mostrar_hora_picker).text.toString())
    }

    @Test
    fun backgroundSelectorColoursTheReadingPage() {
        val principal = startPrincipal()
        val dialog = openActionDialog(principal, R.id.add_cambiar_fondo, "color")

        // Choosing a background dismisses the dialog, so waiting until the fragment is no longer
        // added marks the change as applied.
        dialog.requireView().findViewById<View>(R.id.imgBackgroundPapiro).performClick()
        idleUntil({ !dialog.isAdded })

        assertFalse(dialog.isAdded)
        // distinct().single() requires every verse list in the pager to carry the same colour, and
        // at least one list to exist.
        assertEquals(ContextCompat.getColor(app, R.color.background_1), readingBackgrounds(principal).distinct().single())
    }

    @Test
    fun darkModeIsStoredAndTheRelaunchedAppIsDark() {
        val principal = startPrincipal()
        idleUntil({ verseRows(principal).isNotEmpty() })
        // The dark-mode item stores the flag and starts the app again from SplashScreen instead of
        // changing the open screen in place.
        shadowOf(principal).clickMenuItem(R.id.action_modo_ocuro)

        assertTrue(ConfigOptions(app).darkMode)
        val relaunch = shadowOf(principal).nextStartedActivity
        assertEquals(SplashScreen::class.java.name, relaunch.component!!.className)
        // Both flags must be set on the relaunch intent: CLEAR_TOP and NEW_TASK together make it
        // replace the running activities.
        assertTrue(relaunch.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0 && relaunch.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)

        // A fresh launch reads the stored flag, so the toolbar and the verse lists now use the
        // dark colours.
        val dark = startApp() as Principal
        idleUntil({ verseRows(dark).isNotEmpty() })
        assertEquals(ContextCompat.getColor(app, R.color.colorPrimaryDarkMode), (dark.toolbar.background as ColorDrawable).color)
        assertEquals(Color.BLACK, readingBackgrounds(dark).distinct().single())
    }

    /**
     * This waits for verses first, so the page is loaded when the actions button opens the menu
     * that holds the second button.
     */
    private fun openActionDialog(principal: Principal, button: Int, tag: String): DialogFragment {
        idleUntil({ verseRows(principal).isNotEmpty() })
        principal.findViewById<View>(R.id.add_acciones).performClick()
        principal.findViewById<View>(button).performClick()
        // It waits for the dialog to be showing, not only for the fragment to be added, because
        // the callers read views inside it straight away.
        idleUntil({ (principal.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?)?.dialog?.isShowing == true })
        return principal.supportFragmentManager.findFragmentByTag(tag) as DialogFragment
    }

    /** Presses and lifts a finger on a seek bar at that fraction of its width. */
    private fun slideTo(bar: View, fraction: Float) {
        // y is the bar's vertical middle, and x is the fraction of the width; for example, 1f on a
        // 400 px bar gives x = 400.
        val x = bar.width * fraction
        val t = SystemClock.uptimeMillis()
        // Both events share one timestamp and position, so the bar sees a tap with no movement in
        // between.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, bar.height / 2f, 0))
        }
        // This gives the bar's listeners time to store the value before the caller asserts.
        idleFor(100)
    }

    /**
     * Each RecyclerView in the pager is laid out first because rows exist only after layout, and
     * rows whose verse text is empty are dropped.
     */
    private fun verseRows(principal: Principal): List<TextView> =
        views(principal.findViewById(R.id.pager)).filterIsInstance<RecyclerView>()
            .onEach { it.laidOut() }
            .flatMap { views(it) }.filter { it.id == R.id.txtContenidoVerso && (it as TextView).text.isNotEmpty() }
            .map { it as TextView }

    /**
     * This reads one colour per verse list, and the cast expects each list's background to be a
     * plain ColorDrawable.
     */
    private fun readingBackgrounds(principal: Principal): List<Int> =
        views(principal.findViewById(R.id.pager)).filter { it.id == R.id.recycler_VerseContent }
            .map { (it.background as ColorDrawable).color }
}
