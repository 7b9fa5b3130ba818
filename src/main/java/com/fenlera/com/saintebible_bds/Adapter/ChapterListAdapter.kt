/*
 * Lists chapter numbers as plain text and highlights the one equal to CurrentSelected.chapter in
 * bold with a light red colour. A tap passes the number to the NumberSelectionListener. The text
 * size is read from ConfigOptions when a holder is created, and every bind uses it with 5
 * subtracted: a stored size of 18 gives 13sp. Because of this, binding relies on
 * onCreateViewHolder having run first.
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

class ChapterListAdapter(private val context: Context, private val numberSelectionListener: NumberSelectionListener) : RecyclerView.Adapter<ChapterListAdapter.ChapterSelectionViewHolder>() {

    private var chapterList: List<Int> = ArrayList()
    /**
     * Stays null until the first onCreateViewHolder call, and each new holder reads it again from
     * ConfigOptions.
     */
    private var textSize: Int? = null

    fun setChapter(chapterList: List<Int>) {
        this.chapterList = chapterList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChapterSelectionViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.listitem_number, parent, false)
        textSize = ConfigOptions(context).textSize
        return ChapterSelectionViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ChapterSelectionViewHolder, position: Int) {
        val item: Int = chapterList[position]
        holder.txtBookName.text = item.toString()
        // the currently selected chapter is highlighted
        var isSelectedBook = false
        // CurrentSelected.chapter is read only at bind time, so a new selection shows only after
        // the rows are rebound, for example through setChapter.
        if (item == CurrentSelected.chapter) {
            isSelectedBook = true
        }
        holder.txtBookName.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize?.minus(5)!!.toFloat())
        // Both branches set colour and typeface, so a reused holder that was highlighted goes back
        // to the normal style.
        holder.txtBookName.setTextColor(ContextCompat.getColor(context, if (isSelectedBook) R.color.color_red_light else R.color.primary_text))
        holder.txtBookName.setTypeface(null, if (isSelectedBook) Typeface.BOLD else Typeface.NORMAL)
        holder.bind(item, numberSelectionListener)
    }

    override fun getItemCount(): Int {
        return chapterList.size
    }

    class ChapterSelectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var item: Int? = null
            private set
        val txtBookName: TextView = itemView.findViewById(R.id.textNumber)

        override fun toString(): String {
            return super.toString() + " '" + txtBookName.text + "'"
        }

        /**
         * The click does nothing when either the listener or the item is null.
         */
        fun bind(item: Int?, numberSelectionListener: NumberSelectionListener?) {
            itemView.setOnClickListener {
                if (numberSelectionListener != null && item != null) {
                    numberSelectionListener.numberSelected(item)
                }
            }
        }
    }
}
