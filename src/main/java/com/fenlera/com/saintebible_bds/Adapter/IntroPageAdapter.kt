/*
 * Feeds a ViewPager2 with a fixed five intro pages. Each page is a new IntroSliderFragment built
 * from its position, 0 to 4, and FragmentStateAdapter keeps its state under the given manager and
 * lifecycle.
 */
package com.fenlera.com.saintebible_bds.Adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.fenlera.com.saintebible_bds.fragment.IntroSliderFragment

class IntroPageAdapter (fragmentManager: FragmentManager, lifecycle: Lifecycle) : FragmentStateAdapter(fragmentManager, lifecycle) {

    // number of intro pages to display
    private val numberOfPage = 5

    override fun createFragment(position: Int): Fragment = IntroSliderFragment.newInstance(position)

    override fun getItemCount(): Int {
        return numberOfPage
    }


}
