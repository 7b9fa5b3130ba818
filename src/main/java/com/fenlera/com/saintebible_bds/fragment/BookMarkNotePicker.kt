/*
 * Shows a dialog where the user picks a highlight color, an underline toggle and a note for the
 * verses given to the secondary constructor, then saves or removes their bookmarks through
 * BookmarksColors. onCreateView binds the five color circles, the underline icon, the note field
 * and three buttons; all of them go to onClick except the underline icon, which has its own
 * listener. onStart fills the controls once, through editNotes, when exactly one verse is
 * selected. colorSelected and isUnderline carry the user's choices from the click handlers to the
 * save step. After Accept or Delete, the adapter gets the full bookmark list and redraws, the
 * shared ViewModel's action-mode status is set to true, and the dialog closes.
 */
package com.fenlera.com.saintebible_bds.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProviders

import com.fenlera.com.saintebible_bds.Adapter.VerseContentAdapter
import com.fenlera.com.saintebible_bds.DL.BookmarksColors
import com.fenlera.com.saintebible_bds.DL.ConfigOptions
import com.fenlera.com.saintebible_bds.Entities.VerseColor
import com.fenlera.com.saintebible_bds.Entities.Verses
import com.fenlera.com.saintebible_bds.R
import com.fenlera.com.saintebible_bds.ViewModel.ShareViewModel

class BookMarkNotePicker() : DialogFragment(),View.OnClickListener {

    /**
     * The verses the dialog acts on. Only the secondary constructor sets this, and onStart and
     * onClick read it with !!.
     */
    private var selectedVerses:List<Verses>?=null
    /**
     * Color resource id of the last tapped circle. It stays null until a circle is tapped, and
     * Accept then keeps a stored color or falls back to black.
     */
    private var colorSelected:Int? = null
    /**
     * Null means no stored value and no tap yet. Otherwise it holds the underline state the icon
     * shows.
     */
    private var isUnderline:Boolean? = null
    private var configOptions:ConfigOptions?=null
    private lateinit var shareViewModel: ShareViewModel
    /**
     * Store of VerseColor records. It is created in onCreateView, so onStart and onClick rely on
     * the view having been created first.
     */
    private var bookmarksColors:BookmarksColors?=null
    private lateinit var adapter:VerseContentAdapter
    private var lastPosition:Int?=null
    /**
     * Guards onStart so stored values are loaded into the controls only once for this instance.
     */
    private var isLoaded = false

    private lateinit var imgPurpleBackground:ImageView
    private lateinit var imgGreenBackground:ImageView
    private lateinit var imgYellowBackground:ImageView
    private lateinit var imgAquaBackground:ImageView
    private lateinit var imgOrangeBackground:ImageView
    private lateinit var imgUnderLine:ImageView

    private lateinit var txtNotes:TextView
    private lateinit var btnAccept:Button
    private lateinit var btnCancel:Button
    private lateinit var btnDelete:Button


