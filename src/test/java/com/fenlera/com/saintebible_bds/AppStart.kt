package com.fenlera.com.saintebible_bds

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import java.io.File

/**
 * The app's start, with Robolectric as the Android host: opens the manifest's launcher activity as
 * a tap on the app icon would, lets the splash timer run and prints the screen that then shows.
 * -Dclick=Suivant,Suivant taps those buttons in turn. The app's data is kept in app-data/ between
 * runs, as a device keeps it. Not part of the test suite: run it with mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {

    @Test
    fun start() {
        val kept = File(System.getProperty("appData", "app-data"))
        val dataDir = RuntimeEnvironment.getApplication().dataDir
        if (kept.isDirectory) kept.copyRecursively(dataDir, overwrite = true)

        val launch = RuntimeEnvironment.getApplication().packageManager
            .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().packageName)!!
        var activity: Activity = Robolectric.buildActivity(SplashScreen::class.java, launch).setup().get()
        val splashEnd = System.currentTimeMillis() + 10_000
        while (!activity.isFinishing && System.currentTimeMillis() < splashEnd) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
        activity = next(activity) ?: activity
        show(activity)

        for (label in System.getProperty("click", "").split(",").filter { it.isNotBlank() }) {
            val button = views(activity.window.decorView).filterIsInstance<Button>()
                .firstOrNull { it.text.toString() == label && it.isShown }
            if (button == null) {
                println("No button \"$label\" on this screen")
                break
            }
            println("> tap \"$label\"")
            button.performClick()
            settle()
            activity = next(activity) ?: activity
            show(activity)
        }

        kept.deleteRecursively()
        dataDir.listFiles { f -> f.name == "shared_prefs" || f.name == "databases" }
            ?.forEach { it.copyRecursively(File(kept, it.name), overwrite = true) }
    }

    private fun next(from: Activity): Activity? {
        val intent: Intent = shadowOf(from).nextStartedActivity ?: return null
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(cls, intent).setup().get().also { settle() }
    }

    private fun settle() {
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    private fun show(activity: Activity) {
        println("Screen: ${activity.javaClass.simpleName}")
        views(activity.window.decorView).filterIsInstance<TextView>()
            .filter { it.isShown && it.text.isNotBlank() }
            .forEach { println("  ${it.text}") }
    }

    private fun views(view: View): List<View> =
        if (view is ViewGroup) listOf(view) + (0 until view.childCount).flatMap { views(view.getChildAt(it)) }
        else listOf(view)
}
