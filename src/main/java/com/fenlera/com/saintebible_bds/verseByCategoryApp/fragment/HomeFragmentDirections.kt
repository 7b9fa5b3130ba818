/*
 * Builds the navigation action from the home screen to the verse list screen, carrying a single
 * theme string in a Bundle under the key "theme".
 */
package com.fenlera.com.saintebible_bds.verseByCategoryApp.fragment

import android.os.Bundle
import androidx.navigation.NavDirections
import com.fenlera.com.saintebible_bds.R

class HomeFragmentDirections private constructor() {
    private data class ActionNavigationHomeToNavigationVerseDetailedList(
        val theme: String = "\"-1\""
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_navigation_home_to_navigation_verse_detailed_list

        override fun getArguments(): Bundle = Bundle().apply {
            putString("theme", this@ActionNavigationHomeToNavigationVerseDetailedList.theme)
        }
    }

    companion object {
        /**
         * When no theme is passed, the default is the literal -1 wrapped in quote characters, the
         * same default VerseDetailedListArgs uses.
         */
        fun actionNavigationHomeToNavigationVerseDetailedList(theme: String = "\"-1\""):
                NavDirections = ActionNavigationHomeToNavigationVerseDetailedList(theme)
    }
}
