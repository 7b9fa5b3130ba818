/*
 * Shows saved verses in a RecyclerView list. Each row has the verse text, its reference, an
 * optional note footer, and delete, copy and share buttons. setColoredVerseList replaces the data
 * and redraws the list. onCreateViewHolder reads the text size, dark mode and bookmark settings
 * into fields that onBindViewHolder then relies on. Each bound row looks up its footer, color and
 * underline state by verse_id and paints the verse text through setHighLightedText, and every
 * click in a row goes to the one OnItemClickListener.
 */
package com.fenlera.com.saintebible_bds.Adapter

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.BackgroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.fenlera.com.saintebible_bds.DL.BookmarksColors
import com.fenlera.com.saintebible_bds.DL.ConfigOptions
import com.fenlera.com.saintebible_bds.Entities.Favorites
import com.fenlera.com.saintebible_bds.R

class NotesAdapter(private val context: Context, private val onItemClickListener: NotesAdapter.OnItemClickListener)
    : RecyclerView.Adapter<NotesAdapter.FavoriteHolder>() {

    private var coloredVerseList: List<Favorites> = ArrayList()
    /**
     * These stay null until the first onCreateViewHolder. onBindViewHolder reads them with !!,
     * which works because RecyclerView creates a holder before binding it.
     */
    private var configOptions: ConfigOptions? = null
    private var textSize: Int? = null
    private  var bookmarksColors : BookmarksColors? = null

    /**
     * The listener receives the clicked view (one of the three buttons or the card) and that row's
     * entry, so the caller decides the action from the view.
     */
    interface OnItemClickListener{
        fun onItemClick(view: View?, favorites: Favorites?)
    }

    class FavoriteHolder(view: View) : RecyclerView.ViewHolder(view){
        val txtVerseContent: TextView = view.findViewById(R.id.txtContenidoVerso)
        val cvContainer: CardView = view.findViewById(R.id.cv)
        val txtVerseDirection: TextView = view.findViewById(R.id.txtLibroVersoCapitulo)
        val btnDelete: ImageView = view.findViewById(R.id.imgDelete)
        val btnCopy: ImageView = view.findViewById(R.id.imgCopy)
        val btnShare: ImageView = view.findViewById(R.id.imgShare)
        val txtUserNotes: TextView = view.findViewById(R.id.txtNotas)

        /**
         * This runs on every bind, so the listeners are replaced each time and always capture the
         * verse now shown in this recycled holder.
         */
        fun bind(favoriteVerse: Favorites, itemClickListener: OnItemClickListener){
            this.btnDelete.setOnClickListener {
                itemClickListener.onItemClick(it, favoriteVerse)
            }
            this.btnCopy.setOnClickListener {
                itemClickListener.onItemClick(it, favoriteVerse)
            }
            this.btnShare.setOnClickListener {
                itemClickListener.onItemClick(it, favoriteVerse)
            }
            // The card flips selected on the entry itself before notifying, so the listener sees
            // the new state, and a second tap restores it.
            this.cvContainer.setOnClickListener{
                favoriteVerse.selected = !favoriteVerse.selected
                itemClickListener.onItemClick(it, favoriteVerse)
            }
        }
    }

    fun setColoredVerseList( coloredVerseList: List<Favorites>){
        this.coloredVerseList = coloredVerseList
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavoriteHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.favorite_row, parent, false)
        configOptions = ConfigOptions(context)

        bookmarksColors = BookmarksColors(context)

        textSize = configOptions!!.getTextSize()
        return FavoriteHolder(view)
    }

    override fun onBindViewHolder(holder: FavoriteHolder, position: Int) {
        val verse = coloredVerseList[position]
        holder.txtVerseContent.text = verse.verse_content
        holder.txtVerseContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize!!.toFloat())

        holder.txtUserNotes.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize!!.toFloat())

        holder.txtVerseDirection.text = verse.verse_direction
        holder.txtVerseDirection.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize!!.toFloat())

        holder.btnDelete.setImageResource(R.drawable.ic_delete)

        // Holders are reused, so the notes are hidden first and shown again below only when this
        // verse has a footer.
        holder.txtUserNotes.visibility = View.GONE

        // A failed lookup is logged and treated as no footer, so the row still binds.
        var verseFooter = try {
            bookmarksColors!!.getVerseFooter(verse.verse_id)
        }catch (e: java.lang.Exception){
            e.printStackTrace()
            null
        }

        if (verseFooter != null) {
            // An empty footer counts as none and leaves the notes hidden.
            if(verseFooter.length > 0){
                holder.txtUserNotes.visibility = View.VISIBLE

                var notes = context.getString(R.string.nota_title_foot, verseFooter)

                holder.txtUserNotes.text = notes
            }
        }

        if (configOptions!!.getDarkMode()!!) {

            holder.cvContainer.setCardBackgroundColor(Color.TRANSPARENT)

            holder.btnCopy.setImageResource(R.drawable.ic_copy_white)
            holder.btnShare.setImageResource(R.drawable.ic_share_white)

            holder.txtVerseDirection.setTextColor(Color.WHITE)
            holder.txtVerseContent.setTextColor(Color.WHITE)

            holder.txtUserNotes.setTextColor(Color.CYAN)
        }else{
            holder.btnCopy.setImageResource(R.drawable.ic_copy)
            holder.btnShare.setImageResource(R.drawable.ic_share)
        }

        holder.bind(verse, onItemClickListener)

        //BookMarking Functionality

        val bookmarksColors = BookmarksColors(context)

        val isUnderLined = bookmarksColors.getVerseUnderlined(verse.verse_id)
        val color: Int = ContextCompat.getColor(context, R.color.Transparent)
        val colorDark: Int = ContextCompat.getColor(context, R.color.colorBlack)

        // colorCode stays 0 when the verse has no color, has a resource id that is not positive,
        // or the lookup throws. Otherwise it holds the resolved color value, not the resource id.
        var colorCode  = 0

        try {
            if(bookmarksColors.getVerseColor(verse.verse_id) != null){
                if(bookmarksColors.getVerseColor(verse.verse_id)!! > 0){
                    colorCode = ContextCompat.getColor(context, bookmarksColors.getVerseColor(verse.verse_id)!!)
                }
            }
        }catch(e: Exception){
            e.printStackTrace()
        }

        // Transparent and black both mean no highlight: black with underline gets only the
        // underline over a transparent background, and any other such case sets the card
        // background to transparent. Every other value highlights the verse text in that color.
        if (colorCode == color || colorCode == colorDark) {
            if(colorCode == colorDark && isUnderLined){
                setHighLightedText(holder.txtVerseContent, holder.txtVerseContent.text.toString(), color, isUnderLined)
            }else {
                holder.cvContainer.setBackgroundColor(color)
            }
        } else {
            setHighLightedText(holder.txtVerseContent, holder.txtVerseContent.text.toString(), colorCode, isUnderLined)
        }
    }

    /**
     * Every occurrence of textToHighlight gets a background color span, a normal style span and,
     * if requested, an underline. Each new search starts one character past the last match.
     * onBindViewHolder passes the view's own text, so for a 20-character verse the first pass
     * spans 0 to 20, the search from 1 returns -1 and the loop ends. Empty text skips the loop.
     */
    private fun setHighLightedText(tv: TextView, textToHighlight: String, colorCode: Int, isUnderLined: Boolean) {
        val tvt = tv.text.toString()
        val ofe = tvt.indexOf(textToHighlight, 0, false)
        var ofs = 0
        var ofe2 = ofe
        val wordToSpan: Spannable = SpannableString(tv.text)
        while (ofs < tvt.length && ofe2 != -1) {
            ofe2 = tvt.indexOf(textToHighlight, ofs, false)
            if (ofe2 == -1)
                break else {
                // set color here
                wordToSpan.setSpan(
                    BackgroundColorSpan(colorCode), ofe2, ofe2 + textToHighlight.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                wordToSpan.setSpan(
                    StyleSpan(Typeface.NORMAL), ofe2, ofe2 + textToHighlight.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                if(isUnderLined){
                    wordToSpan.setSpan(
                        UnderlineSpan(), ofe2, ofe2 + textToHighlight.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                // The same Spannable is reused and set again after each match.
                tv.setText(wordToSpan, TextView.BufferType.SPANNABLE)
            }
            ofs = ofe2 + 1
        }
    }

    override fun getItemCount(): Int {
        return coloredVerseList.size
    }
}
