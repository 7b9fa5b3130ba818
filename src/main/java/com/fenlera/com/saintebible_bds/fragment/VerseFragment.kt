/*
 * Shows one chapter of verses in a RecyclerView and ties taps, multi-selection, note dialogs,
 * interstitial ads and read-aloud progress to an activity-scoped ShareViewModel. onCreate builds
 * the adapter and starts loading an ad, and onCreateView restores the stored position. It also
 * loads the chapter through VerseViewModel LiveData and subscribes to shared values for theme,
 * colour, text size, action mode and verse touches. The adapter calls back into onItemClick,
 * showOptions, onNoteClick and showAdsInteraction, while reading code drives setPosicionLectura,
 * scrollToVerse, GetVersiculoBiblia and GetChapterVerseCount. configOptions and adapter are
 * created in onCreate and must exist before onCreateView runs, since almost every later step
 * dereferences them with !!.
 */
package com.fenlera.com.saintebible_bds.fragment

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.fenlera.com.saintebible_bds.Adapter.VerseContentAdapter
import com.fenlera.com.saintebible_bds.DL.BookmarksColors
import com.fenlera.com.saintebible_bds.DL.ConfigOptions
import com.fenlera.com.saintebible_bds.Entities.Book
import com.fenlera.com.saintebible_bds.Entities.CurrentSelected
import com.fenlera.com.saintebible_bds.Entities.Verses
import com.fenlera.com.saintebible_bds.R
import com.fenlera.com.saintebible_bds.ViewModel.ShareViewModel
import com.fenlera.com.saintebible_bds.ViewModel.VerseViewModel
import com.fenlera.com.saintebible_bds.utils.ConstantBase
import com.fenlera.com.saintebible_bds.utils.RangoVersos
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.fenlera.com.saintebible_bds.Entities.verseFoot
import java.io.IOException

/**
 * bookid and chapter choose what CargarValores loads and are written into CurrentSelected by
 * setPosicionLectura.
 */
