/*
 * Shows the chapter numbers of the current book in a three-column grid and reports a tapped number
 * to the BCVSelectionListener given to newInstance. The adapter is built in onAttach, the view in
 * onCreateView, and the data is bound in onResume. onResume reads the book from CurrentSelected
 * each time, so returning to the screen reflects a book changed elsewhere.
 */
package com.fenlera.com.saintebible_bds.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.fenlera.com.saintebible_bds.Adapter.AutoFitGridLayoutManager
import com.fenlera.com.saintebible_bds.Adapter.ChapterListAdapter
import com.fenlera.com.saintebible_bds.Entities.CurrentSelected
import com.fenlera.com.saintebible_bds.R
import com.fenlera.com.saintebible_bds.ViewModel.VerseViewModel
import com.fenlera.com.saintebible_bds.utils.BCVSelectionListener
import com.fenlera.com.saintebible_bds.utils.NumberSelectionListener

class ChapterList : Fragment(), NumberSelectionListener {
    private var adapter: ChapterListAdapter? = null
    private var BCVListener: BCVSelectionListener? = null
    var recyclerView: RecyclerView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_chapterverse_selection, container, false)
        recyclerView = root.findViewById(R.id.chRecyclerView)
        return root
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        adapter = ChapterListAdapter(requireContext(), this)
    }

    /**
     * ChapterListAdapter calls this through the NumberSelectionListener passed in onAttach, and
     * the chapter number goes straight to the listener.
     */
    override fun numberSelected(number: Int) {
        BCVListener!!.onChapterSelected(number)
    }

    override fun onResume() {
        super.onResume()
        val viewModelProvider = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application))
        val mLayoutManager = AutoFitGridLayoutManager(context, 3)
        // CurrentSelected.setContext must already have run, since getBook falls back to
        // ConfigOptions when no book is set.
        val bookDir = CurrentSelected.getBook()
        recyclerView!!.adapter = adapter
        recyclerView!!.layoutManager = mLayoutManager
        recyclerView!!.setHasFixedSize(false)
        // Each emitted list replaces the adapter's chapters through setChapter.
        viewModelProvider.get(VerseViewModel::class.java).getAllChapterFromBook(bookDir).observe(this, { books ->
            adapter!!.setChapter(books)
        })
    }

    private fun setListener(listener: BCVSelectionListener): ChapterList {
        this.BCVListener = listener
        return this
    }

    companion object {
        fun newInstance(listener: BCVSelectionListener): ChapterList {
            return ChapterList().setListener(listener)
        }
    }
}
