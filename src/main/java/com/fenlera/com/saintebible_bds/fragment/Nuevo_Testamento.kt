/*
 * Lists the New Testament books from BookViewModel in a single-column grid, and opens the chapter
 * list of the book the user taps. The adapter is created in onAttach and filled by a LiveData
 * observer that is set up in onCreateView. Creating the view also sets the shared header title and
 * clears readerInd in ConfigOptions. If text-to-speech is speaking, it posts a stopped read status
 * through the activity-scoped ShareViewModel. A tap stores the book's osis in CurrentSelected and
 * pushes ListaCapitulos for that book onto the back stack.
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
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.fenlera.com.saintebible_bds.Adapter.AutoFitGridLayoutManager
import com.fenlera.com.saintebible_bds.Adapter.NewTestamentAdapter
import com.fenlera.com.saintebible_bds.DL.ConfigOptions
import com.fenlera.com.saintebible_bds.Entities.Book
import com.fenlera.com.saintebible_bds.Entities.CurrentSelected
import com.fenlera.com.saintebible_bds.R
import com.fenlera.com.saintebible_bds.ViewModel.BookViewModel
import com.fenlera.com.saintebible_bds.ViewModel.ShareViewModel
import com.fenlera.com.saintebible_bds.utils.ConstantBase

class Nuevo_Testamento : Fragment(), NewTestamentAdapter.OnItemClickListener{

    /**
     * Created in onAttach with this fragment as click listener, before onCreateView binds it.
     */
    private var adapter: NewTestamentAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_nuevo_testamento, container, false)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView_newTestament)
        val application = requireActivity().application
        val instance = ViewModelProvider.AndroidViewModelFactory.getInstance(application)
        val provider = ViewModelProvider(this, instance)
        val layoutManager = AutoFitGridLayoutManager(context, 1)
        val mainLayout: FrameLayout = view.findViewById(R.id.newTestamentoFragment)
        recyclerView.adapter = adapter
        val decoration = DividerItemDecoration(requireActivity().application, DividerItemDecoration.VERTICAL)
        recyclerView.addItemDecoration(decoration)
        recyclerView.layoutManager = layoutManager
        recyclerView.setHasFixedSize(false)
        val viewModel = provider.get(BookViewModel::class.java)
        // The whole book list replaces the adapter's contents on each emission; Nombres_Libros!!
        // requires the emitted list to be non-null.
        viewModel.allNewTestamentBooks.observe(viewLifecycleOwner, Observer { Nombres_Libros -> adapter!!.setBooks(Nombres_Libros!!) })

        val configOptions= ConfigOptions(context)
        // Only dark mode changes the root background, to black.
        if (configOptions.darkMode) {
            mainLayout.setBackgroundColor(Color.parseColor("#000000"))
        }
        // With no host activity, the view is returned before the title, the back key and the
        // reading status are handled.
        val mainActivity = activity ?: return view

        val mEditText = mainActivity.findViewById<TextView>(R.id.selected_book)
        // Sets the activity's shared header to this list's title and disables it.
        mEditText.text = resources.getString(R.string.menu_gallery)
        mEditText.isEnabled = false

        // The root view must hold focus for its key listener to see the back key.
        view.isFocusableInTouchMode = true
        view.requestFocus()
        view.setOnKeyListener { _, keyCode, event ->
            Log.i("Log Back Presed", "keyCode: $keyCode")
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                Log.i("Log Back Presed", "onKey Back listener is working!!!")
                // handle back button: one press sends a down and an up event, and only the up pops
                if (event.action == KeyEvent.ACTION_UP) requireFragmentManager().popBackStack()
                // Consuming both the down and up events keeps the back key from being handled
                // again after this listener pops the stack.
                return@setOnKeyListener true
            }
            // Other keys pass through unhandled.
            false
        }


        // readerInd is cleared every time this view is created, before the speech check below.
        configOptions.readerInd=false
        // ShareViewModel is scoped to the activity, so Principal's observer learns that reading
        // stopped.
        val model = ViewModelProviders.of(requireActivity()).get(ShareViewModel::class.java)
        // ConstantBase.mTTS must already be set, since mTTS!! throws otherwise; the status is
        // posted only while speech is in progress.
        if (ConstantBase.mTTS!!.isSpeaking) {
            model.setStatusRead(false)
        }
        return view
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        adapter = NewTestamentAdapter(context,this)
    }

    /**
     * book!! throws on a null book; the osis key goes both to CurrentSelected and to
     * ListaCapitulos, which also receives the human name.
     */
    override fun onItemClick(book: Book?) {
        CurrentSelected.book = (book!!.osis)
        val myFragment = ListaCapitulos(book.osis,book.human)
        val activity = requireActivity()
        val fragmentManager = activity.supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.main_container_wrapper, myFragment).addToBackStack(null)
        fragmentTransaction.commit()
    }
}
