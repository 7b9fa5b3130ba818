/*
 * Shows the verses of one chapter as a grid and hands the tapped verse to the host activity. The
 * book and chapter come from the constructor that ListaCapitulos calls. onAttach creates the
 * adapter before onCreateView binds it and observes VerseViewModel for that book and chapter.
 * Release of the back key pops the back stack to the chapter list. A tap records the verse in
 * CurrentSelected, passes book, chapter and verse to Principal.onSelectionComplete and then starts
 * Principal with a plain intent.
 */
package com.fenlera.com.saintebible_bds.fragment

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.fenlera.com.saintebible_bds.Adapter.AutoFitGridLayoutManager
import com.fenlera.com.saintebible_bds.Adapter.VersesAdapter
import com.fenlera.com.saintebible_bds.DL.ConfigOptions
import com.fenlera.com.saintebible_bds.Entities.CurrentSelected
import com.fenlera.com.saintebible_bds.Principal
import com.fenlera.com.saintebible_bds.R
import com.fenlera.com.saintebible_bds.ViewModel.VerseViewModel
import com.fenlera.com.saintebible_bds.utils.NotifySelectionCompleted

/**
 * A simple [Fragment] subclass.
 */
class ListaVersos : Fragment, VersesAdapter.OnItemClickListener {
    /**
     * Created in onAttach with this fragment as listener, so it exists before onCreateView uses
     * it.
     */
    private  var adapter: VersesAdapter? = null
    private  var bookid: String? = null
    /**
     * Chapter number used, together with bookid, to query the verses; 0 when the no-argument
     * constructor was used.
     */
    private var Chapter: Int = 0
    var notifySelectionCompleted: NotifySelectionCompleted? = null


    internal constructor()

    internal constructor(bookID: String?, chapterID: Int,Nombre:String?) {
        this.bookid=bookID
        this.Chapter=chapterID
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_lista_versos, container, false)
        val recyclerView = view.findViewById<RecyclerView>(R.id.versesRecyclerView)
        val application = requireActivity().application
        val instance = ViewModelProvider.AndroidViewModelFactory.getInstance(application)
        val provider = ViewModelProvider(this, instance)
        val layoutManager = AutoFitGridLayoutManager(context, 4)
        val mainLayout: FrameLayout = view.findViewById(R.id.listaVersosFragment)
        recyclerView.adapter = adapter
        val decoration = DividerItemDecoration(requireActivity().application, DividerItemDecoration.VERTICAL)
        recyclerView.addItemDecoration(decoration)
        recyclerView.layoutManager = layoutManager
        recyclerView.setHasFixedSize(false)
        val viewModel = provider.get(VerseViewModel::class.java)
        // Each emission of verses replaces the adapter's contents through setChapters, and it
        // happens only while the view lifecycle is active.
        viewModel.getAllVerseFromChapterBook(bookid, Chapter).observe(viewLifecycleOwner, Observer { verses -> adapter!!.setChapters(verses) })

        val configOptions= ConfigOptions(context)
        // Dark mode paints the root layout black; otherwise it keeps its layout background.
        if (configOptions.darkMode) {
            mainLayout.setBackgroundColor(Color.parseColor("#000000"))
        }
        // If the fragment has no activity, the view is returned without the title update and the
        // back-key listener.
        val mainActivity = activity ?: return view

        // Retitles the activity's shared header for the verse list and disables it.
        val mEditText = mainActivity.findViewById<TextView>(R.id.selected_book)
        mEditText.text = getString(R.string.tituloVersos)
        mEditText.isEnabled = false

        // Focus is required so that the root view's key listener gets the back key.
        view.isFocusableInTouchMode = true
        view.requestFocus()
        view.setOnKeyListener { _, keyCode, event ->
            Log.i("Log Back Presed", "keyCode: $keyCode")
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                Log.i("Log Back Presed", "onKey Back listener is working!!!")
                // handle back button: one press sends a down and an up event, and only the up pops
                if (event.action == KeyEvent.ACTION_UP) requireFragmentManager().popBackStack()
                // true consumes both events of the back key, which returns to the chapter list.
                return@setOnKeyListener true
            }
            // Other keys are not consumed.
            false
        }
        return view
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        adapter = VersesAdapter(context,this)
    }

    /**
     * The host must be Principal, because the cast fails for any other activity, and bookid must
     * be set, because bookid!! throws when it is null. The selection is reported to the activity
     * before Principal is started.
     */
    override fun onItemClick(verse: Int) {
        CurrentSelected.verse=verse
        val activity = getActivity() as Principal?
        activity!!.onSelectionComplete(bookid!!, Chapter,verse)
        val intent = Intent(context, Principal::class.java)
        startActivity(intent)
    }
}
