/*
 * Each test drives Principal through the action buttons or the drawer, as a user would. It waits
 * until the target fragment is resumed, or a started activity is queued, before reading anything.
 * The what's-new test relies on the stored app version in ConfigOptions, which one start both
 * reads and updates.
 */
package com.fenlera.com.saintebible_bds

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.fenlera.com.saintebible_bds.DL.ConfigOptions
import com.fenlera.com.saintebible_bds.fragment.Fragment_Novedades
import com.fenlera.com.saintebible_bds.fragment.Notes
import com.fenlera.com.saintebible_bds.fragment.information
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The information screen, the what's-new dialog and sharing the app. */
class InfoAndShareTest : AppTestBase() {

    @Test
    fun informationScreenShowsTheAboutTextAndContactOpensAnEmail() {
        val principal = startPrincipal()
        principal.findViewById<View>(R.id.add_acciones).performClick()
        principal.findViewById<View>(R.id.add_informacion).performClick()
        // The test waits for resumed and not merely added, so requireView below finds a created
        // view.
        idleUntil({ principal.supportFragmentManager.fragments.any { it is information && it.isResumed } })
        val info = principal.supportFragmentManager.fragments.first { it is information }.requireView()

        assertEquals("À propos", principal.findViewById<TextView>(R.id.selected_book).text.toString())
        assertTrue(texts(info).any { it.startsWith("Sainte Bible") && it.contains("verset") })
        info.findViewById<View>(R.id.btnContactenos).performClick()

        // Contact wraps the email in a chooser, and the SENDTO intent is taken from its
        // EXTRA_INTENT.
        val chooser = shadowOf(principal).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val email = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, email.action)
        assertEquals("mailto", email.data!!.scheme)
        // Only the prefix up to "&body=" is fixed. The subject is the app name passed through
        // Uri.encode, so its space becomes %20.
        assertTrue(email.data.toString().startsWith("mailto:contact@mail.example?&subject=" + Uri.encode("Sainte Bible") + "&body="))
    }

    @Test
    fun backOnInformationReturnsToTheScreenBelowIt() {
        val principal = touchedPrincipalWith(R.id.nav_marcador, R.id.nav_favoritos)
        // Favorites closed by Back gives the action buttons back while Notes shows.
        pressBack(principal)
        // isShown is false while the button or any parent is hidden, so this waits for it to be
        // visible on screen.
        idleUntil({ principal.findViewById<View>(R.id.add_acciones).isShown })
        principal.findViewById<View>(R.id.add_acciones).performClick()
        principal.findViewById<View>(R.id.add_informacion).performClick()
        idleUntil({ principal.shownScreen() is information })
        assertBackReturnsTo(principal, Notes::class.java)
    }

    @Test
    fun whatsNewShowsOnceAfterAVersionIncrease() {
        returningUser()
        // Storing version 0 as the last one seen makes the next start count as an upgrade.
        ConfigOptions(app).set_app_version(0)
        val updated = startApp() as Principal
        idleUntil({ updated.supportFragmentManager.fragments.any { it is Fragment_Novedades && it.isResumed } })
        val news = updated.supportFragmentManager.fragments.first { it is Fragment_Novedades }.requireView()
        assertTrue(news.isShown && texts(news).contains("Nouveautés"))
        // Showing the dialog stores version 1, and that stored value is what keeps it from showing
        // again.
        assertEquals(1, ConfigOptions(app).get_app_version())

        val again = startApp() as Principal
        // The second start runs with version 1 already stored and must add no Fragment_Novedades
        // at all.
        assertFalse(again.supportFragmentManager.fragments.any { it is Fragment_Novedades })
    }

    @Test
    fun drawerShareSendsTheAppTitleAndWebPage() {
        val principal = startPrincipal()
        tapText(principal.navigationView, "Partager l'application")

        val share = shadowOf(principal).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("text/plain", share.type)
        // The shared text is the app title, a newline, then the web page address.
        assertEquals("Sainte Bible\nhttps://example.org/sainte-bible", share.getStringExtra(Intent.EXTRA_TEXT))
    }
}
