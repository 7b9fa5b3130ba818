/*
 * Shows the verses of the chapter held in CurrentSelected as a three-column number grid and
 * reports a tapped number as a verse choice. The BCVSelectionListener must be given through
 * newInstance or setListener before a number is tapped, because numberSelected dereferences it
 * with !!. onResume rebuilds the list binding and subscribes to the chapter's verses, and
 * onDestroy sets a touch flag on the activity-scoped ShareViewModel.
 */
package com.fenlera.com.saintebible_bds.fragment

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.fenlera.com.saintebible_bds.Adapter.AutoFitGridLayoutManager
import com.fenlera.com.saintebible_bds.Adapter.VerseListAdapter
import com.fenlera.com.saintebible_bds.Entities.CurrentSelected
import com.fenlera.com.saintebible_bds.R
import com.fenlera.com.saintebible_bds.ViewModel.ShareViewModel
import com.fenlera.com.saintebible_bds.ViewModel.VerseViewModel
import com.fenlera.com.saintebible_bds.utils.BCVSelectionListener
import com.fenlera.com.saintebible_bds.utils.NumberSelectionListener

class  VerseList : Fragment,
        NumberSelectionListener
{

    private var adapter: VerseListAdapter? = null
    var recyclerView: RecyclerView? = null
    private var shareViewModel: ShareViewModel? = null
    private var mListener: OnFragmentInteractionListener? = null

    // Set only through setListener.
    private var BCVListener: BCVSelectionListener? = null

    // The framework recreates fragments through this no-argument constructor.
    constructor() : super() {}


    companion object {

        fun newInstance(listener: BCVSelectionListener): VerseList {
            return VerseList().setListener(listener)
        }
    }

    // Returns this so newInstance can build and configure in one expression.
    fun setListener(listener: BCVSelectionListener): VerseList {
        BCVListener = listener
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so other fragments of the same activity share this
        // ShareViewModel.
        shareViewModel = ViewModelProviders.of(requireActivity()).get(ShareViewModel::class.java)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view =
                inflater.inflate(R.layout.fragment_chapterverse_selection, container, false)
        recyclerView = view.findViewById<RecyclerView>(R.id.chRecyclerView)
        return view
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Passing this as the NumberSelectionListener sends taps to numberSelected.
        adapter = VerseListAdapter(requireContext(), this)

        // The host context must implement OnFragmentInteractionListener, otherwise attaching
        // throws RuntimeException.
        if (context is OnFragmentInteractionListener) mListener =
                context else throw RuntimeException(
                context.toString() + " must implement OnFragmentInteractionListener"
        )
    }

    override fun onDetach() {
        super.onDetach()
        mListener = null
    }
    override fun numberSelected(number: Int) {

        // The tapped grid number is forwarded as the verse number.
        BCVListener!!.onVerseSelected(number)
    }
    override fun onResume() {
        super.onResume()
        val application = requireActivity().application
        val viewModelFactory = ViewModelProvider.AndroidViewModelFactory.getInstance(application)
        val mViewModel = ViewModelProvider(this, viewModelFactory!!)
            .get(VerseViewModel::class.java)
        val layoutManager = AutoFitGridLayoutManager(context, 3)
        // Book and chapter are read at each resume; the chapter must be non-null, because of the
        // !! below.
        val book = CurrentSelected.book
        val chapter = CurrentSelected.chapter
        recyclerView!!.adapter = adapter
        recyclerView!!.layoutManager = layoutManager
        recyclerView!!.setHasFixedSize(false)
        // Each emitted verse list replaces the adapter's contents.
        mViewModel.getAllVerseFromChapterBook(book, chapter!!).observe(
                this
        ) { verses -> adapter!!.setChapter(verses) }
    }

    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(uri: Uri?)
    }

    override fun onDestroy() {
        // Sets the touch flag on the shared model before the fragment is destroyed.
        shareViewModel!!.setTouchVerse(true)
        super.onDestroy()
    }
}
