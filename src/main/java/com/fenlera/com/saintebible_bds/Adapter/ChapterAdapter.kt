/*
 * Shows a list of chapter numbers as cards in a RecyclerView and reports a tapped number to the
 * listener given at construction. setChapters swaps in a whole new list and redraws every row.
 * onBindViewHolder fills each reused holder's card, icon and number from the entry at its
 * position, then attaches the click handler through bind.
 */
package com.fenlera.com.saintebible_bds.Adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.fenlera.com.saintebible_bds.R

class ChapterAdapter(private val context: Context, private val listener: OnItemClickListener) : RecyclerView.Adapter<ChapterAdapter.ChapterHolder>() {
    private var chapterList: List<Int> = ArrayList()

    /**
     * Keeps the caller's list as given and calls notifyDataSetChanged, so every visible row is
     * rebound; an empty list shows no rows.
     */
    fun setChapters(chapterList: List<Int>) {
        this.chapterList = chapterList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChapterHolder {
        return ChapterHolder(LayoutInflater.from(context).inflate(R.layout.seleccion_capitulos, parent, false))
    }

    override fun onBindViewHolder(holder: ChapterHolder, position: Int) {
        val chapterNumber: Int = chapterList[position]
        // Card colour and icon are set on every bind, so each row looks the same as any other.
        holder.cvContainer.setCardBackgroundColor(Color.TRANSPARENT)
        holder.imageView.setImageResource(R.drawable.chapter_verse)
        holder.txtChapterNumber.text = chapterNumber.toString()
        holder.bind(chapterList[position], listener)
    }

    override fun getItemCount(): Int {
        return chapterList.size
    }

    class ChapterHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var cvContainer: CardView = itemView.findViewById(R.id.cardView_ch)
        var imageView: ImageView = itemView.findViewById(R.id.imgSeleccion)
        var txtChapterNumber: TextView = itemView.findViewById(R.id.txtNumero)

        /**
         * Each bind sets a new click listener that replaces the one from the holder's earlier
         * position, so a tap always reports the number now shown.
         */
        fun bind(item: Int?, listener: OnItemClickListener) {
            itemView.setOnClickListener { listener.onItemClick(item) }
        }
    }

    interface OnItemClickListener {
        fun onItemClick(item: Int?)
    }

}
