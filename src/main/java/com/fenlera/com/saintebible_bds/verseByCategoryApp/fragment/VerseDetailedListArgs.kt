/*
 * Holds the theme argument of the verse list screen and converts it to and from a Bundle under the
 * key "theme", the same key HomeFragmentDirections writes.
 */
package com.fenlera.com.saintebible_bds.verseByCategoryApp.fragment

import android.os.Bundle
import androidx.navigation.NavArgs
import kotlin.jvm.JvmStatic

data class VerseDetailedListArgs(
    val theme: String = "\"-1\""
) : NavArgs {
    fun toBundle(): Bundle = Bundle().apply {
        putString("theme", this@VerseDetailedListArgs.theme)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): VerseDetailedListArgs {
            bundle.classLoader = VerseDetailedListArgs::class.java.classLoader
            val __theme : String?
            if (bundle.containsKey("theme")) {
                __theme = bundle.getString("theme")
                if (__theme == null) {
                    throw IllegalArgumentException("Argument \"theme\" is marked as non-null but was passed a null value.")
                }
            } else {
                __theme = "\"-1\""
            }
            return VerseDetailedListArgs(__theme)
        }
    }
}
