/*
 * Robolectric check that Principal's ad banner stays empty and that copying a verse neither starts
 * another activity nor finishes Principal. The test starts Principal as a returning user, waits
 * for the first verse of Genèse 1 in the pager, and copies it through the row's menu. It then
 * reads the clipboard and the screen title.
 */
package com.fenlera.com.saintebible_bds

import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.gms.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class AdsTest : AppTestBase() {

    @Test
    fun theBannerStaysEmptyAndCopyingAVerseShowsNoAd() {
        val principal = startPrincipal()
        val container = principal.findViewById<FrameLayout>(R.id.ad_view_container)
        val banner = container.getChildAt(0) as AdView
        // The container must hold exactly the AdView; after the copy, the banner is checked to
        // have no children.
        assertEquals(1, container.childCount)

        val pager = principal.findViewById<android.view.View>(R.id.pager)
        val verse = "Au commencement[1], Dieu créa les cieux et la terre."
        // Rows come from Room on a background executor, so the test runs the main looper until the
        // row appears or 10 s pass.
        idleUntil({ rowOf(pager, verse) != null })
        rowOf(pager, verse)!!.findViewById<TextView>(R.id.txtContenidoVerso).performLongClick()
        tapInRow(pager, verse, R.id.open_menu)
        tapPopupItem("Copier")

        // The copy begins with the chapter heading, and the footnote marker moves ahead of the
        // verse text: the stored "Au commencement[1], ..." is copied as "[1] Au commencement,
        // ...".
        assertTrue(clipboardText().startsWith("Genèse 1\n \r[1] Au commencement, Dieu créa les cieux et la terre.\n"))
        // Null means that no activity was started by the copy.
        assertNull(shadowOf(principal).nextStartedActivity)
        assertEquals(0, banner.childCount)
        assertFalse(principal.isFinishing)
        assertEquals("Genèse 1", principal.findViewById<TextView>(R.id.selected_book).text.toString())
    }
}
