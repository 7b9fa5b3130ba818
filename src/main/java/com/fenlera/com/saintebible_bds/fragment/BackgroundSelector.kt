/*
 * Shows a title-less dialog of four background swatches. Tapping one resolves its color resource,
 * sends the color to the activity-scoped ShareViewModel and closes the dialog. The exit button
 * closes the dialog without a change. The view model is fetched in onCreate, before onCreateView
 * wires the clicks, so the listeners can rely on it being set.
 */
package com.fenlera.com.saintebible_bds.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProviders
import com.fenlera.com.saintebible_bds.R
import com.fenlera.com.saintebible_bds.ViewModel.ShareViewModel

class BackgroundSelector : DialogFragment() {

    private var shareViewModel: ShareViewModel? = null
    private var selectedColor: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.dialog)
        // Scoped to the activity rather than this fragment, so the chosen color reaches other
        // fragments of the same activity that read ShareViewModel.
        shareViewModel = ViewModelProviders.of(requireActivity()).get(ShareViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_background_selector, container)

        val imgBackgroundBlanco = view.findViewById<ImageView>(R.id.imgBackgroundBlanco)
        val imgBackgroundPapiro = view.findViewById<ImageView>(R.id.imgBackgroundPapiro)
        val imgBackgroundPapiroOscuro = view.findViewById<ImageView>(R.id.imgBackgroundPapiroOscuro)
        val imgBackgroundPapiroMuyOscuro = view.findViewById<ImageView>(R.id.imgBackgroundPapiroMuyOscuro)
        val btnSalir = view.findViewById<Button>(R.id.btnSalir)

        imgBackgroundBlanco.setOnClickListener {
            // The resource is resolved to an ARGB int here, so observers receive a ready color
            // value rather than a resource id.
            selectedColor = ContextCompat.getColor(requireContext(), R.color.white)
            shareViewModel!!.setColor(selectedColor)
            dismiss()
        }

        imgBackgroundPapiro.setOnClickListener {
            selectedColor = ContextCompat.getColor(requireContext(), R.color.background_1)
            shareViewModel!!.setColor(selectedColor)
            dismiss()
        }

        imgBackgroundPapiroOscuro.setOnClickListener {
            selectedColor = ContextCompat.getColor(requireContext(), R.color.background_2)
            shareViewModel!!.setColor(selectedColor)
            dismiss()
        }

        imgBackgroundPapiroMuyOscuro.setOnClickListener {
            selectedColor = ContextCompat.getColor(requireContext(), R.color.background_3)
            shareViewModel!!.setColor(selectedColor)
            dismiss()
        }

        // Dismissing without a swatch leaves the view model's color unchanged.
        btnSalir.setOnClickListener { dismiss() }

        return view
    }
}
