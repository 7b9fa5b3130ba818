/*
 * Shows the intro pages in a ViewPager2 fed by IntroPageAdapter and moves through them with a
 * single Next button. Each tap advances one page. A tap on the last page records that the tutorial
 * was shown, starts Principal and finishes this activity.
 */
package com.fenlera.com.saintebible_bds

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.widget.ViewPager2
import com.fenlera.com.saintebible_bds.Adapter.IntroPageAdapter
import com.fenlera.com.saintebible_bds.DL.ConfigOptions

/**
 * First-run introduction: five pages, then Principal. Finishing it stores tutorialShow, so later
 * starts go straight to Principal.
 */
class Introduction : AppCompatActivity() {

    private lateinit var pager: ViewPager2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_introduction)
        pager = findViewById(R.id.intro_pager)
        val adapter = IntroPageAdapter(supportFragmentManager, lifecycle)
        pager.adapter = adapter
        findViewById<Button>(R.id.btn_intro_next).setOnClickListener {
            // currentItem is zero-based. With an itemCount of 5, taps on pages 0 to 3 advance; on
            // page 4, 4 + 1 = 5 is not below 5, so that tap ends the intro.
            if (pager.currentItem + 1 < adapter.itemCount) {
                pager.currentItem = pager.currentItem + 1
            } else {
                ConfigOptions(this).setTutorialShow(true)
                startActivity(Intent(this, Principal::class.java))
                // Finishing removes the intro from the task, so Back from Principal does not
                // return to it.
                finish()
            }
        }
    }
}
