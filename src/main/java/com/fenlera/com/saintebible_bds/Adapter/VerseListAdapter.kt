/*
 * Shows verse numbers as tappable cells and passes the tapped number to a NumberSelectionListener.
 * setChapter supplies the numbers. onCreateViewHolder reads the configured text size, and
 * onBindViewHolder uses that size together with CurrentSelected.verse to style each cell. The
 * holder's bind then attaches the click handler.
 */
package com.fenlera.com.saintebible_bds.Adapter

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.fenlera.com.saintebible_bds.DL.ConfigOptions
import com.fenlera.com.saintebible_bds.Entities.CurrentSelected
import com.fenlera.com.saintebible_bds.R
import com.fenlera.com.saintebible_bds.utils.NumberSelectionListener

class VerseListAdapter (private val context: Context, private val numberSelectionListener:NumberSelectionListener): RecyclerView.Adapter<VerseListAdapter.ChapterSelectionViewHolder>() {

    private var chapterList: List<Int> = ArrayList()
    /**
     * Set from ConfigOptions in onCreateViewHolder, and onBindViewHolder needs that assignment to
     * have happened first.
     */
    private var textSize : Int? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChapterSelectionViewHolder {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.listitem_number, parent, false)
        val config = ConfigOptions(context)
        textSize =  config.textSize

        return ChapterSelectionViewHolder(view)
    }

    override fun getItemCount(): Int {
        return chapterList.size
    }

    override fun onBindViewHolder(holder: ChapterSelectionViewHolder, position: Int) {
        var item = chapterList[position]
        holder.txtVerseNumber.text = item.toString()
        val dispose = CurrentSelected.verse
        // The currently selected verse is shown in red and bold
        val isDispose = dispose != null && item == dispose
        // Cells are drawn 5 sp smaller than the configured size, so a configured size of 20 gives
        // 15 sp.
        holder.txtVerseNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP,(textSize!!-5).toFloat())
        holder.txtVerseNumber.setTextColor(
            ContextCompat.getColor(
                context, when {
                    isDispose -> {
                        R.color.color_red_light
                    }
                    else -> {
                        R.color.primary_text
                    }
                }
            )
        )

        // Colour and typeface are set in both branches because a recycled holder may still carry
        // the red, bold styling of a previously selected verse.
        holder.txtVerseNumber.setTypeface(null,if (isDispose){Typeface.BOLD}else {Typeface.NORMAL})

        holder.bind(item, numberSelectionListener)
    }

    /**
     * Replaces the whole list and rebinds every cell, so a new CurrentSelected.verse becomes
     * visible only once cells are bound again.
     */
    fun setChapter(chapterList: List<Int>) {
        this.chapterList = chapterList
        notifyDataSetChanged()
    }

    class ChapterSelectionViewHolder(itemView: View ) : RecyclerView.ViewHolder(itemView) {
        val item: Int? = null
        val txtVerseNumber: TextView = itemView.findViewById(R.id.textNumber)

        override fun toString(): String {
            return super.toString() + " '" + txtVerseNumber.text + "'"
        }

        /**
         * The listener fires only when both it and the number are non-null, and each bind replaces
         * the click handler left on the recycled view.
         */
        fun bind(selectedVerse: Int?, numberSelectionListener: NumberSelectionListener?) {
            itemView.setOnClickListener {
                if (numberSelectionListener != null && selectedVerse != null)
                    numberSelectionListener.numberSelected(selectedVerse)
            }
        }
    }
}