class VerseFragment(private val bookid: String, private val chapter: Int, verseId: Int):
    Fragment(), VerseContentAdapter.OnItemClickListener {

    private var fragment_verse: ConstraintLayout? = null
    private var adapter: VerseContentAdapter? = null
    private var recyclerView: RecyclerView? = null
    private var linearLayoutManager: LinearLayoutManager? = null

    private var mSmoothScroller: RecyclerView.SmoothScroller? = null
    private var shareViewModel: ShareViewModel? = null
    private var actionMode: ActionMode? = null
    /**
     * LastBook and LastChapter start from the constructor values but are replaced by the stored
     * ConfigOptions values in onCreateView.
     */
    private var LastBook = bookid
    private var LastChapter = chapter
    /**
     * Last adapter position tapped, -1 until one is known; onCreateView overwrites it with the
     * stored position.
     */
    private var position = -1
    private lateinit var configOptions: ConfigOptions
    private var mInterstitialAd: InterstitialAd? = null
    /**
     * Latest footnote list from VerseViewModel, kept so onNoteClick can find a verse's footnote
     * text; null until the first emission.
     */
    private var footVerseList: MutableList<verseFoot>? = null
    /**
     * Assigned in onCreateView; using it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var floatingPlayButton: FloatingActionButton


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadAds()
        // Scoped to the activity, so the activity and other fragments share this same instance and
        // its LiveData.
        shareViewModel = ViewModelProviders.of(requireActivity()).get(ShareViewModel::class.java)

        configOptions = ConfigOptions(context)
        // Stays null if the fragment has no context, and every later adapter!! would then throw.
        adapter = context?.let { VerseContentAdapter(it, this,shareViewModel!!) }


        // An enabled callback with an empty body swallows back presses while this fragment's
        // lifecycle is active, and it is removed when the fragment is destroyed.
        val callback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
              //Deshabilitar el control boton "atras" del celular
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v =  inflater.inflate(R.layout.fragment_verse, container, false)
        recyclerView = v.findViewById(R.id.recycler_VerseContent)
        fragment_verse = v.findViewById(R.id.fragment_verse)
        floatingPlayButton = v.findViewById(R.id.floatingActionButton)
        floatingPlayButton.hide()

        // The stored values take precedence over the constructor arguments from here on.
        position = configOptions.lastPosition
        LastBook = configOptions.lastBook
        LastChapter = configOptions.lastChapter
        requireActivity().findViewById<TextView>(R.id.selected_book).isEnabled = true


        //RecyclerView
        linearLayoutManager = LinearLayoutManager(context,LinearLayoutManager.VERTICAL, false)
        // SNAP_TO_START makes scrollToVerse place the target verse at the top of the list instead
        // of at the nearest edge.
        mSmoothScroller = object : LinearSmoothScroller(activity) {
            override fun getVerticalSnapPreference(): Int {
                return SNAP_TO_START
            }
        }
        recyclerView!!.adapter = adapter
        recyclerView!!.layoutManager = linearLayoutManager

        CargarValores(bookid, chapter)




        // A read position of -1 clears any reading highlight left from earlier.
        adapter!!.setCurrentReadPosition(-1)
        adapter!!.notifyDataSetChanged()

        configOptions = ConfigOptions(context)
        CambioModoOscuro();





            // Dragging marks the scroll as user-driven and un-shrinks the floating button, idle
            // clears the flag, and settling only prints.
            recyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    when (newState) {
                        RecyclerView.SCROLL_STATE_DRAGGING -> {
                            shareViewModel!!.setTouchScroll(true)
                            shareViewModel!!.setShrinkFloatingButton(false)
                        }
                        RecyclerView.SCROLL_STATE_SETTLING -> println("Scroll Settling")
                        RecyclerView.SCROLL_STATE_IDLE -> shareViewModel!!.setTouchScroll(false)
                    }
                }
            })

            // The view is the lifecycle owner, so each observer goes away with the view that it
            // updates.
            shareViewModel!!.darkMode.observe(viewLifecycleOwner, {
                // The emitted value is ignored, because CambioModoOscuro reads darkMode from
                // ConfigOptions, so the setting must be stored before this LiveData changes.
                CambioModoOscuro()
            })

        shareViewModel!!.color.observe(viewLifecycleOwner, {
            recyclerView!!.setBackgroundColor(it)
        })

        shareViewModel!!.textSize.observe(viewLifecycleOwner, {
            adapter!!.setTextSize(it)
            adapter!!.notifyDataSetChanged()
        })

        // Only a true status ends multi-select: the adapter selection is cleared and any open
        // contextual bar is finished, while false does nothing.
        shareViewModel!!.actionModeStatus.observe(viewLifecycleOwner, { status ->

            if (status) {
                adapter!!.multiSelectStatus = false
                adapter!!.clearSelected()
                actionMode?.finish()
            }

        })

        // Play sets the global continuous-reading flag and asks the shared model to start reading,
        // then hides itself.
        floatingPlayButton.setOnClickListener {
            ConstantBase.isContinuousReading = true
            shareViewModel!!.setShrinkFloatingButton(true)
            shareViewModel!!.setStatusRead(true)
            floatingPlayButton.hide()
        }

        // Like the observers above, this one stops with the fragment's view.
        shareViewModel!!.touchVerse.observe(viewLifecycleOwner, {
            // A true touch starts the three-second timer in showHidePlayButton, and the false it
            // later emits passes through without restarting it.
            if(it && it) {
                Log.d("TouchInd",it.toString())
                showHidePlayButton(null)
            }

        })


            return v

    }

    /**
     * Only a null argument starts a 3000 ms timer whose 200 ms ticks do nothing and whose finish
     * resets touchVerse to false; any other value is only logged. For example, a tap in
     * showOptions sets touchVerse true, the observer calls this method, and three seconds later
     * touchVerse is false again.
     */
    private fun showHidePlayButton(isShow: Boolean?) {
        //Temporizador que reinicia el indicador de toque del versículo
        Log.d("isShow",isShow.toString())
        try {
           if(isShow == null) {
               object : CountDownTimer(3000, 200) {
                   override fun onTick(millisUntilFinished: Long) {
                   }

                   override fun onFinish() {
                       shareViewModel!!.setTouchVerse(false)
                   }
               }.start()
           }
        } catch (e: java.lang.Exception) {
            e.stackTrace
        }
    }

    /**
     * Paints the list and the root layout black or white from the stored setting, then rebinds
     * every row.
     */
    private fun CambioModoOscuro() {
            val isDarkMode = configOptions.darkMode
            if (isDarkMode) {
                recyclerView!!.setBackgroundColor(Color.parseColor("#000000"))
                fragment_verse!!.setBackgroundColor(Color.parseColor("#000000"))
                adapter!!.notifyDataSetChanged()
            } else {
                recyclerView!!.setBackgroundColor(Color.WHITE)
                fragment_verse!!.setBackgroundColor(Color.WHITE)
                adapter!!.notifyDataSetChanged()
            }
        }




    /**
     * Wires four LiveData sources for one book and chapter into the adapter, and each emission
     * replaces the matching adapter data; bookmark colours are read once, synchronously.
     */
    private fun CargarValores(book_id: String?, chapter: Int) {
        val context: Context = requireContext()
        val colors = BookmarksColors(context)

        val verseViewModel = ViewModelProviders.of(requireActivity()).get(VerseViewModel::class.java)

        verseViewModel.getAllVerseContentFromChapterBook(book_id, chapter).observe(viewLifecycleOwner, Observer { verses ->

            val rangoVersos = RangoVersos()
            // The cast needs the LiveData to deliver a MutableList, and RangoVersos reshapes that
            // list before display.
            val versesList = rangoVersos.CrearRangoVerser(verses as MutableList<Verses>)

            // Three empty Verses are appended as trailing rows, which GetChapterVerseCount
            // subtracts again: 31 rows after CrearRangoVerser give itemCount 34 and a count of 31.
            for(i in 0..2) {
                versesList.add(Verses())
            }

                adapter!!.setVerses(versesList)

        })

        verseViewModel.getHeaderList(book_id,chapter).observe(viewLifecycleOwner, Observer { headers ->
            adapter!!.setHeaders(headers)

        })

        verseViewModel.getFootVerseList(book_id,chapter).observe(viewLifecycleOwner, Observer { footVerses ->
                footVerseList = footVerses
                adapter!!.setFootVerse(footVerses)
        })

        verseViewModel.getFootVerseIndiceList(book_id,chapter).observe(viewLifecycleOwner, Observer { footVerses ->
            adapter!!.setFootVerseIndice(footVerses)

        })



        //SET COLORS MARKS
        adapter!!.setColorVerse(colors.allBookmarks)

        // This refresh runs immediately, before the observers above have necessarily delivered any
        // data; each of them updates the adapter again when its data arrives.
        adapter!!.notifyDataSetChanged()
    }

    /**
     * Opens BookMarkNotePicker with the currently selected verses, the tapped position and the
     * adapter, so the dialog can act on the selection.
     */
    override fun onItemClick(lastPosition: Int?, verseid: Int?, ch: Int?, bk: String?) {

        val manager = requireActivity().supportFragmentManager

        val versos = adapter!!.selected
        val dialogFragment = BookMarkNotePicker(versos,lastPosition,adapter!!)
        dialogFragment.show(manager,"fragment picker")


    }

    /**
     * For a known position and a positive verse id, the verse is stored as current, and the play
     * button is shown only while speech is idle and is hidden after three seconds. The position is
     * then saved, the global VersePosition is updated when not speaking, and touchVerse is set,
     * which starts the reset timer.
     */
    override fun showOptions(position: Int?, verseid: Int?, chapter: Int?, book: String?) {



        if(position != null && verseid!=null && verseid > 0) {
            configOptions.setCurrentVerse(verseid,chapter,book,position)

            //show floating button only when ConstantBase.mTTS is not speaking
            if(!ConstantBase.mTTS!!.isSpeaking) {
                floatingPlayButton.show()
            }
            //HIDE
            try {
                object : CountDownTimer(3000, 200) {
                    override fun onTick(millisUntilFinished: Long) {
                    }
                    override fun onFinish() {
                        floatingPlayButton.hide()
                    }
                }.start()
            } catch (e: java.lang.Exception) {
                e.stackTrace
            }
        }

        if(verseid!=null && verseid > 0) {
            // sizeSelect is checked before setSelectedItem adds this verse, and the mode starts
            // only when none is already open.
            if (actionMode == null && adapter!!.sizeSelect()>0) {
                actionMode = requireActivity().startActionMode(mActionModeCallback)
                setTitleText()

            }
            adapter!!.setSelectedItem(verseid)
        }

        adapter!!.notifyDataSetChanged()
        if (position != null) {
            this.position = position
        }



        if(!ConstantBase.mTTS!!.isSpeaking) {
            ConstantBase.VersePosition = position
        }

        shareViewModel!!.setTouchVerse(true)
        shareViewModel!!.setShrinkFloatingButton(false)


    }

    /**
     * Closing through the close item clears the selection and ends the mode, and
     * onDestroyActionMode clears the reference so a later selection can open a new mode.
     */
    private val mActionModeCallback: ActionMode.Callback = object : ActionMode.Callback {

        override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            return false
        }

        override fun onDestroyActionMode(mode: ActionMode?) {
            actionMode = null
        }

        override fun onActionItemClicked(mode: ActionMode?, item: MenuItem): Boolean {

            if(item.itemId == R.id.action_close) {
                adapter!!.clearSelected()
                adapter!!.multiSelectStatus = false
                actionMode!!.finish()
                actionMode = null
                return true
            }



            return false
        }

        // Returning true lets the action mode start with the selection menu.
        override fun onCreateActionMode(mode: ActionMode, menu: Menu?): Boolean {
            mode.menuInflater.inflate(R.menu.selection_menu, menu)
            return true
        }


    }

    private fun setTitleText(){
        actionMode?.title =  getString(R.string.SeleccionMultipleTitulo)
    }


    /**
     * Finds the book by osis in the global bookList and builds a title such as "X 3:16" from its
     * human name, the chapter and the verse. The footnote content is null when no cached footnote
     * matches the verse. An unknown book makes book!! throw a NullPointerException, which the
     * IOException handler does not catch.
     */
    override fun onNoteClick(verseid: Int?, chapter: Int?, bk: String?) {
        val manager = requireActivity().supportFragmentManager

        try {
            val book : Book? = ConstantBase.bookList.find { it.osis == bk }
            val read = book!!.human
            var footVerse: verseFoot? = null
            footVerseList?.let { fvList ->
                footVerse = fvList.find { it.verseid == verseid }
            }

              val  title = read + " " + chapter.toString() + ":" + verseid.toString()

               val dialogFragment = fragmentFootNote(footVerse?.contenido,title)
               dialogFragment.show(manager, "fragment picker")

        }catch (e: IOException) {
            e.printStackTrace()
        }
    }

    override fun showAdsInteraction() {
        showAds()
    }


    /**
     * Loading is asynchronous: the field holds the ad on success and is null on failure, with the
     * ad unit id taken from a string resource.
     */
    private fun loadAds(){

        val adRequest = AdRequest.Builder().build()
        val verseid = requireActivity().resources.getString(R.string.Intersitial)
        InterstitialAd.load(requireActivity(),verseid,adRequest,object : InterstitialAdLoadCallback(){
            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                mInterstitialAd = interstitialAd
            }

            override fun onAdFailedToLoad(p0: LoadAdError) {
                mInterstitialAd = null
            }

        })


    }

    /**
     * Shows the ad only if one has loaded, then immediately requests the next one, which replaces
     * the field when it arrives.
     */
    private fun showAds() {

        if(mInterstitialAd != null) {
            if(mInterstitialAd != null) {

                mInterstitialAd!!.show(requireActivity())
                loadAds()
            }else {
                Log.d("ANUNCIO","Ad don't loaded")
            }
        }
    }

    override fun onDestroy() {
        DetenerReproduccion()
        super.onDestroy()

    }


    private fun DetenerReproduccion(){
        // The condition holds whenever mTTS is non-null, so reading is marked stopped in that case
        // regardless of whether it is speaking.
        if(ConstantBase.mTTS!=null || ConstantBase.mTTS?.isSpeaking == true) {
            shareViewModel!!.setStatusRead(false)

        }
    }

    /**
     * verse is 1-based, so verse 5 targets adapter position 4, snapped to the top; null or 0 is
     * ignored, and the same scroller instance is reused for each call.
     */
    fun scrollToVerse(verse: Int?) {
        try {
            if(verse != null && verse!=0) {
                if (mSmoothScroller != null) {
                    mSmoothScroller!!.targetPosition = verse - 1
                }
                if (linearLayoutManager != null) {
                    linearLayoutManager!!.startSmoothScroll(mSmoothScroller)
                }
            }
        }catch (e: Exception) {
            Log.d("Excepcion",e.toString())
        }
    }

    /**
     * pos is a 0-based adapter position, and the padding rows can be returned as empty Verses.
     */
    fun GetVersiculoBiblia(pos: Int): Verses{
        return adapter!!.getVerse(pos)
    }


    /**
     * Excludes the three padding rows added in CargarValores.
     */
    fun GetChapterVerseCount(): Int{
        return adapter!!.itemCount - 3
    }

    fun getVerseHeader(bookid: String, chapter: Int, verseid: Int?):String? {
        // verseid!! throws when no verse id is given.
        return adapter!!.getHeader(bookid, chapter, verseid!!)
    }


    /**
     * pos is a 0-based adapter index: pos 9 stores verse 10, highlights row 9 and scrolls with
     * scrollToVerse(10) back to position 9. The UI work is posted with runOnUiThread, so the
     * method can be called from another thread.
     */
    fun setPosicionLectura(pos: Int) {
        configOptions.readerInd = true
        Log.d("AsignacionLectura",configOptions.readerInd.toString())
        CurrentSelected.setContext(context)
        CurrentSelected.setBook(bookid)
        CurrentSelected.setChapter(chapter)
        CurrentSelected.setVerse(pos + 1)
        configOptions.setLastReadPosition(pos)
       requireActivity().runOnUiThread {
           try {
               adapter!!.setCurrentReadPosition(pos)
               //Set Position ProgressBar
               shareViewModel!!.setProgressBarPosition(pos)
               scrollToVerse(pos + 1)
               adapter!!.notifyDataSetChanged()
           } catch(e: Exception) {
              e.stackTrace
           }
       }

    }


}
