/*
 * A dialog that shows one selection fragment at a time in bcv_container and swaps it as the user
 * moves from book to chapter to verse. It is the BCVSelectionListener of each child. The book and
 * chapter handlers write the choice into the shared CurrentSelected and clear the levels below it.
 * The verse handler passes book, chapter and verse to the NotifySelectionCompleted listener and
 * closes the dialog. Starting at a later step relies on CurrentSelected already holding the levels
 * above it.
 */
package com.fenlera.com.saintebible_bds.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.fenlera.com.saintebible_bds.Entities.CurrentSelected
import com.fenlera.com.saintebible_bds.R
import com.fenlera.com.saintebible_bds.utils.BCVSelectionListener
import com.fenlera.com.saintebible_bds.utils.NotifySelectionCompleted

/**
 * Book grid, then chapter grid, then verse grid. Each step is stored in CurrentSelected so the next
 * grid shows the chosen book and chapter; the verse ends the choice.
 */
class BCVDialog : DialogFragment(), BCVSelectionListener {

    enum class BCV { BOOK, CHAPTER, VERSE }

    /**
     * The step shown when the view is created; newInstance sets it and showStep advances it.
     */
    private var step = BCV.BOOK
    /**
     * Kept only as a field, not in the arguments; when it is null, a verse choice just closes the
     * dialog with no callback.
     */
    private var listener: NotifySelectionCompleted? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_bcv, container, false)
        // commit is asynchronous, so the replace runs after the returned view, which contains
        // bcv_container, is attached.
        showStep(step)
        return view
    }

    private fun showStep(next: BCV) {
        step = next
        val fragment: Fragment = when (next) {
            BCV.BOOK -> BookSelectionFragment.newInstance(this)
            BCV.CHAPTER -> ChapterList.newInstance(this)
            BCV.VERSE -> VerseList.newInstance(this)
        }
        // replace drops the previous grid without adding a back-stack entry, so there is no
        // earlier grid to pop back to.
        childFragmentManager.beginTransaction().replace(R.id.bcv_container, fragment).commit()
    }

    override fun onBookSelected(osis: String) {
        CurrentSelected.setBook(osis)
        // Clearing the chapter keeps a chapter chosen under the old book from carrying over to the
        // new one.
        CurrentSelected.clearChapter()
        showStep(BCV.CHAPTER)
    }

    override fun onChapterSelected(number: Int) {
        CurrentSelected.setChapter(number)
        CurrentSelected.clearVerse()
        showStep(BCV.VERSE)
    }

    override fun onVerseSelected(number: Int) {
        // getBook()!! throws if no book was stored, for example when the dialog opens at VERSE
        // without a book selected.
        listener?.onSelectionComplete(CurrentSelected.getBook()!!, CurrentSelected.getChapter(), number)
        dismiss()
    }

    companion object {
        fun newInstance(step: BCV, listener: NotifySelectionCompleted): BCVDialog {
            return BCVDialog().apply {
                this.step = step
                this.listener = listener
            }
        }
    }
}
