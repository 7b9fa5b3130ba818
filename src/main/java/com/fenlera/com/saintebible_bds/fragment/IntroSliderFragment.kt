/*
 * A page fragment for the intro pager. newInstance puts the page index into the arguments bundle,
 * and onCreateView reads it back to pick the matching entries of the intro_titles and intro_texts
 * string arrays. Because the index lives in the arguments, the system can rebuild the page after
 * recreation.
 */
package com.fenlera.com.saintebible_bds.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.fenlera.com.saintebible_bds.R

/**
 * One page of the introduction: the title and text at its position in the intro arrays.
 */
class IntroSliderFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_intro_slider, container, false)
        // requireArguments throws when the fragment was made without newInstance. An index past
        // the end of either array throws ArrayIndexOutOfBoundsException, so both arrays need an
        // entry for each position the pager asks for.
        val position = requireArguments().getInt(ARG_POSITION)
        view.findViewById<TextView>(R.id.intro_title).text = resources.getStringArray(R.array.intro_titles)[position]
        view.findViewById<TextView>(R.id.intro_text).text = resources.getStringArray(R.array.intro_texts)[position]
        return view
    }

    companion object {
        private const val ARG_POSITION = "position"

        fun newInstance(position: Int): IntroSliderFragment {
            return IntroSliderFragment().apply {
                arguments = Bundle().apply { putInt(ARG_POSITION, position) }
            }
        }
    }
}
