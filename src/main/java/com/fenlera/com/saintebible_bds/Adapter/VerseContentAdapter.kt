/*
 * Binds a list of Bible verses to RecyclerView rows. Each row combines the verse text with its
 * section header, footnote markers, personal note, highlight color, bookmark star and selection
 * state, all looked up from lists the caller passes in through the setters. The verse, header and
 * footnote setters replace their list by reference and redraw every row, and onBindViewHolder
 * reads the current lists on each bind. A long press starts multi-select, and the chosen verse
 * numbers collect in selectedVerse. The row holding the last of them shows a menu button whose
 * popup copies, shares, bookmarks or forwards the selection, while clicks, notes and ads are
 * reported through OnItemClickListener and action mode status through ShareViewModel.
 */
package com.fenlera.com.saintebible_bds.Adapter

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.text.style.StyleSpan
import android.text.style.SuperscriptSpan
import android.text.style.UnderlineSpan
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.PopupMenu
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.fenlera.com.saintebible_bds.DL.Bookmarks
import com.fenlera.com.saintebible_bds.DL.ConfigOptions
import com.fenlera.com.saintebible_bds.Entities.VerseColor
import com.fenlera.com.saintebible_bds.Entities.Verses
import com.fenlera.com.saintebible_bds.R
import com.fenlera.com.saintebible_bds.ViewModel.ShareViewModel
import com.fenlera.com.saintebible_bds.utils.ConstantBase
import com.fenlera.com.saintebible_bds.Entities.VerseHeader
import com.fenlera.com.saintebible_bds.Entities.verseFoot
import com.obnedor.com.santabiblia_nvi.Entities.FootVerseIndice
import java.io.IOException

class VerseContentAdapter(private val context: Context, private val listener: OnItemClickListener, private val shareViewModel: ShareViewModel) : RecyclerView.Adapter<VerseContentAdapter.VerseHolder>() {

    /**
     * Rows in display order; the RecyclerView position indexes straight into this list.
     */
    private var versesList: MutableList<Verses> = mutableListOf()
    private var headerList: MutableList<VerseHeader> = mutableListOf()
    private var footVerseList: MutableList<verseFoot> = mutableListOf()
    private var footVerseIndice: MutableList<FootVerseIndice> = mutableListOf()
    /**
     * Verse numbers (Verses.number) picked in multi-select, in tap order until getVerseString
     * sorts them; the last element decides which row shows the menu button.
     */
    private var selectedVerse: MutableList<Int> = mutableListOf()
    private var isMultiSelect: Boolean = false
    private var textSize: Int? = null
    /**
     * Per-verse color, underline and note, matched on Verses.number.
     */
    private var verseColorList:MutableList<VerseColor> = mutableListOf()

    /**
     * These live in the companion, so every instance of the adapter shares them and they keep
     * their values when a new adapter is built.
     */
    companion object{
        // Written by VerseHolder.bind with the position of the last tapped row.
        private var selectedPosition :Int = 0
        // Number of the verse last passed to setSelectedItem; that row is drawn bold italic, and
        // -1 means none.
        private var lastSelectedVerse =-1
        // Adapter position of the verse being read, set through setCurrentReadPosition; its text
        // takes the HighLigthText color.
        private var selectedRead = -1
    }

    /**
     * Created in onCreateViewHolder and read with !! during binds, so a holder must be created
     * before any bind, which RecyclerView does.
     */
    private var configOptions :ConfigOptions? = null


