/*
 * Shows a list of verses, each with its text, its reference and copy, share and favourite icons,
 * styled by the user's text size and dark-mode settings. The list starts empty and is replaced as
 * a whole through setFavorites, which redraws every row. While binding, each verse is matched by
 * verse_id against the stored bookmarks to pick a filled or outlined heart. Taps on a row's card
 * or any of its three icons all go to one listener together with the tapped view, so the listener
 * tells the actions apart by that view.
 */
package com.fenlera.com.saintebible_bds.verseByCategoryApp.adapter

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
import com.fenlera.com.saintebible_bds.verseByCategoryApp.dl.Bookmarks

class VerseDetailAdapter(private val context: Context, private val onItemClickListener: OnItemClickListener)
    : RecyclerView.Adapter<VerseDetailAdapter.VerseHolder> (){

    private var versesList: List<Favorites> = ArrayList()
    /**
     * Created once per adapter; its bookmarks are consulted again on every bind, so rebinding
     * reflects later bookmark changes.
     */
    private val bookmark = Bookmarks(context)
    private var configOptions : ConfigOptions? = null
    private var textSize : Int? = null

    class VerseHolder(itemView: View): RecyclerView.ViewHolder(itemView){

        val txtVerseContent: TextView = itemView.findViewById<TextView>(R.id.txtContenidoVerso)
        val cvContainer: CardView = itemView.findViewById<CardView>(R.id.cv)
        val txtVerseChapterVerse: TextView = itemView.findViewById<TextView>(R.id.txtLibroVersoCapitulo)
        val imgCopy: ImageView = itemView.findViewById<ImageView>(R.id.imgCopy)
        val imgShare: ImageView = itemView.findViewById<ImageView>(R.id.imgShare)
        val imgFavorite: ImageView = itemView.findViewById<ImageView>(R.id.imgFavorito)

        /**
         * All four clickable views share one callback; only the view argument distinguishes copy,
         * share, favourite and a tap on the card itself.
         */
        fun bind(item : Favorites, onItemClickListener: OnItemClickListener){
            imgCopy.setOnClickListener {
                onItemClickListener.onItemClick(it, item)
            }
            imgShare.setOnClickListener {
                onItemClickListener.onItemClick(it, item)
            }
            imgFavorite.setOnClickListener {
                onItemClickListener.onItemClick(it, item)
            }
            cvContainer.setOnClickListener {
                onItemClickListener.onItemClick(it, item)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VerseHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.verse_detail_row, parent, false)
        // Both textSize and darkMode come from this object, and onBindViewHolder unwraps it with
        // !!, relying on a holder having been created first.
        configOptions = ConfigOptions(context)
        textSize = configOptions!!.textSize
        return VerseHolder(view)
    }

    override fun onBindViewHolder(holder: VerseHolder, position: Int) {
        val item = versesList[position]

        holder.txtVerseContent.text = item.verse_content
        holder.txtVerseContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.textSize!!.toFloat())
        holder.txtVerseChapterVerse.text = item.verse_direction
        holder.txtVerseChapterVerse.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.textSize!!.toFloat())

        // Scans the bookmarks for the first entry with the same verse_id; any match, including
        // duplicates, gives the filled heart, and no match gives the outline.
        val verse = bookmark.allBookmarks.firstOrNull {
            it.verse_id == item.verse_id
        }
        if (verse != null){
            holder.imgFavorite.setImageResource(R.drawable.ic_baseline_favorite)
        }
        else{
            holder.imgFavorite.setImageResource(R.drawable.ic_baseline_favorite_border)
        }

        // Dark mode clears the card background and switches both icons and both texts to white
        // versions.
        if (configOptions!!.darkMode){
            holder.cvContainer.setCardBackgroundColor(Color.TRANSPARENT)
            holder.imgCopy.setImageResource(R.drawable.ic_copy_white)
            holder.imgShare.setImageResource(R.drawable.ic_share_white)
            holder.txtVerseChapterVerse.setTextColor(Color.WHITE)
            holder.txtVerseContent.setTextColor(Color.WHITE)
        }
        else{
            holder.imgCopy.setImageResource(R.drawable.ic_copy)
            holder.imgShare.setImageResource(R.drawable.ic_share)
        }

        holder.bind(item, onItemClickListener)
    }

    override fun getItemCount(): Int {
        return versesList.size
    }

    /**
     * Replaces the list reference and rebinds every row, which also re-checks each heart against
     * the current bookmarks.
     */
    fun setFavorites(versesList: List<Favorites>){
        this.versesList = versesList
        notifyDataSetChanged()
    }

    interface OnItemClickListener {
        fun onItemClick(view : View?, item: Favorites?)
    }
}
