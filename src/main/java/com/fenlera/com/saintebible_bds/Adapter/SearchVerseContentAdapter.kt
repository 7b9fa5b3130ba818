/*
 * Lists search results as tappable cards that show each verse and its reference, with every search
 * word marked in red bold italic in the verse text. setResults stores the results and the words
 * together and refreshes the list. onCreateViewHolder reads the text size that onBindViewHolder
 * applies. A tap on a card reports only the result's verse_id to the listener.
 */
package com.fenlera.com.saintebible_bds.Adapter

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.fenlera.com.saintebible_bds.DL.ConfigOptions
import com.fenlera.com.saintebible_bds.Entities.SearchResult
import com.fenlera.com.saintebible_bds.R

import java.util.ArrayList

class SearchVerseContentAdapter(private val context: Context, private val onItemClickListener: SearchVerseContentAdapter.OnItemClickListener)
    : RecyclerView.Adapter<SearchVerseContentAdapter.SearchHolder>() {

    private var resultList: List<SearchResult> = ArrayList()
    private var textSize: Int? = null
    /**
     * This must be non-null by the time rows bind, because onBindViewHolder reads it with !!.
     */
    private var searchWordList: List<String>? = null

    interface OnItemClickListener{
        fun OnItemClick(verseId: Int?)
    }

    class SearchHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        var txtVerseContent: TextView = itemView.findViewById(R.id.txtContenidoVerso)
        var cvContainer: CardView = itemView.findViewById(R.id.cv)
        var txtVerseDirection: TextView = itemView.findViewById(R.id.txtLibroVersoCapitulo)

        fun bind(result: SearchResult, onItemClickListener: OnItemClickListener){
            this.cvContainer.setOnClickListener {
                onItemClickListener.OnItemClick(result.verse_id)
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.search_row, parent, false)

        textSize = ConfigOptions(context).getTextSize()
        return SearchHolder(view)
    }

    override fun onBindViewHolder(holder: SearchHolder, position: Int) {
        val result = resultList[position]
        holder.cvContainer.setCardBackgroundColor(Color.TRANSPARENT)

        holder.txtVerseContent.text = result.verse_content
        holder.txtVerseContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize!!.toFloat())

        holder.txtVerseDirection.text = result.verse_direction
        holder.txtVerseDirection.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize!!.toFloat())

        setHighLightedText(holder.txtVerseContent, searchWordList!!)

        holder.bind(result, onItemClickListener)
    }

    /**
     * Matching ignores case by comparing uppercase copies of the text and the word, while span
     * ends use the word's own length. For each word the Spannable is rebuilt from tv.text, which
     * already carries the earlier words' spans, so the marks add up. Example: the word "lu" in "Il
     * a lu, LU." matches at 5 and 9, giving spans 5 to 7 and 9 to 11, and searching resumes at 6
     * and then at 10.
     */
    private fun setHighLightedText(tv: TextView, textToHighlight: List<String>) {

        val colorCode: Int = Color.RED
        for(string in textToHighlight) {
            val tvt = tv.text.toString().uppercase()
            val ofe = tvt.indexOf(string.uppercase(), 0, false)
            var ofs = 0
            var ofe2 = ofe
            val wordToSpan: Spannable = SpannableString(tv.text)
            while (ofs < tvt.length && ofe2 != -1) {
                ofe2 = tvt.indexOf(string.uppercase(), ofs, false)
                if (ofe2 == -1)
                    break else {
                    // set color here
                    wordToSpan.setSpan(
                        ForegroundColorSpan(colorCode),
                        ofe2,
                        ofe2 + string.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    wordToSpan.setSpan(
                        StyleSpan(Typeface.BOLD_ITALIC),
                        ofe2,
                        ofe2 + string.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )

                    tv.setText(wordToSpan, TextView.BufferType.SPANNABLE)
                }
                ofs = ofe2 + 1
            }
        }
    }

    override fun getItemCount(): Int {
        return resultList.size
    }

    /**
     * A null result list is ignored, which keeps the previous results and words. A non-null list
     * is stored together with its words, even if those words are null.
     */
    fun setResults(resultList: List<SearchResult>?, searchWordList: List<String>?){
        if(resultList != null) {
            this.resultList = resultList
            this.searchWordList = searchWordList
            notifyDataSetChanged()
        }
    }
}
