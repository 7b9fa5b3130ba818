/*
 * Hosts navigation fragments behind a bottom navigation bar, with home and favoritos as top-level
 * destinations that show no up arrow. The back key must be pressed twice within 2 seconds to
 * finish the activity; a single press only shows a toast.
 */
package com.fenlera.com.saintebible_bds

import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import com.google.android.material.bottomnavigation.BottomNavigationView

class VerseByCategory : AppCompatActivity() {
    /**
     * Set by the first back press and cleared 2000 ms later by a delayed reset.
     */
    var doubleBackToExitPressedOnce = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verse_by_category)
        val navView: BottomNavigationView = findViewById(R.id.nav_view)
        val navController = findNavController(R.id.nav_host_fragment)
        val appBarConfiguration = AppBarConfiguration.Builder(
                setOf(
                        R.id.navigation_home, R.id.navigation_favoritos
                )
        ).setOpenableLayout(null) // optionally include your [OpenableLayout] if you have one
                .setFallbackOnNavigateUpListener { false }
                .build()
        setupActionBarWithNavController(navController, appBarConfiguration)
        navView.setupWithNavController(navController)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {

        // This branch runs only while the 2-second window is open. A second back press here
        // finishes the activity.
        if (doubleBackToExitPressedOnce) {
            when (keyCode) {
                KeyEvent.KEYCODE_BACK -> finish()
            }
            return super.onKeyDown(keyCode, event)
        }
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                doubleBackToExitPressedOnce = true

                Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show()

                // Handler() binds to the current thread's looper, here the UI thread, so the reset
                // runs on that thread.
                Handler().postDelayed( { doubleBackToExitPressedOnce = false }, 2000)
            }
        }

        // Returning without calling super skips the default back handling, so the first press does
        // not close the activity. Other keys also skip it when the window is closed.
        return false
    }

}
