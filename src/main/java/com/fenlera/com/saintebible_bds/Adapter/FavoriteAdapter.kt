/*
 * Shows saved favourite verses with their text and reference, plus delete, copy and share icons.
 * onCreateViewHolder makes a fresh ConfigOptions and caches the text size. onBindViewHolder reads
 * both, so binding relies on at least one holder having been created. Selection state lives on
 * each Favorites object: a card tap flips it, and every bind turns it into a gray or clear
 * background. The three icons and the card all call the same onItemClick, so only the view
 * argument tells them apart.
 */
package com.fenlera.com.saintebible_bds.Adapter

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.fenlera.com.saintebible_bds.DL.ConfigOptions
import com.fenlera.com.saintebible_bds.Entities.Favorites
import com.fenlera.com.saintebible_bds.R

class FavoriteAdapter(private val context: Context, private val onItemClickListener: OnItemClickListener) :
    RecyclerView.Adapter<FavoriteAdapter.FavoriteHolder>() {
    private var versesList: List<Favorites> = ArrayList()
    private var textSize: Int? = null
    /**
     * Replaced on every onCreateViewHolder; its dark mode setting is read again on every bind.
     */
    private var configOptions: ConfigOptions? = null

    fun setFavorites(versesList: List<Favorites>) {
        this.versesList = versesList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavoriteHolder {
        val itemView: View = LayoutInflater.from(context).inflate(R.layout.favorite_row, parent, false)
        // Later holders overwrite both fields, so a text size or mode changed since then reaches
        // all rows at their next bind.
        configOptions = ConfigOptions(context)
        textSize = configOptions?.getTextSize()
        return FavoriteHolder(itemView)
    }

    override fun onBindViewHolder(holder: FavoriteHolder, position: Int) {
        val currentVerse: Favorites = versesList[position]
        holder.txtVerseContent.text = currentVerse.verse_content
        // Verse text and reference get the same size in sp.
        holder.txtVerseContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize!!.toFloat())
        holder.txtVerseChapterVerse.text = currentVerse.verse_direction
        holder.txtVerseChapterVerse.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize!!.toFloat())
        holder.imgDelete.setImageResource(R.drawable.ic_delete)
        // A reused holder may still carry another verse's shade, so it is set from this verse.
        holder.itemView.setBackgroundColor(if (currentVerse.selected) Color.GRAY else Color.TRANSPARENT)
        // Dark mode makes the card transparent and uses white icons and white text. Light mode
        // only swaps in the dark icon set.
        if (configOptions!!.getDarkMode()) {
            holder.cvContainer.setCardBackgroundColor(Color.TRANSPARENT)
            holder.imgCopy.setImageResource(R.drawable.ic_copy_white)
            holder.imgShare.setImageResource(R.drawable.ic_share_white)
            holder.txtVerseChapterVerse.setTextColor(Color.WHITE)
            holder.txtVerseContent.setTextColor(Color.WHITE)
        } else {
            holder.imgCopy.setImageResource(R.drawable.ic_copy)
            holder.imgShare.setImageResource(R.drawable.ic_share)
        }
        holder.bind(currentVerse, onItemClickListener)
    }

    override fun getItemCount(): Int {
        return versesList.size
    }

    class FavoriteHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtVerseContent: TextView = itemView.findViewById(R.id.txtContenidoVerso)
        val imgDelete: ImageView = itemView.findViewById(R.id.imgDelete)
        val cvContainer: CardView = itemView.findViewById(R.id.cv)
        val imgCopy: ImageView = itemView.findViewById(R.id.imgCopy)
        val imgShare: ImageView = itemView.findViewById(R.id.imgShare)
        val txtVerseChapterVerse: TextView = itemView.findViewById(R.id.txtLibroVersoCapitulo)

        fun bind(selectedVerse: Favorites, onItemClickListener: OnItemClickListener) {
            // Each icon sends its own view with the row's Favorites object. Each bind replaces
            // these handlers, so a reused holder reports its current verse.
            imgDelete.setOnClickListener({ v: View? -> onItemClickListener.onItemClick(v, selectedVerse) })
            imgCopy.setOnClickListener({ v: View? -> onItemClickListener.onItemClick(v, selectedVerse) })
            imgShare.setOnClickListener({ v: View? -> onItemClickListener.onItemClick(v, selectedVerse) })
            // Tapping the card flips the selected flag on the Favorites object itself and shades
            // the row gray while it is selected, clear otherwise. It then notifies the listener with
            // the updated object.
            cvContainer.setOnClickListener({ v ->
                selectedVerse.selected = !selectedVerse.selected
                // Since the flag is stored on the object, the shade comes back when the row is
                // rebound after scrolling.
                itemView.setBackgroundColor(if (selectedVerse.selected) Color.GRAY else Color.TRANSPARENT)
                onItemClickListener.onItemClick(v, selectedVerse)
            })
        }
    }

    /**
     * Gets the tapped control and the Favorites object of its row.
     */
    interface OnItemClickListener {
        fun onItemClick(view: View?, favorites: Favorites?)
    }
}
