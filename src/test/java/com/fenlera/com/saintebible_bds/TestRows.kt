package com.fenlera.com.saintebible_bds

import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.fenlera.com.saintebible_bds.Entities.CurrentSelected
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowInstrumentation

/** Starts the Principal that intent opens and checks that it reads title on page, with verse current. */
fun AppTestBase.assertReaderOpensAt(intent: Intent, title: String, page: Int, verse: Int) {
    val reader = Robolectric.buildActivity(Principal::class.java, intent).setup().get()
    idleUntil({ reader.findViewById<TextView>(R.id.selected_book).text.toString() == title })
    assertEquals(title, reader.findViewById<TextView>(R.id.selected_book).text.toString())
    assertEquals(page, reader.findViewById<ViewPager2>(R.id.pager).currentItem)
    assertEquals(verse, CurrentSelected.getVerse())
}

/** Taps the view with this id in the list row that shows text, once that view is shown. */
fun AppTestBase.tapInRow(root: View, text: String, id: Int) {
    idleUntil({ rowOf(root, text)?.findViewById<View>(id)?.isShown == true })
    rowOf(root, text)!!.findViewById<View>(id).performClick()
    idleFor(300)
}

/** The row (a direct child of a RecyclerView) that shows text, after laying out the lists. */
fun AppTestBase.rowOf(root: View, text: String): View? {
    views(root).filterIsInstance<RecyclerView>().forEach { it.laidOut() }
    var view: View = views(root).filterIsInstance<TextView>().firstOrNull { it.text.toString() == text } ?: return null
    while (view.parent !is RecyclerView) view = view.parent as? View ?: return null
    return view
}

/** Taps the entry with this title in the popup menu that is showing. */
fun AppTestBase.tapPopupItem(title: String) {
    val list = views(shadowOf(app).latestPopupWindow.contentView).filterIsInstance<ListView>().first()
    val position = (0 until list.adapter.count).first { (list.adapter.getItem(it) as MenuItem).title == title }
    list.performItemClick(null, position, list.adapter.getItemId(position))
    idleFor(300)
}

/** The text on the clipboard. */
fun AppTestBase.clipboardText(): String =
    app.getSystemService(android.content.ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString()

/** Touch mode, which a device enters at the first tap: views then take focus as they do there. */
fun AppTestBase.touchMode() = ShadowInstrumentation.getInstrumentation().setInTouchMode(true)

/** One press of the Back key as a device sends it, a key-down then a key-up, to the activity. */
fun AppTestBase.pressBack(activity: Activity) {
    activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
    activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
}

/** The screen that Principal's main container shows. */
fun Principal.shownScreen() = supportFragmentManager.findFragmentById(R.id.main_container_wrapper)

/** Principal in touch mode, as a device is after a tap, with these drawer entries chosen one after the other. */
fun AppTestBase.touchedPrincipalWith(vararg entries: Int): Principal {
    touchMode()
    val principal = startPrincipal()
    entries.forEach { principal.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(it, 0) }
    idleUntil({ principal.supportFragmentManager.backStackEntryCount == entries.size })
    return principal
}

/** Presses Back once on the screen shown, which must give way to the one below it, and to that one only. */
fun AppTestBase.assertBackReturnsTo(principal: Principal, below: Class<*>) {
    pressBack(principal)
    idleFor(300)
    assertEquals(1, principal.supportFragmentManager.backStackEntryCount)
    assertTrue(below.isInstance(principal.shownScreen()))
}
