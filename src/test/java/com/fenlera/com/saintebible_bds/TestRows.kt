package com.fenlera.com.saintebible_bds

import android.view.MenuItem
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Shadows.shadowOf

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