    override fun onStart() {
        super.onStart()
        // The existing bookmark is loaded into the controls only when exactly one verse is
        // selected, and only on the first start, so what the user typed before leaving the app
        // stays; with several verses the dialog opens blank.
        if(selectedVerses!!.size == 1 && !isLoaded) {
            isLoaded = true
            // The loop runs once, since the size is 1. The verse number is what editNotes compares
            // with verseID.
            for (v in selectedVerses!!) {
                editNotes(v.number)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called in onCreate, before the dialog is built, so the untitled style and R.style.dialog
        // take effect.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog)

        // Scoped to the activity, so the screen showing the verses sees the setActionModeStatus
        // calls made here.
        shareViewModel = ViewModelProviders.of(requireActivity()).get(ShareViewModel::class.java)
    }

    /**
     * The no-argument constructor is the primary one. This one supplies the verses, the adapter to
     * refresh after a change, and lastPosition.
     */
    constructor(selectedVerses: List<Verses>?, lastPosition:Int?,
                contentAdapter: VerseContentAdapter):this(){
        this.selectedVerses =  selectedVerses
        this.adapter = contentAdapter
        this.lastPosition = lastPosition
    }



    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_bookmark_notes,container)
        imgPurpleBackground = view.findViewById(R.id.imgMangueta)
        imgGreenBackground = view.findViewById(R.id.imgVerde)
        imgYellowBackground  = view.findViewById(R.id.imgAmarillo)
        imgAquaBackground  = view.findViewById(R.id.imgAqua)
        imgOrangeBackground  = view.findViewById(R.id.imgOrange)
        imgUnderLine = view.findViewById(R.id.imgUnderLine)
        // The five circles and the three buttons share onClick. The underline icon gets its own
        // listener below.
        imgPurpleBackground.setOnClickListener(this)
        imgGreenBackground.setOnClickListener(this)
        imgYellowBackground.setOnClickListener(this)
        imgAquaBackground.setOnClickListener(this)
        imgOrangeBackground.setOnClickListener(this)

        btnAccept = view.findViewById(R.id.btnAceptar)
        btnCancel = view.findViewById(R.id.btnCancelar)
        btnDelete = view.findViewById(R.id.btnEliminar)
        txtNotes = view.findViewById(R.id.txtNota)

        btnAccept.setOnClickListener(this)
        btnCancel.setOnClickListener(this)
        btnDelete.setOnClickListener(this)


        configOptions = ConfigOptions(context)
        // Built from the fragment's context. If the context is null it stays null, and the later
        // !! uses would throw.
        bookmarksColors = context?.let { BookmarksColors(it) }

        imgUnderLine.setOnClickListener(View.OnClickListener {

            // isUnderline holds the state the icon shows (editNotes sets it for a stored verse,
            // null means not underlined), so each tap flips what the user sees.
            if (isUnderline == true){
                isUnderline = false
                imgUnderLine.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_format_underlined_black))
            } else {
                isUnderline =  true
                imgUnderLine.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_format_underlined_black_selected))
            }

        })
        return view
    }

    /**
     * Every click, buttons included, first redraws all five circles, with the tapped one selected
     * and the rest plain, so at most one looks selected. colorSelected changes only when the
     * clicked view is a circle.
     */
    override fun onClick(v: View) {

        if (v == imgPurpleBackground){
            colorSelected = R.color.mangueta
            imgPurpleBackground.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.circle_mangueta_selected))
        } else {
            imgPurpleBackground.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.circle_mangueta))
        }


        if (v==imgYellowBackground) {
            colorSelected = R.color.amarillo
            imgYellowBackground.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.circle_amarillo_selected))
        } else {
            imgYellowBackground.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.circle_amarillo))
        }


        if (v== imgAquaBackground){
            colorSelected = R.color.aqua
            imgAquaBackground.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.circle_aqua_selected))
        }else {
            imgAquaBackground.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.circle_aqua))
        }


        if (v==imgOrangeBackground){
            colorSelected = R.color.color_orange
            imgOrangeBackground.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.circle_orange_selected))
        }else {
            imgOrangeBackground.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.circle_orange))
        }


        if (v == imgGreenBackground) {
            colorSelected = R.color.verde
            imgGreenBackground.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.circle_verde_selected))
        }else{
            imgGreenBackground.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.circle_verde))
        }


        if (v==btnAccept){
            // Each verse takes its own copy of colorSelected and isUnderline, so a value picked up
            // from one verse's bookmark is not reused for the later verses.
            var verseSelected:VerseColor? = null
            for (verses in selectedVerses!!) {
                // The note is read inside the loop, but it is the same text for every selected
                // verse.
                val note = txtNotes.text.toString()
                // If no circle was tapped, a new bookmark is saved as R.color.colorBlack and an
                // existing one keeps its color.
                var color: Int? = colorSelected ?: R.color.colorBlack
                var underline = isUnderline
                // Scans the bookmarks and breaks on a match; with no match, verseSelected ends as
                // the last bookmark, so the verseID test below decides edit or add. Example:
                // verses 5 and 9 selected, bookmarks 3 and 9 stored: verse 5 ends on 9 and is
                // added, verse 9 matches and is edited.
                for (book in bookmarksColors!!.allBookmarks){
                    verseSelected = book
                    if (verses.number == book.verseID){
                        break
                    }
                }
                if(verseSelected != null){
                    if (verseSelected.verseID == verses.number){
                        try {
                            // An untapped circle keeps the stored color, and an untouched
                            // underline icon keeps the stored underline.
                            if (colorSelected == null) {
                                color  = verseSelected.color
                            }
                            if (underline == null)
                            {
                                underline=verseSelected.underlined
                            }
                            else if(underline !=null && underline!! != verseSelected.underlined){
                                underline = !verseSelected.underlined
                            }
                            // Exceptions from the store are printed, and the loop goes on with the
                            // next verse.
                            bookmarksColors!!.EditVerseColor(VerseColor(verseSelected.verseID,color!!,note, underline!!))

                        }catch (e:Exception){
                            e.printStackTrace()
                        }
                    }else{
                        // A new bookmark is saved as not underlined when the icon was never
                        // tapped.
                        if (underline == null)
                        {
                            underline = false
                        }
                        try {

                            bookmarksColors!!.addFavorite(VerseColor(verses.number, color!!, note, underline!!))
                        }catch (e:Exception){
                            e.printStackTrace()
                        }
                    }
                }
                else{
                    // Reached only when no bookmarks are stored at all, so each selected verse is
                    // added.
                    try {

                        if (underline == null)
                        {
                            underline = false
                        }

                        bookmarksColors!!.addFavorite(VerseColor(verses.number, color!!, note, underline!!))
                    }catch (e:Exception){
                        e.printStackTrace()
                    }

                }
            }

            // The adapter gets the whole refreshed bookmark list, not only the changed verses,
            // then redraws everything.
            adapter.setColorVerse(bookmarksColors!!.allBookmarks)
            adapter.notifyDataSetChanged()
            // Set only after the store has been written, so observers of the shared ViewModel act
            // on saved data.
            shareViewModel.setActionModeStatus(true)
            dialog!!.dismiss()
        }

        // Cancel closes the dialog without writing anything to the store.
        if (v==btnCancel){
            dialog!!.dismiss()
        }

        if(v == btnDelete){
            // Removes each selected verse by number. If one removal fails, it is printed and the
            // remaining verses are still tried.
            for(v in selectedVerses!!){
                try {
                    bookmarksColors!!.removeFavorite(v.number)
                }
                catch (e:Exception){
                    e.printStackTrace()
                }
            }
            adapter.setColorVerse(bookmarksColors!!.allBookmarks)
            adapter.notifyDataSetChanged()
            shareViewModel.setActionModeStatus(true)
            dialog!!.dismiss()
        }

    }

    /**
     * Finds the bookmark whose verseID equals position, which is a verse number as passed by
     * onStart. If found, it copies that bookmark's underline, color and note into the controls and
     * shows Delete; if not, nothing changes.
     */
    private fun editNotes(position:Int){



        var selectedEdit: VerseColor? = null
        for(color in bookmarksColors!!.allBookmarks){
            if(color.verseID == position){
                selectedEdit = color
                break
            }
        }

        if (selectedEdit != null){
            isUnderline = selectedEdit.underlined
            if (selectedEdit.underlined){
                imgUnderLine.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_format_underlined_black_selected))
            } else {
                imgUnderLine.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_format_underlined_black))
            }

            // Only the circle for the stored color is marked selected, and colorSelected stays
            // null, so Accept keeps this color unless another circle is tapped.
            val color = selectedEdit.color
            btnDelete.visibility= View.VISIBLE

            if(color != null && color == R.color.mangueta){
                imgPurpleBackground.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.circle_mangueta_selected))

            }else if (color != null && color == R.color.amarillo){
                imgYellowBackground.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.circle_amarillo_selected))

            }else if (color != null && color == R.color.verde){
                imgGreenBackground.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.circle_verde_selected))

            }else if (color != null && color == R.color.aqua){
                imgAquaBackground.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.circle_aqua_selected))

            }else if (color != null && color == R.color.color_orange){
                imgOrangeBackground.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.circle_orange_selected))


            }else{
                // A stored color outside the five, such as colorBlack from a save with no circle
                // picked, leaves every circle unselected.
                imgPurpleBackground.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.circle_mangueta))
                imgYellowBackground.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.circle_amarillo))
                imgAquaBackground.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.circle_aqua))
                imgOrangeBackground.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.circle_orange))
                imgGreenBackground.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.circle_verde))
            }

            // The stored note replaces the field text, so Accept writes it back unchanged unless
            // the user edits it.
            txtNotes.setText(selectedEdit.nota)
        }
    }
}
