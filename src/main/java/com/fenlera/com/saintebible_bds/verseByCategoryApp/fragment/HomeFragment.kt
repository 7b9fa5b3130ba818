/*
 * Shows the fixed category list from ConstantBase in an auto-fit grid. Tapping a category
 * navigates to the verse list for that category's theme. Dark mode only changes the layout
 * background to black.
 */
package com.fenlera.com.saintebible_bds.verseByCategoryApp.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.fenlera.com.saintebible_bds.Adapter.AutoFitGridLayoutManager
import com.fenlera.com.saintebible_bds.DL.ConfigOptions
import com.fenlera.com.saintebible_bds.R
import com.fenlera.com.saintebible_bds.ViewModel.VerseViewModel
import com.fenlera.com.saintebible_bds.utils.ConstantBase
import com.fenlera.com.saintebible_bds.verseByCategoryApp.adapter.VerseCategoryAdapter
import com.fenlera.com.saintebible_bds.verseByCategoryApp.entities.Category

class HomeFragment : Fragment(), VerseCategoryAdapter.OnItemClickListener {

    private lateinit var verseViewModel: VerseViewModel
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: VerseCategoryAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Scoped to the activity, so the same instance survives fragment recreation and is shared
        // with the activity's other fragments.
        verseViewModel = ViewModelProvider(requireActivity(), ViewModelProvider.AndroidViewModelFactory
                .getInstance(requireActivity().application)).get(VerseViewModel::class.java)
        val actionBar = (activity as AppCompatActivity).supportActionBar
        // Requires the host to be an AppCompatActivity with a support action bar; otherwise the
        // cast or the !! throws.
        actionBar!!.title = getString(R.string.title_home)
        val root = inflater.inflate(R.layout.fragment_home, container, false)
        val layoutManager =  AutoFitGridLayoutManager(context, 3)
        recyclerView = root.findViewById(R.id.categoryRecycler)
        val backgroundLayout : ConstraintLayout? = root.findViewById(R.id.home_category_layout)
        val darkMode =ConfigOptions(context).darkMode
        // Light mode keeps the layout's own background. A null flag or a missing
        // home_category_layout throws here.
        if (darkMode!!){
            backgroundLayout!!.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorBlack))
        }

        // toMutableList copies the category list, so changes the adapter makes never reach
        // ConstantBase's list.
        adapter = VerseCategoryAdapter(requireContext(), ConstantBase.categoryList.toMutableList(), this)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        adapter.notifyDataSetChanged()
        return root
    }

    override fun onItemClick(category: Category?) {
        val theme :String? = category?.theme
        // A null category or theme throws here, because the generated action takes a non-null
        // theme.
        val directions = HomeFragmentDirections.actionNavigationHomeToNavigationVerseDetailedList(theme = theme!!)
        findNavController().navigate(directions)
    }
}
