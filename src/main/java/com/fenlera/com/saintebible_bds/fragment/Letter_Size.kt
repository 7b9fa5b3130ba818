/*
 * Shows a dialog without a title that holds a seek bar for the reading text size. The bar starts
 * at the size stored in ConfigOptions. Each progress change goes to the activity-scoped
 * ShareViewModel, so other screens can react, and is written back to ConfigOptions, where the next
 * dialog reads its start value.
 */
package com.fenlera.com.saintebible_bds.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProviders

import com.fenlera.com.saintebible_bds.DL.ConfigOptions
import com.fenlera.com.saintebible_bds.R
import com.fenlera.com.saintebible_bds.ViewModel.ShareViewModel
import com.xw.repo.BubbleSeekBar

class Letter_Size : DialogFragment() {
    private var shareViewModel: ShareViewModel? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is created, which is why it is called in onCreate.
        setStyle(STYLE_NO_TITLE, R.style.dialog)
        shareViewModel = ViewModelProviders.of(requireActivity()).get(ShareViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(
            R.layout.fragment_letter_size,
            container
        )
        val bar = v.findViewById<BubbleSeekBar>(R.id.bubbleSeekBar2)
        var btn = v.findViewById<Button>(R.id.btnSalir)
        var configOptions: ConfigOptions = ConfigOptions(context)
        // The start value is set before the listener is attached, so it triggers no write; a
        // stored size of 18 opens the bar at 18.0.
        bar.setProgress(configOptions.textSize.toFloat())
        btn.setOnClickListener {
            dismiss()
        }
        // fromUser is ignored, so every progress change, not only a drag, updates both the view
        // model and the stored size; the action-up and final callbacks do nothing.
        bar.setOnProgressChangedListener(object : BubbleSeekBar.OnProgressChangedListener {
            override fun onProgressChanged(
                bubbleSeekBar: BubbleSeekBar,
                progress: Int,
                progressFloat: Float,
                fromUser: Boolean
            ) {
                shareViewModel!!.setTextSize(progress)
                configOptions.setTextSize(progress);
            }

            override fun getProgressOnActionUp(
                bubbleSeekBar: BubbleSeekBar,
                progress: Int,
                progressFloat: Float
            ) {
            }

            override fun getProgressOnFinally(
                bubbleSeekBar: BubbleSeekBar,
                progress: Int,
                progressFloat: Float,
                fromUser: Boolean
            ) {
            }
        })
        return v
    }



}
