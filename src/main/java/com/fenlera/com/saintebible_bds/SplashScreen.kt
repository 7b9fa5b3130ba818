/*
 * Shows the splash layout, starts loading all books through VerseViewModel into
 * ConstantBase.bookList, and opens the next screen once a one-second timer has run three times.
 * Pausing the activity cancels the timer. Resuming starts a fresh handler whose counter is back at
 * 0, so the full wait starts over. Whether the introduction or the main screen opens depends on
 * the tutorialShow setting. Once either screen has started, this activity finishes.
 */
package com.fenlera.com.saintebible_bds

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.fenlera.com.saintebible_bds.DL.ConfigOptions
import com.fenlera.com.saintebible_bds.ViewModel.VerseViewModel
import com.fenlera.com.saintebible_bds.utils.ConstantBase
import java.util.Timer
import java.util.TimerTask

class SplashScreen : AppCompatActivity() {

    var splashTimer: Timer? = null
    var splashTimerHandler: SplashTimerHandler? = null
    private var applicationPaused = false
    private val configOptions = ConfigOptions(this)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_splash_screen)

        val verseViewModel = ViewModelProvider(this)[VerseViewModel::class.java]
        verseViewModel.getAllBooks()
            .observe(this){b ->
                ConstantBase.bookList = b
            }

        setSplash()
    }

    private fun setSplash() {
        // A java.util.TimerTask can be scheduled only once, so each restart needs a new handler
        // and a new Timer.
        splashTimerHandler = SplashTimerHandler()
        splashTimer = Timer()
        // The first run happens at 0 ms, so the counter reaches 3 at about 2000 ms.
        splashTimer!!.schedule(splashTimerHandler, 0, 1000) // schedule task
    }

    /***** Event Handlers  */
    override fun onPause() {
        super.onPause()
        this.applicationPaused = true
        closeSplashTimer()
    }

    override fun onResume() {
        super.onResume()

        if (this.applicationPaused) {
            this.applicationPaused = false

            // After onPause the timer is already null, so this call only guards against a timer
            // that is still live.
            closeSplashTimer() // clean up

            setSplash()
        }
    }

    protected fun closeSplashTimer() {
        if (splashTimer != null) {
            splashTimer!!.cancel()
            splashTimer = null
        }
    }

    /***** Helper Functions  */
    inner class SplashTimerHandler() : TimerTask() {
        var splashTimerCounter = 0

        private val splashTimeOver = Runnable {
            closeSplashTimer()
            startHomeScreen()
        }

        override fun run() {
            this.splashTimerCounter++

            if (this.splashTimerCounter > 2) {

                // run() executes on the Timer's thread, while finishing and starting activities is
                // done on the UI thread.
                runOnUiThread(splashTimeOver)
            }
        }
    }

    private fun startHomeScreen() {
        closeSplashScreen()

        // When tutorialShow is false the introduction opens; otherwise the main screen opens.
        if (!configOptions.tutorialShow) {
            startActivity(Intent(this, Introduction::class.java))
        }
        else {
            startActivity(Intent(this, Principal::class.java))
        }
    }

    private fun closeSplashScreen() {
        closeSplashTimer()
        finish()
    }

    /**
     * Back closes the splash without opening any screen. Every key returns true, so no key reaches
     * the default handling.
     */
    override fun onKeyDown(keycode: Int, event: KeyEvent): Boolean {
        when (keycode) {
            KeyEvent.KEYCODE_BACK -> {
                closeSplashScreen()
            }
        }

        return true
    }
}
