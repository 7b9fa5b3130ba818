/*
 * Shows a list of Book entries, each row with the book's human name at the user's text size and
 * with icons and text colour chosen by the dark-mode setting, and hands the tapped Book to the
 * listener. setBooks replaces the whole list and redraws every row; until it is called the list is
 * empty and no rows show. ConfigOptions and the text size are read in onCreateViewHolder, and
 * onBindViewHolder relies on that having run first. RecyclerView always creates a holder before
 * binding it, so that order holds.
 */
package com.fenlera.com.saintebible_bds.Adapter

import android.content.Context
import android.content.res.ColorStateList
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
import com.fenlera.com.saintebible_bds.Entities.Book
import com.fenlera.com.saintebible_bds.R

class AncientTestamentAdapter (private val context: Context,
                          private val listener: OnItemClickListener) : RecyclerView.Adapter<AncientTestamentAdapter.BookHolder>() {

    /**
     * Both stay null until the first holder is created; the !! uses in onBindViewHolder depend on
     * that.
     */
    private var configOptions: ConfigOptions? = null
    private var textSize: Int? = null
    private var bookList : List<Book> = ArrayList()

    inner class BookHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgBook: ImageView = itemView.findViewById(R.id.imgSeleccion)
        val txtBookName: TextView = itemView.findViewById(R.id.textViewSeleccion)
        // The layout's own text colour, for light mode after a dark-mode bind.
        val bookNameColors: ColorStateList = txtBookName.textColors
        val cvContainer: CardView = itemView.findViewById(R.id.cardView)
        val imgGoIcon: ImageView = itemView.findViewById(R.id.imgGo)

        fun bind (item: Book, listener: OnItemClickListener) {
            itemView.setOnClickListener{
                listener.onItemClick(item)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.selecion_libros_antiguo_testamento, parent,
                false)
        // Each new holder replaces these fields, so every later bind uses the text size read at
        // the most recent creation. Unlike dark mode, a changed size shows only after a new holder
        // has been created.
        configOptions = ConfigOptions(context)
        textSize = configOptions!!.textSize
        return BookHolder(itemView)
    }

    override fun onBindViewHolder(holder: BookHolder, position: Int) {
        val currentBook = bookList[position]

        holder.txtBookName.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize!!.toFloat())
        holder.txtBookName.text = currentBook.human
        // Dark mode is read on each bind, so rebinding picks up a changed setting. The light
        // branch puts back the layout's text colour.
        val isDarkMode = configOptions!!.darkMode
        if (isDarkMode) {
            holder.imgBook.setImageResource(R.drawable.ic_library_books_white_24dp)
            holder.imgGoIcon.setImageResource(R.drawable.ic_chevron_right_white_24dp)
            holder.txtBookName.setTextColor(Color.WHITE)
        } else {
            holder.imgBook.setImageResource(R.drawable.ic_library_books_black_24dp)
            holder.imgGoIcon.setImageResource(R.drawable.ic_chevron_right_black_24dp)
            holder.txtBookName.setTextColor(holder.bookNameColors)
        }
        // Set on every bind, so a recycled card always ends up transparent.
        holder.cvContainer.setCardBackgroundColor(Color.TRANSPARENT)
        // Setting the listener on each bind replaces the old one, so a recycled row reports its
        // current book, not the one it showed before.
        holder.bind(bookList[position], listener)
    }

    override fun getItemCount(): Int {
        return bookList.size
    }

    fun setBooks(bookList: List<Book>) {
        this.bookList = bookList
        notifyDataSetChanged()
    }

    interface OnItemClickListener {
        /**
         * The parameter is nullable, but this adapter always passes a non-null Book.
         */
        fun onItemClick(item: Book?)
    }
}
