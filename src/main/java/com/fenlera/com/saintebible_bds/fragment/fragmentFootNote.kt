/*
 * Shows a footnote in a dialog without a window title. The layout's own title view holds
 * noteTitle, and the body holds the note rendered from HTML. Both texts are sized from the user's
 * stored text size. The OK button closes the dialog.
 */
package com.fenlera.com.saintebible_bds.fragment

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.fenlera.com.saintebible_bds.DL.ConfigOptions
import com.fenlera.com.saintebible_bds.R

class fragmentFootNote(note: String?,noteTitle:String) : DialogFragment() {

   private var note: String?=note
   private var noteTitle: String=noteTitle



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // STYLE_NO_TITLE drops the dialog window's title bar, leaving tv_title as the only
        // heading.
        setStyle(STYLE_NO_TITLE, R.style.ThemeOverlay_AppCompat_Dialog_Alert)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        dialog?.setTitle("dialog box")
        val v: View = inflater.inflate(R.layout.fragment_foot_note, container, false)
        //Gestionando las opciones de usuario
        val configOptions=ConfigOptions(context)
        val txtFootNote:TextView=v.findViewById(R.id.txtFootNote)
        val txtTitle=v.findViewById<TextView>(R.id.tv_title)

        // Obtiene el tamaño de la fuente desde ConfigOptions y lo convierte a Float
        val textSizeInPixels = configOptions.textSize.toFloat()
        //Buttons
        val buttonAccept: Button =v.findViewById(R.id.button_ok)
        //Set texto y detalle a cuadro

        // Aplica el texto y su tamaño al TextView
        txtFootNote.setTextSize(TypedValue.COMPLEX_UNIT_SP,textSizeInPixels)
        // The stored size is applied as sp, not pixels. A stored 18 renders as 18sp and scales
        // with the system font setting.
        txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,textSizeInPixels)
        txtTitle.text=noteTitle

        // API 24 and later need an explicit mode; FROM_HTML_MODE_LEGACY gives the same layout as
        // the older one-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            txtFootNote.text= Html.fromHtml(note,Html.FROM_HTML_MODE_LEGACY)

        } else {
            @Suppress("DEPRECATION")
            txtFootNote.text= Html.fromHtml(note)
        }
        //Button onclick event
        buttonAccept.setOnClickListener()
        {
            // Closes this dialog and removes the fragment.
            dismiss()
        }
        return v
    }



}
