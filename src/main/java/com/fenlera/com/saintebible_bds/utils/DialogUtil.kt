package com.fenlera.com.saintebible_bds.utils

import androidx.fragment.app.FragmentActivity
import com.fenlera.com.saintebible_bds.fragment.BCVDialog

object DialogUtil {
    /**
     * Opens the picker at the given step; the finished choice goes to listener.
     */
    fun showBookChapterVersePicker(activity: FragmentActivity, step: BCVDialog.BCV, listener: NotifySelectionCompleted) {
        BCVDialog.newInstance(step, listener).show(activity.supportFragmentManager, "bcv")
    }
}
