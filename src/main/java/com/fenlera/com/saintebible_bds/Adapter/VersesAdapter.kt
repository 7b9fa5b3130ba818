/*
 * Displays numbers on card cells with a fixed background image and passes the tapped number to
 * OnItemClickListener. setChapters replaces the numbers. onBindViewHolder writes each number into
 * its cell and attaches the click handler through VerseHolder.bind.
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

class VersesAdapter(private val context: Context, private val onItemClickListener:VersesAdapter.OnItemClickListener) : RecyclerView.Adapter<VersesAdapter.VerseHolder>() {

    private var versesNumberList: List<Int> = ArrayList()

    interface OnItemClickListener {
        fun onItemClick(verso: Int)
    }

    class VerseHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        var cvContainer: CardView = itemView.findViewById(R.id.cardView_ch)
        var imgBackground: ImageView = itemView.findViewById(R.id.imgSeleccion)
        var txtVerseNumber: TextView = itemView.findViewById(R.id.txtNumero)

        fun bind(item: Int, onItemClickListener: OnItemClickListener){
            // The lambda captures the bound number, so after rebinding a recycled holder reports
            // the number of its new position.
            itemView.setOnClickListener { onItemClickListener.onItemClick(item) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VerseHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.seleccion_capitulos, parent, false)
        return VerseHolder(view)
    }

    override fun onBindViewHolder(holder: VerseHolder, position: Int) {
        val verseNumber = versesNumberList[position]
        // Background and image are reset on every bind because holders are reused across
        // positions.
        holder.cvContainer.setCardBackgroundColor(Color.TRANSPARENT)
        holder.imgBackground.setImageResource(R.drawable.chapter_verse)
        holder.txtVerseNumber.text = verseNumber.toString()
        holder.bind(versesNumberList[position], onItemClickListener)
    }

    override fun getItemCount(): Int {
        return versesNumberList.size
    }

    /**
     * Stores the given list itself, then refreshes all items, so the whole grid redraws on every
     * call.
     */
    fun setChapters(verses: List<Int>){
        this.versesNumberList = verses
        notifyDataSetChanged()
    }

}
