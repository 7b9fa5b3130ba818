/*
 * Lists books on a selection screen and sends the tapped book's osis to a BCVSelectionListener.
 * The book whose osis equals CurrentSelected.book is drawn bold in the light red colour, and the
 * other books use the normal text colour. Books numbered above 39 are then drawn in red, which
 * replaces either colour but keeps the bold style. Text size comes from ConfigOptions when a
 * holder is created and is drawn 5 sp smaller than the setting. setBooks swaps the list and
 * redraws every row.
 */
package com.fenlera.com.saintebible_bds.Adapter

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.fenlera.com.saintebible_bds.DL.ConfigOptions
import com.fenlera.com.saintebible_bds.Entities.Book
import com.fenlera.com.saintebible_bds.Entities.CurrentSelected
import com.fenlera.com.saintebible_bds.R
import com.fenlera.com.saintebible_bds.utils.BCVSelectionListener

class BookSelectionRecyclerViewAdapter (private val context: Context,
                                    private val listener: BCVSelectionListener) : RecyclerView.Adapter<BookSelectionRecyclerViewAdapter.BookSelectionViewHolder>() {

    private var textSize: Int? = null
    private var bookList: List<Book> = ArrayList()

    class BookSelectionViewHolder(view : View) : RecyclerView.ViewHolder(view) {

        val txtBookName: TextView = view.findViewById(R.id.book)
        var item: Book? = null
            private set
        override fun toString(): String {
            return super.toString() + " '"  + txtBookName.text + "'"
        }

        // A click does nothing when either the listener or the item is null.
        fun bind(item : Book?,
                 listener: BCVSelectionListener?) {

            itemView.setOnClickListener {
                if (listener != null && item != null) {
                    listener.onBookSelected(item.osis)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookSelectionViewHolder {
        val itemView = LayoutInflater
                .from(context)
                .inflate(R.layout.listitem_book, parent, false)
        val configOptions = ConfigOptions(context)
        textSize = configOptions.textSize
        return BookSelectionViewHolder(itemView)
    }


    override fun onBindViewHolder(holder: BookSelectionViewHolder, position: Int) {
        val currentBook = bookList[position]
        holder.txtBookName.text = currentBook.human
        // The 1 or 0 also serves as the typeface style further down, where 1 is Typeface.BOLD and
        // 0 is Typeface.NORMAL.
        val selected = if(currentBook.osis == CurrentSelected.book) 1 else 0
        // For example, a stored size of 18 gives 13 sp.
        holder.txtBookName.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize!!.toFloat() - 5)
        holder.txtBookName.setTextColor(ContextCompat.getColor(holder.txtBookName.context,
            if(selected == 1)R.color.color_red_light else R.color.primary_text ))

            holder.txtBookName.setTypeface(null, selected)
        // Throws if number is null. For example, book 40 turns red, while book 39 keeps the colour
        // chosen above.
        if(currentBook.number!! > 39) {
            holder.txtBookName.setTextColor(ContextCompat.getColor(holder.txtBookName.context,
                R.color.color_red ))
        }
        holder.bind(currentBook, listener)
    }

    override fun getItemCount(): Int {
        return bookList.size
    }


    /**
     * Replaces the list rather than copying it, and redraws all rows.
     */
    fun setBooks(bookList: List<Book>){
        this.bookList = bookList
        notifyDataSetChanged()

    }
}