    /**
     * Triggers no redraw, and the value is replaced by ConfigOptions.textSize whenever a new
     * holder is created.
     */
    fun setTextSize(textSize: Int?) {
        this.textSize = textSize
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VerseHolder {
        val itemView = LayoutInflater.from(context)
            .inflate(R.layout.verse_row, parent, false)
        // Each new holder rereads the options, so a size set through setTextSize lasts only until
        // the next holder is inflated.
        configOptions =ConfigOptions(context)
        textSize = configOptions!!.textSize
        return VerseHolder(itemView)
    }



    /**
     * Marks every occurrence of textToHighlight with a background color, an optional underline and
     * a normal style, then writes the result back as spannable text. Spans already on the text,
     * such as footnote superscripts, are copied into the new SpannableString. The search resumes
     * one character past each match, so overlapping matches are marked too: searching "aa" in
     * "aaa" places spans at 0 and 1.
     */
    private fun setHighLightedText(tv: TextView, textToHighlight: String,color:Int,underlined:Boolean) {
        val tvt = tv.text.toString()
        var ofe = tvt.indexOf(textToHighlight, 0)
        val wordToSpan: Spannable = SpannableString(tv.text)
        var ofs = 0
        while (ofs < tvt.length && ofe != -1) {
            ofe = tvt.indexOf(textToHighlight, ofs)
            if (ofe == -1)
                break else {
                wordToSpan.setSpan(
                    BackgroundColorSpan(color),
                    ofe,
                    ofe + textToHighlight.length
                    ,  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                if(underlined){
                    wordToSpan.setSpan(
                        UnderlineSpan(), ofe, ofe + textToHighlight.length
                        ,  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }

                wordToSpan.setSpan(StyleSpan(Typeface.NORMAL),ofe,ofe + textToHighlight.length
                    ,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                tv.setText(wordToSpan, TextView.BufferType.SPANNABLE)
            }
            ofs = ofe + 1
        }
    }

    /**
     * Resets each part of the row first, since holders are reused, then fills it in a fixed order:
     * header, note, content with footnote markers, sizes, number, icons, highlight, colors and
     * listeners. The card background chosen in the highlight step is overwritten by the selection
     * check at the end.
     */
    override fun onBindViewHolder(holder: VerseHolder, position: Int) {

        val currentVerse = versesList[position]
        val verseId = currentVerse.number
        val verseNumber =currentVerse.verse!!
        val verseChapter =currentVerse.chapter!!
        val verseBook  = currentVerse.book
        val bookmarks = Bookmarks(context)
        // Reset to defaults, because a reused holder may still show state from the verse it held
        // before.
        holder.imgFavoriteIcon.visibility =View.GONE
        holder.cardView.setCardBackgroundColor(Color.TRANSPARENT)
        holder.layoutContainer.setBackgroundColor(Color.TRANSPARENT)
        holder.txtVerseHeader.visibility =(View.GONE)
        holder.txtFooter.visibility=(View.GONE)
        holder.txtVerseHeader.setBackgroundColor(Color.TRANSPARENT)
        holder.imgFootNoteIcon.visibility = View.GONE

        if(verseBook !=null) {
            try {
                // Matches on the verse number alone, not on book or chapter, so headerList should
                // hold only the headers of the shown chapter.
                val headerFound = headerList.firstOrNull { h -> h.verseid == verseNumber }
                val header = headerFound?.titulo
                if(header !=null) {
                    val updateString = currentVerse.contenido
                    // The title is removed from the verse's own contenido, so the model itself
                    // changes and later binds or copies see the text without it.
                    currentVerse.contenido = updateString?.replace(header, "")
                    holder.txtVerseHeader.visibility = View.VISIBLE
                    holder.txtVerseHeader.text = header
                }
            }
            catch (e:Exception){
                e.printStackTrace()
            }
        }

        try {
            // The note comes from the same VerseColor entry as the highlight; an empty or missing
            // note keeps the footer hidden.
            val colorObj = verseColorList.firstOrNull { c-> c.verseID ==verseId }?.nota
            if(colorObj != null && colorObj.isNotEmpty()){
                holder.txtFooter.visibility=(View.VISIBLE)
                holder.txtFooter.text = context.getString(R.string.nota_title_foot,colorObj)
            }
        }
        catch (e:Exception){
            e.printStackTrace()
        }


        // These edits are stored back on the verse, so getVerseString later copies the cleaned
        // text.
        currentVerse.contenido = currentVerse.contenido?.replace("&nbsp;","")
        currentVerse.contenido = currentVerse.contenido?.replace("*","")

        if (currentVerse.contenido != null) {
            val contenidoModificado = SpannableStringBuilder()
            // A String plus a Regex concatenates the regex pattern, so this is a literal replace
            // of "&nbsp;" with a space.
            val modf = currentVerse.contenido!!.replace("&" + "nbsp;".toRegex(), " ")
            // Drops leading whitespace so the content lines up next to the verse number.
            val newNumber = modf.replace("^\\s+".toRegex(), "")
            contenidoModificado.append(newNumber)
            val book =currentVerse.book
            val chapter = currentVerse.chapter!!
            val verse = currentVerse.verse!!

            // Markers go in after cleaning, so FootVerseIndice.pos is applied to the cleaned,
            // left-trimmed text.
            insertarIndices(book, chapter, verse, contenidoModificado)
            holder.txtContent.text = contenidoModificado

        }
        else{
            holder.txtContent.text = ""
        }
        // All sizes derive from one base: with textSize 18, content is 18sp, the footer 15sp and
        // the header 23sp.
        holder.txtContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize!!.toFloat())
        holder.txtFooter.setTextSize(TypedValue.COMPLEX_UNIT_SP, (textSize!! - 3).toFloat())
        holder.txtVerseHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, (textSize!! + 5).toFloat())

        try{
            // A verse numbered 0 gets no number; otherwise verseMod, when set, is shown in place
            // of verse.
            if(currentVerse.verse == null || currentVerse.verse!! !=0){
                if(currentVerse.verseMod !=null){
                    holder.txtVerseNumber.text =currentVerse.verseMod.toString()
                    holder.txtVerseNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize!!.toFloat())
                }
                else{
                    holder.txtVerseNumber.text = "${currentVerse.verse}"
                    holder.txtVerseNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize!!.toFloat())
                }
            }
            else{
                holder.txtVerseNumber.text = ""
            }
        }
        catch (e:Exception) {
            e.stackTrace
        }

        holder.imgFavoriteIcon.setImageResource(R.drawable.ic_star_yellow)
        holder.imgFootNoteIcon.setImageResource(R.drawable.ic_foot_note)


        // Only the row whose number equals the last entry in selectedVerse shows the menu button;
        // with nothing selected, every row hides it.
        if(selectedVerse.size >0)
        {
            if(selectedVerse.last() !=currentVerse.number)
            {
                holder.btnOpenMenu.visibility = View.GONE
            }
            else{
                holder.btnOpenMenu.visibility = View.VISIBLE
            }
            Log.d("Ultimo",selectedVerse.last().toString())
        }
        else{
            holder.btnOpenMenu.visibility = View.GONE
        }

        // Bookmarks hold Verses.number values, and the star shows when this row's number is among
        // them.
        if(bookmarks.getAllBookmarks().contains(currentVerse.number)){
            holder.imgFavoriteIcon.visibility = View.VISIBLE
        }

        try {
            if(currentVerse.book !=null){


                // The footnote icon shows when footVerseList has any entry for this verse number;
                // like the header lookup, it ignores book and chapter.
                val footnoteList = footVerseList.filter { it.verseid == verseNumber}
                if(footnoteList.isNotEmpty()){
                    holder.imgFootNoteIcon.visibility =View.VISIBLE
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        // idColor stays transparent unless the verse has a positive color resource; the three
        // values are compared below to pick the highlight case.
        var  idColor: Int = ContextCompat.getColor(context,R.color.Transparent)
        var  colorRow: Int = ContextCompat.getColor(context,R.color.Transparent)
        var  defaultTextColor: Int = ContextCompat.getColor(context,R.color.colorBlack)
        var underlined = false
        val verseColor = verseColorList.firstOrNull { v->v.verseID ==currentVerse.number }


        try {
            // VerseColor.color holds a color resource id; zero or less means no color, and an id
            // missing from resources leaves idColor transparent.
            if (verseColor != null && verseColor.color !=null && verseColor.color!! >0) {
                idColor  = ContextCompat.getColor(context,verseColor.color!!)
            }
        } catch (e: Resources.NotFoundException) {
            e.stackTrace
        }

        if (verseColor != null && verseColor.underlined!=null && verseColor.underlined!!) {
            underlined = true
        }


        try {
            // Three cases: a real color highlights the content; black with underline draws only
            // the underline over a transparent background; anything else leaves the text plain.
            // The whole text is passed, so a single span covers the verse.
            if(idColor !=colorRow && idColor !=defaultTextColor) {

                setHighLightedText(holder.txtContent,holder.txtContent.text.toString() ,idColor,underlined)
            }
            else if(idColor ==defaultTextColor && underlined){
                setHighLightedText(holder.txtContent,holder.txtContent.text.toString() ,colorRow,underlined)
            }
            else{
                if(selectedVerse.contains(currentVerse.number)){
                    holder.cardView.setBackgroundColor(Color.LTGRAY)
                }
                else{
                    holder.cardView.setBackgroundColor(colorRow)
                }
            }

        } catch (resourceException: Resources.NotFoundException) {
            resourceException.stackTrace
            holder.cardView.setBackgroundColor(colorRow)
        }


        // Dark mode lightens all text; the content color is set again just below.
        if(configOptions!!.darkMode){
            holder.txtContent.setTextColor(Color.WHITE)
            holder.txtFooter.setTextColor(Color.CYAN)
            holder.txtVerseHeader.setTextColor(Color.WHITE)
            holder.txtVerseNumber.setTextColor(Color.WHITE)
        }

        // Compared by adapter position, not verse number, so the read highlight stays with the row
        // slot if the list changes.
        if(selectedRead == position) {
            holder.txtContent.setTextColor(ContextCompat.getColor(context, R.color.HighLigthText))
        }
        else{
            if(configOptions!!.darkMode) {
                holder.txtContent.setTextColor(Color.WHITE)
            }
            else{
                holder.txtContent.setTextColor(Color.BLACK)
            }
        }
        // Unlike selectedRead, lastSelectedVerse is compared with the verse number.
        if(lastSelectedVerse ==currentVerse.number){
            holder.txtContent.setTypeface(null,Typeface.BOLD_ITALIC)
        }
        else{
            holder.txtContent.setTypeface(null,Typeface.NORMAL)
        }

        // A long press on a verse with text turns on multi-select and toggles the verse in
        // selectedVerse. Every row is redrawn so the menu button moves to the new last entry, and
        // returning true consumes the press so no click follows.
        holder.txtContent.setOnLongClickListener {
            if (currentVerse.contenido != null) {
                isMultiSelect = true
                setSelectedItem(currentVerse.number)
                notifyDataSetChanged()
                return@setOnLongClickListener true
            }
            return@setOnLongClickListener false
        }

        holder.btnOpenMenu.setOnClickListener {
            val contextTheme = ContextThemeWrapper(context, R.style.MyPopupStyle)
            // The popup is anchored to the content text and aligned to its end.
            val popupMenu = PopupMenu(contextTheme, holder.txtContent)
            popupMenu.gravity = Gravity.END

            // Force the popup menu to show item icons through its internal helper
            try {
                val fields = popupMenu.javaClass.declaredFields
                for (field in fields) {
                    if ("mPopup" == field.name) {
                        field.isAccessible = true
                        val menuPopupHelper = field[popupMenu]
                        val classPopupHelper = Class.forName(menuPopupHelper.javaClass.name)
                        val setForceIcons = classPopupHelper.getMethod(
                            "setForceShowIcon", Boolean::class.javaPrimitiveType
                        )
                        setForceIcons.invoke(menuPopupHelper, true)
                        break
                    }
                }
            } catch (e: Exception) {
                // If forcing icons fails, the error is only logged and the menu still opens
                // without icons.
                e.printStackTrace()
            }

            val inflater = popupMenu.menuInflater
            inflater.inflate(R.menu.popup_menu, popupMenu.menu)

            // Rebuilt on every menu click from the whole selection, not from this row alone.
            var verseCopiar = ""
            popupMenu.setOnMenuItemClickListener { item ->

                if(currentVerse.book !=null){
                    // The title is the book's human name plus the chapter; book!! expects each
                    // verse's osis code to be present in ConstantBase.bookList.
                    val book =ConstantBase.bookList.firstOrNull { b-> b.osis ==currentVerse.book }
                    // getVerseString sorts selectedVerse in place, so this click can change which
                    // row holds the menu button.
                    verseCopiar = getVerseString(book!!.human +" "+ currentVerse.chapter)
                }
                when (item.itemId) {
                    R.id.action_copiar -> {
                        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        val clip = ClipData.newPlainText("verso", verseCopiar)
                        clipboard.setPrimaryClip(clip)
                        shareViewModel.setActionModeStatus(true)
                        listener.showAdsInteraction()
                    }
                    R.id.action_share -> {
                        shareContent(verseCopiar)
                    }
                    R.id.action_favorite -> {
                        try {
                            if (selectedVerse.size > 0) {
                                // Each selected verse is bookmarked and triggers its own
                                // showAdsInteraction call; an exception ends the loop and is only
                                // logged.
                                for (verse in selectedVerse) {

                                    bookmarks.addBookMarks(verse)
                                    listener.showAdsInteraction()

                                }
                            }
                            shareViewModel.setActionModeStatus(true)
                        }
                        catch (e:Exception) {
                            e.printStackTrace()
                        }
                        // Redraws so the new stars appear.
                        notifyDataSetChanged()
                    }
                    R.id.action_bookmark -> {
                        // Passes this row's position and verse details; the selection itself is
                        // not sent.
                        listener.onItemClick(position,currentVerse.number,currentVerse.chapter,currentVerse.book)
                    }
                }
                // Returning true marks every menu item as handled.
                true
            }

            popupMenu.show()
        }

        holder.imgFootNoteIcon.setOnClickListener{
            // verseNumber is the verse within the chapter, not Verses.number.
            listener.onNoteClick(verseNumber,currentVerse.chapter,currentVerse.book)
        }

        holder.txtContent.setOnClickListener{
            // Records this position in the shared selectedPosition before the listener runs.
            holder.bind(position)
            listener.showOptions(position,currentVerse.number,currentVerse.chapter,currentVerse.book)
        }

        // Decides the final card background: LTGRAY for selected rows, transparent otherwise.
        // Binding a selected row also turns multi-select on.
        if (selectedVerse.contains(currentVerse.number)) {
            setMultiSelectStatus(true)
            holder.cardView.setBackgroundColor(Color.LTGRAY)
        }
        else {
            holder.cardView.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    /**
     * Looks up each row view once, so later binds reuse the references.
     */
    class VerseHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cardView: CardView = itemView.findViewById(R.id.cardView)
        val txtContent: TextView = itemView.findViewById(R.id.txtContenidoVerso)
        val txtVerseNumber: TextView = itemView.findViewById(R.id.txtNumeroVerso)
        val imgFavoriteIcon: ImageView = itemView.findViewById(R.id.imgFavorito)
        val layoutContainer: LinearLayout = itemView.findViewById(R.id.contenedor)
        val txtVerseHeader: TextView = itemView.findViewById(R.id.tvHeader)
        val txtFooter: TextView = itemView.findViewById(R.id.tvFooter)
        val imgFootNoteIcon: ImageView = itemView.findViewById(R.id.imgFootNote)
        val btnOpenMenu: ImageView = itemView.findViewById(R.id.open_menu)

        /**
         * Stores the position in the companion, where every adapter instance sees it.
         */
        fun bind(position:Int){

            selectedPosition = position

        }

    }

    /**
     * Hands the text to any app that accepts plain text through ACTION_SEND, then reports the
     * action mode status the same way copy does.
     */
    private fun shareContent(verseCopiar: String) {
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.putExtra(Intent.EXTRA_TEXT, verseCopiar)
        shareIntent.type = "text/plain"
        context.startActivity(shareIntent)
        shareViewModel.setActionModeStatus(true)
    }

    /**
     * Inserts each footnote marker for this verse into the content at its pos and raises it as
     * superscript. pos counts from 1, and each earlier insert shifts the later ones: markers with
     * pos 5 and 10 go in at index 4 and then 12. The list is applied in order, so pos values
     * should rise through it.
     */
    private fun insertarIndices(book: String?, chapter: Int, verse: Int, contenidoModificado: SpannableStringBuilder) {
        try {
            val footList = footVerseIndice.filter { f-> f.book ==book && f.chapter ==chapter && f.verse ==verse }
            if(footList.isNotEmpty()) {
                // Each inserted marker shifts the following positions by 3 characters
                var offset = 0
                for (fi in footList) {
                    val index = fi.pos!! + offset - 1
                    // A marker whose index is out of range is skipped and does not add to the
                    // offset.
                    try {
                        contenidoModificado.insert(index, fi.indice)
                        offset += 3
                        // The span starts at the insertion point and covers three characters.
                        contenidoModificado.setSpan(SuperscriptSpan(),index, index + 3,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                    catch (e: Exception){
                        e.stackTrace
                    }
                }
            }
        }catch (e: Exception){
            e.stackTrace
        }
    }

    override fun getItemCount(): Int {
        return try{
            versesList.size
        }catch (e:NullPointerException) {
            e.stackTrace
            1
        }
    }

    /**
     * Callbacks to the hosting screen; the arguments are nullable to match the nullable Verses
     * fields passed in.
     */
    interface OnItemClickListener {
        fun onItemClick(lastPosition:Int?,verseid: Int?,chapter:Int?, book: String?)
        fun onNoteClick(verseid: Int?,chapter:Int?, book: String?)
        fun showAdsInteraction()
        fun showOptions(position:Int?,verseid: Int?,chapter:Int?, book: String?)
    }

    /**
     * The list is kept by reference and the previous one is left as it was, since the caller may
     * still hold it or pass it again.
     */
    fun setVerses(verses: MutableList<Verses>) {
        versesList = verses
        notifyDataSetChanged()
    }

    /**
     * Replaces the list by reference and redraws every row, like setVerses.
     */
    fun setHeaders(headerlist: MutableList<VerseHeader>) {
        headerList = headerlist
        notifyDataSetChanged()
    }
    fun setFootVerse(footVerseList: MutableList<verseFoot>) {
        this.footVerseList = footVerseList
        notifyDataSetChanged()
    }

    /**
     * Replaces the footnote marker list by reference and redraws.
     */
    fun setFootVerseIndice(footVerseIndiceList: MutableList<FootVerseIndice>) {
        footVerseIndice = footVerseIndiceList
        notifyDataSetChanged()
    }

    /**
     * Unlike the bind-time lookup, which checks only the verse, this matches book, chapter and
     * verse, and returns null when nothing fits.
     */
    fun getHeader(bookId: String, chapter:Int,verseId:Int):String?{
        val head = headerList.firstOrNull{h->h.bookid ==bookId && h.chapterid ==chapter && h.verseid ==verseId}
        return head?.titulo
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside versesList.
     */
    fun getVerse(position: Int):Verses{
        return versesList[position]
    }


    /**
     * Triggers no redraw, so the caller must notify the adapter for the new highlight to show.
     */
    fun setCurrentReadPosition(position: Int) {
        selectedRead =position
    }

    /**
     * Always records verseid as the last selected verse for bold italic, but changes selectedVerse
     * only in multi-select mode, where a second call on the same verse removes it again.
     */
    fun setSelectedItem(verseid: Int) {
        lastSelectedVerse = verseid
        if (isMultiSelect) {

            if (selectedVerse.contains(verseid)) {
                selectedVerse.remove(verseid)
                // Emptying the selection reports status true to the view model, the same value
                // sent after copy and share.
                if (selectedVerse.size == 0) {
                    shareViewModel.setActionModeStatus(true)
                }
            } else {
                selectedVerse.add(verseid)
            }
        }
    }


    /**
     * Returns the selected verses in selectedVerse order; each number is checked against every
     * verse, so a number held by two verses yields both.
     */
    fun getSelected(): ArrayList<Verses> {
        val selectedItems = ArrayList<Verses>()
        for (item in selectedVerse){
            for (verse in versesList){
                if(verse.number == item){
                    selectedItems.add(verse)
                }
            }
        }
        return selectedItems
    }

    /**
     * Empties only the list and leaves isMultiSelect as it is.
     */
    fun clearSelected() {
        selectedVerse.clear()
        notifyDataSetChanged()
    }

    fun sizeSelect(): Int {
        return selectedVerse.size
    }

    /**
     * Builds the shared text: the title, then each selected verse as "[number] text" in ascending
     * order, then two app strings. Selecting 5 and then 3 puts "[3] …" before "[5] …".
     */
    private fun getVerseString(headerTextHuman: String): String {

        val builder = StringBuilder()
        builder.append(headerTextHuman).append("\n \r")
        if (selectedVerse.size > 0) {
            // Sorting changes selectedVerse itself, so afterwards the menu button sits on the
            // highest selected number.
            selectedVerse.sort()
            selectedVerse.forEach { s ->
                versesList.forEach { v ->
                    if (v.number == s) {
                        if(v.verseMod != null){
                            builder.append("[").append(v.verseMod).append("]")
                        } else{
                            builder.append("[").append(v.verse).append("]")
                        }

                        builder.append(" ").append(v.contenido).append("\n")
                    }
                }
            }
        }
        builder.append("\n \r").append(context.resources.getString(R.string.nav_header_title)).append("\n \r")
            .append(context.resources.getString(R.string.paginaweb))
        return builder.toString()
    }

    /** Property forms of getSelected and setMultiSelectStatus. */
    val selected: ArrayList<Verses>
        @JvmName("selected") get() = getSelected()
    var multiSelectStatus: Boolean
        @JvmName("multiSelectStatus") get() = isMultiSelect
        @JvmName("multiSelectStatus") set(value) = setMultiSelectStatus(value)

    /**
     * Sets the flag without redrawing any row.
     */
    fun setMultiSelectStatus(b: Boolean) {
        this.isMultiSelect = b
    }

    /**
     * Stored by reference without notifyDataSetChanged, so colors and notes appear only when rows
     * next bind.
     */
    fun setColorVerse(verseColorList: ArrayList<VerseColor>) {
        this.verseColorList = verseColorList
    }

}
