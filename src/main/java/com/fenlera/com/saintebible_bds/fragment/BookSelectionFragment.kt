/*
 * Shows the list of books in a two-column grid and forwards taps to a BCVSelectionListener. The
 * listener must be supplied through newInstance before onCreate, which hands it to the adapter.
 * onCreateView then binds the adapter and observes BookViewModel.allBooks, pushing each new list
 * into the adapter for as long as the view lives.
 */
package com.fenlera.com.saintebible_bds.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.fenlera.com.saintebible_bds.Adapter.AutoFitGridLayoutManager
import com.fenlera.com.saintebible_bds.Adapter.BookSelectionRecyclerViewAdapter
import com.fenlera.com.saintebible_bds.R
import com.fenlera.com.saintebible_bds.ViewModel.BookViewModel
import com.fenlera.com.saintebible_bds.utils.BCVSelectionListener
import java.util.Observable
import java.util.Observer

class BookSelectionFragment : Fragment(), Observer {
    private var adapter: BookSelectionRecyclerViewAdapter? = null
    private var BCVListener: BCVSelectionListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only newInstance sets BCVListener, so a fragment created any other way reaches this line
        // with null and the !! throws.
        adapter = BookSelectionRecyclerViewAdapter(requireContext(), BCVListener!!)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.fragment_book_selection, container, false)
        val recyclerView: RecyclerView = view.findViewById(R.id.Booklist)
        val bookViewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application)).get(BookViewModel::class.java)
        val mLayoutManager = AutoFitGridLayoutManager(context, 2)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = mLayoutManager
        recyclerView.setHasFixedSize(false)

        // Observing with viewLifecycleOwner ties updates to the view, so a recreated view gets a
        // fresh subscription without stacking old ones.
        bookViewModel.allBooks.observe(viewLifecycleOwner) { books -> adapter!!.setBooks(books) }

        return view
    }

    override fun update(o: Observable, arg: Any) {}

    private fun setListener(listener: BCVSelectionListener): BookSelectionFragment {
        BCVListener = listener
        return this
    }

    companion object {
        fun newInstance(listener: BCVSelectionListener): BookSelectionFragment {
            return BookSelectionFragment().setListener(listener)
        }
    }
}
