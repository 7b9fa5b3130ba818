/*
 * Lists books by their human name with a book icon and a chevron, and reports the tapped Book to
 * the listener. ConfigOptions and the text size are set up in onCreateViewHolder and read with !!
 * in onBindViewHolder, so a holder must be created before any bind. setBooks replaces the whole
 * list and rebinds every row. The dark mode flag is checked on each bind, so a mode change shows
 * on the rows as they are rebound.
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

class NewTestamentAdapter(private val context: Context, private val listener: OnItemClickListener) : RecyclerView.Adapter<NewTestamentAdapter.BookHolder>() {
    private var bookList: List<Book> = ArrayList()
    private var textSize: Int? = null
    /**
     * Made again for each new holder. Dark mode is read from it at bind time, not cached.
     */
    private var configOptions: ConfigOptions? = null

    fun setBooks(bookList: List<Book>) {
        this.bookList = bookList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookHolder {
        val itemView: View = LayoutInflater.from(context).inflate(R.layout.seleccion_libro_nuevo_testamento, parent, false)

        configOptions = ConfigOptions(context)
        // Cached once per created holder and used in sp for every book name.
        textSize = configOptions?.getTextSize()
        return BookHolder(itemView)
    }

    /**
     * Every property that the dark mode branch changes is also set in the light branch, so a
     * reused holder never keeps the other mode's icons or text colour.
     */
    override fun onBindViewHolder(holder: BookHolder, position: Int) {
        val currentBook = bookList[position]
        holder.txtBookName.text = currentBook.human
        holder.txtBookName.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize!!.toFloat())
        // Dark mode switches to the white icon set and white text. Light mode sets black icons and
        // puts back the text color from the layout.
        if (configOptions!!.getDarkMode()) {
            holder.imgBookIcon.setImageResource(R.drawable.ic_library_books_white_24dp)
            holder.imgImageGoIcon.setImageResource(R.drawable.ic_chevron_right_white_24dp)
            holder.txtBookName.setTextColor(Color.WHITE)
        } else {
            holder.imgBookIcon.setImageResource(R.drawable.ic_library_books_black_24dp)
            holder.imgImageGoIcon.setImageResource(R.drawable.ic_chevron_right_black_24dp)
            holder.txtBookName.setTextColor(holder.bookNameColors)
        }
        // Set on every bind, whatever the mode, so each card shows the background behind it.
        holder.cvContainer.setCardBackgroundColor(Color.TRANSPARENT)
        holder.bind(bookList[position], listener)
    }

    override fun getItemCount(): Int {
        return bookList.size
    }

    class BookHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The views are looked up once, when the holder is created, and reused on every later
         * bind.
         */
        val cvContainer: CardView = itemView.findViewById(R.id.cardView)
        val imgBookIcon: ImageView = itemView.findViewById(R.id.imgSeleccion)
        val txtBookName: TextView = itemView.findViewById(R.id.textViewSeleccion)
        // The layout's own text colour, for light mode after a dark-mode bind.
        val bookNameColors: ColorStateList = txtBookName.textColors
        val imgImageGoIcon: ImageView = itemView.findViewById(R.id.imgGo)

        /**
         * Replaces the click listener on each bind, so a tap reports the book now shown and not
         * one from an earlier position.
         */
        fun bind(selectedBook: Book?, onItemClickListener: OnItemClickListener) {
            itemView.setOnClickListener { onItemClickListener.onItemClick(selectedBook) }

        }
    }


    /**
     * Receives the Book of the tapped row; it is declared nullable though bind always passes the
     * list entry.
     */
    interface OnItemClickListener {
        fun onItemClick(item: Book?)
    }
}
