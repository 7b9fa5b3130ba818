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
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

import com.fenlera.com.saintebible_bds.Adapter.AncientTestamentAdapter
import com.fenlera.com.saintebible_bds.Adapter.AutoFitGridLayoutManager
import com.fenlera.com.saintebible_bds.DL.ConfigOptions
import com.fenlera.com.saintebible_bds.Entities.Book
import com.fenlera.com.saintebible_bds.Entities.CurrentSelected
import com.fenlera.com.saintebible_bds.R
import com.fenlera.com.saintebible_bds.ViewModel.BookViewModel
import com.fenlera.com.saintebible_bds.ViewModel.ShareViewModel
import com.fenlera.com.saintebible_bds.utils.ConstantBase

/**
 * A simple [Fragment] subclass.
 */
class Viejo_Testamento : Fragment(), AncientTestamentAdapter.OnItemClickListener {
    /**
     * Created in onAttach, which runs before onCreateView, so the observer below can assume it is
     * non-null.
     */
    private var adapter: AncientTestamentAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {       //inflate view
        //Must have this to show menu in fragment
        val view = inflater.inflate(R.layout.fragment_viejo_testamento, container, false)
        setHasOptionsMenu(true)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView_acientTestament)
        //ViewModelProvider init
        val application = requireActivity().application
        val factory = ViewModelProvider.AndroidViewModelFactory.getInstance(application)
        // Scoped to this fragment, so each new instance of the list gets its own BookViewModel.
        val bookViewModel = ViewModelProvider(this, factory).get(BookViewModel::class.java)
        //layoutmanager
        val layoutManager: AutoFitGridLayoutManager = AutoFitGridLayoutManager(context, 1)
        //get container
        val container: FrameLayout = view.findViewById(R.id.ancientTestamentFragment)
        //Set Adapter
        recyclerView.adapter = adapter
        //Decorate
        recyclerView.addItemDecoration(DividerItemDecoration(requireActivity().application, DividerItemDecoration.VERTICAL))
        //Set Layout manager
        recyclerView.layoutManager = layoutManager
        //Set autofit
        recyclerView.setHasFixedSize(false)
        //Set data inside view model
        bookViewModel.allAncientTestamentBooks.observe(viewLifecycleOwner)
        {
            // Runs on every emission while the view lifecycle is active and replaces the adapter's
            // whole book list.
            adapter!!.setBooks(it)
        }
        //Data base
        val configOptions = ConfigOptions(context)
        //Set color active selected
        val isDarkModeActive = configOptions.darkMode
        //if is active dark mode
        if (isDarkModeActive) {
            //UseDarkMode
            container.setBackgroundColor(Color.parseColor("#000000"))
        }
        //Update text view
        val activity = activity ?: return view
        //Selected book
        val bookScreen = activity.findViewById<TextView>(R.id.selected_book)
        // selected_book is in the activity's layout, not this fragment's. While this list is shown
        // it reads as the home label and cannot be clicked.
        bookScreen.text=resources.getString(R.string.menu_home)
        bookScreen.isEnabled=false
        // The view must be focusable in touch mode and hold focus, or the key listener below never
        // receives the back key.
        view.isFocusableInTouchMode = true
        view.requestFocus()
        // Back pops this fragment's back stack once, on the key's up event, and returns true so
        // both events are consumed. Any other key returns false and keeps propagating.
        view.setOnKeyListener { v, keyCode, event ->
            Log.i("Log Back Presed", "keyCode: " + keyCode)
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                Log.i("Log Back Presed", "onKey Back listener is working!!!")
                if (event.action == KeyEvent.ACTION_UP) requireFragmentManager().popBackStack()
                true
            } else false
        }
        // readerInd is cleared each time this list view is created.
        configOptions.readerInd=false

        // Scoped to the activity, so Principal's observer learns that reading stopped.
        val model = ViewModelProviders.of(requireActivity()).get(ShareViewModel::class.java)


        val mTTS = ConstantBase.mTTS
        // ConstantBase.mTTS must already be set; the !! throws otherwise. The read status reported
        // as false is what stops the speech, in Principal's observer.
        if (mTTS!!.isSpeaking) {
            model.setStatusRead(false)
        }

        return view
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Uses the attach context; this fragment receives row clicks through onItemClick.
        adapter = AncientTestamentAdapter(context, this) //'this' implements the click listener
    }

    override fun onItemClick(item: Book?) { //fires whenever a row is clicked
        // Assumes the adapter never passes a null book. The selected osis is stored globally
        // before the chapter list opens.
        CurrentSelected.book = item!!.osis
        val fragment: Fragment = ListaCapitulos(item.osis, item.human)
        val fragmentManager = requireActivity().supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        // Replacing the main container and adding to the back stack lets back return to this list.
        transaction.replace(R.id.main_container_wrapper, fragment)
        transaction.addToBackStack(null)
        transaction.commit()
    }


}
