/*
 * Shows a dialog whose exit button sets the floating-button flag of the activity-scoped
 * ShareViewModel to false and then closes the dialog.
 */
package com.fenlera.com.saintebible_bds.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProviders

import com.fenlera.com.saintebible_bds.R
import com.fenlera.com.saintebible_bds.ViewModel.ShareViewModel

class Fragment_Novedades : DialogFragment() {
    private var shareViewModel: ShareViewModel? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Taken from the activity, so the screen that opened this dialog sees the flag change.
        shareViewModel =
            ViewModelProviders.of(requireActivity()).get(ShareViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(
            R.layout.fragment__novedades,
            container, false
        )
        val btn = v.findViewById<Button>(R.id.btnSalir)
        // The flag is cleared before dismiss, so it is updated even though the dialog closes right
        // after.
        btn.setOnClickListener {
            shareViewModel!!.setShowHideFloatingButton(false)
            dismiss()
        }
        return v
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
