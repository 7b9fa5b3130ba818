/*
 * Shows the chapters of one book as a grid and opens the verse list for the chapter the user taps.
 * The fragment lifecycle runs onAttach, which creates the adapter, before onCreateView binds that
 * adapter to the RecyclerView. The LiveData observer then fills the adapter with the chapters that
 * VerseViewModel returns for bookid. A tap stores the chapter in the shared CurrentSelected object
 * and replaces the activity's main container with ListaVersos on the back stack. A key listener on
 * the root view pops that stack when the back key is released.
 */
package com.fenlera.com.saintebible_bds.fragment

import android.content.Context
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
import com.fenlera.com.saintebible_bds.Adapter.ChapterAdapter
import com.fenlera.com.saintebible_bds.DL.ConfigOptions
import com.fenlera.com.saintebible_bds.Entities.CurrentSelected
import com.fenlera.com.saintebible_bds.R
import com.fenlera.com.saintebible_bds.ViewModel.VerseViewModel

/**
 * A simple [Fragment] subclass.
 */
class ListaCapitulos : Fragment, ChapterAdapter.OnItemClickListener {

    /**
     * Created in onAttach with this fragment as its click listener, so it is null until the
     * fragment is attached.
     */
    private var adapter: ChapterAdapter? = null
    /**
     * Book key from the two-argument constructor; it selects which chapters are loaded and is
     * passed on to ListaVersos together with NombreCapitulo.
     */
    private var bookid: String? = null
    private var NombreCapitulo: String? = null


    /**
     * Leaves bookid and NombreCapitulo null.
     */
    internal constructor()

    internal constructor(bookID: String?, Nombre:String?) {
        this.bookid=bookID
        this.NombreCapitulo=Nombre
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.fragment_lista_capitulos, container, false)
        val recyclerView = view.findViewById<RecyclerView>(R.id.chapterRecyclerView)
        val application = requireActivity().application
        val instance = ViewModelProvider.AndroidViewModelFactory.getInstance(application)
        val provider = ViewModelProvider(this, instance)
        val layoutManager = AutoFitGridLayoutManager(context, 4)
        val mainLayout: FrameLayout = view.findViewById(R.id.listaCapitulosFragment)
        recyclerView.adapter = adapter
        val decoration = DividerItemDecoration(requireActivity().application, DividerItemDecoration.VERTICAL)
        recyclerView.addItemDecoration(decoration)
        recyclerView.layoutManager = layoutManager
        recyclerView.setHasFixedSize(false)
        val viewModel = provider.get(VerseViewModel::class.java)
        // Observing with viewLifecycleOwner stops updates once the view is destroyed; each
        // emission hands the whole chapter list to the adapter.
        viewModel.getAllChapterFromBook(bookid).observe(viewLifecycleOwner, Observer { chapters -> adapter!!.setChapters(chapters)
        })

        val configOptions= ConfigOptions(context)
        // Only dark mode overrides the background, so otherwise the colour from the layout stays.
        if (configOptions.darkMode) {
            mainLayout.setBackgroundColor(Color.parseColor("#000000"))
        }
        // Without a host activity, the view is returned without the title change or the back
        // handling below.
        val mainActivity = activity ?: return view

        // The title view belongs to the activity and is shared by all three lists; each one
        // overwrites its text and disables it.
        val mEditText = mainActivity.findViewById<TextView>(R.id.selected_book)
        mEditText.text = getString(R.string.TituloCapitulos)
        mEditText.isEnabled = false

        // A key listener only receives key events while its view holds focus, so the root view is
        // made focusable and asks for focus.
        view.isFocusableInTouchMode = true
        view.requestFocus()
        view.setOnKeyListener { _, keyCode, event ->
            Log.i("Log Back Presed", "keyCode: $keyCode")
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                Log.i("Log Back Presed", "onKey Back listener is working!!!")
                // handle back button: one press sends a down and an up event, and only the up pops

                if (event.action == KeyEvent.ACTION_UP) requireFragmentManager().popBackStack()
                // Returning true consumes both events of the back key, so it is not handled again.
                return@setOnKeyListener true
            }
            // Keys other than back are left to the normal handling.
            false
        }


        return view
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        adapter = ChapterAdapter(context, this)
    }

    /**
     * The chapter is stored before navigating; item!! throws if the adapter reports a null
     * chapter, and addToBackStack lets the back key return to this list.
     */
    override fun onItemClick(item: Int?) {
        CurrentSelected.chapter = item
        val myFragment = ListaVersos(bookid, item!!, NombreCapitulo)
        val activity = requireActivity()
        val fragmentManager = activity.supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.main_container_wrapper, myFragment).addToBackStack(null)
        fragmentTransaction.commit()
    }
}
