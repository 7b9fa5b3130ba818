/*
 * Feeds a fixed list of fragments to a ViewPager2 and forwards reading actions to the fragment at
 * a given page index; createFragment returns the held instance instead of building a new one.
 */
package com.fenlera.com.saintebible_bds.Adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.fenlera.com.saintebible_bds.Entities.Verses
import com.fenlera.com.saintebible_bds.fragment.VerseFragment

import java.util.ArrayList

class ScreenSlidePagerAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle, fragmentsList: ArrayList<Fragment>)
    : FragmentStateAdapter(fragmentManager, lifecycle) {
    private val fragmentsList: ArrayList<Fragment>

    init{
        this.fragmentsList = fragmentsList
    }

    override fun createFragment(position: Int): Fragment {
        return fragmentsList[position]
    }

    override fun getItemCount(): Int {
        return fragmentsList.size
    }

    /**
     * The helpers below cast the fragment at the given index to VerseFragment, so any page reached
     * through them must be one, and a negative index returns null or does nothing.
     */
    fun verseContent(fragment : Int, verse : Int) : Verses?{

        return if(fragment >= 0){
            (fragmentsList[fragment] as VerseFragment).GetVersiculoBiblia(verse)
        }else
            null

    }

    fun verseHeader(fragment : Int, bookId: String, chapter: Int, verse: Int) : String?{

        return if(fragment >= 0){
            (fragmentsList[fragment] as VerseFragment).getVerseHeader(bookId, chapter, verse)
        }else
            null

    }

    /**
     * This helper has no index check, so the index must lie within the list.
     */
    fun chapterVerseCount(fragment : Int) : Int {
        return (fragmentsList[fragment] as VerseFragment).GetChapterVerseCount()
    }

    fun readerPosition(fragment : Int, pos: Int){
        if(fragment >= 0 ) (fragmentsList[fragment] as VerseFragment).setPosicionLectura(pos)
    }

    fun scrollToVerse(fragment : Int, pos: Int){
        if(fragment >= 0 ) (fragmentsList[fragment] as VerseFragment).scrollToVerse(pos)
    }
}
