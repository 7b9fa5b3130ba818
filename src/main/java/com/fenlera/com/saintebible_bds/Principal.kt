/*
 * Hosts the Bible reader: a ViewPager2 with one VerseFragment per chapter of the selected book, a
 * drawer and action buttons that swap other fragments into main_container_wrapper, and a
 * text-to-speech reader for the chapter on screen. A book, chapter and verse selection goes
 * through onSelectionComplete, which updates bookId, chapterId and verseId, mirrors them into
 * CurrentSelected, recomputes NUM_PAGES and builds a fresh pagerAdapter. Playback is driven by
 * ShareViewModel's read status: its observer calls playSound, and VerseReaderListener reports each
 * spoken verse back to pagerAdapter. At the last verse of a chapter, the listener turns the page
 * or moves to the next book, then calls playSound again after a delay. Shared state lives in
 * ConstantBase (speech engine, book list, continuous-reading flag) and ConfigOptions, and a banner
 * plus an interstitial ad are loaded at startup.
 */
package com.fenlera.com.saintebible_bds

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import android.util.DisplayMetrics
import android.util.Log
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager2.widget.ViewPager2

import com.fenlera.com.saintebible_bds.Adapter.ScreenSlidePagerAdapter
import com.fenlera.com.saintebible_bds.DL.ConfigOptions
import com.fenlera.com.saintebible_bds.Entities.Book
import com.fenlera.com.saintebible_bds.Entities.CurrentSelected
import com.fenlera.com.saintebible_bds.Entities.Verses
import com.fenlera.com.saintebible_bds.ViewModel.ShareViewModel
import com.fenlera.com.saintebible_bds.ViewModel.VerseViewModel
import com.fenlera.com.saintebible_bds.fragment.BCVDialog
import com.fenlera.com.saintebible_bds.fragment.BackgroundSelector
import com.fenlera.com.saintebible_bds.fragment.Configuracion
import com.fenlera.com.saintebible_bds.fragment.FavoritesFragment
import com.fenlera.com.saintebible_bds.fragment.Fragment_Novedades
import com.fenlera.com.saintebible_bds.fragment.Letter_Size
import com.fenlera.com.saintebible_bds.fragment.Notes
import com.fenlera.com.saintebible_bds.fragment.Nuevo_Testamento
import com.fenlera.com.saintebible_bds.fragment.SearchVerseFragment
import com.fenlera.com.saintebible_bds.fragment.VerseFragment
import com.fenlera.com.saintebible_bds.fragment.VerseList
import com.fenlera.com.saintebible_bds.fragment.Viejo_Testamento
import com.fenlera.com.saintebible_bds.fragment.dailyVerse
import com.fenlera.com.saintebible_bds.fragment.information
import com.fenlera.com.saintebible_bds.utils.ConstantBase
import com.fenlera.com.saintebible_bds.utils.DialogUtil
import com.fenlera.com.saintebible_bds.utils.NotifySelectionCompleted
import com.fenlera.com.saintebible_bds.utils.notification.notificationScheduler
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.navigation.NavigationView

import java.io.IOException
import java.util.Locale

class Principal : AppCompatActivity(),
                  NavigationView.OnNavigationItemSelectedListener,
                  VerseList.OnFragmentInteractionListener,
                  NotifySelectionCompleted {

    /**
     * Action buttons and the playback card from activity_principal. mAddAcciones expands or
     * collapses the six secondary buttons, and cvMenuReproduccion is shown by the read-status
     * observer and hidden by stopPlaying and showHidePlayButton.
     */
    private lateinit var  btnPlay: FloatingActionButton
    private lateinit var mAddFavoritos: FloatingActionButton
    private lateinit var mAddConfiguracion: FloatingActionButton
    private lateinit var mAddNotas: FloatingActionButton
    private lateinit var mAddCambTexto: FloatingActionButton
    private lateinit var mAddCambiarFondo: FloatingActionButton
    private lateinit var mAddInformacion: FloatingActionButton
    private lateinit var mAddAcciones: ExtendedFloatingActionButton
    private lateinit var cvMenuReproduccion: CardView

    lateinit var  toolbar: Toolbar
    /**
     * Holds one page per chapter of bookId, so page index equals chapter minus 1 and currentItem +
     * 1 == NUM_PAGES marks the last chapter.
     */
    lateinit var viewPager : ViewPager2
    /**
     * Replaced on every onSelectionComplete. playSound and VerseReaderListener query it for verse
     * counts, verse content, headings and the reader position of the current page.
     */
    lateinit var pagerAdapter: ScreenSlidePagerAdapter
    lateinit var shareViewModel: ShareViewModel
    lateinit var verseViewModel: VerseViewModel
    lateinit var mBookChapterView: TextView
    /**
     * Assigned from supportFragmentManager partway through onCreate. The click listeners and
     * changeFragment read it only when they run, after that assignment.
     */
    @set:JvmName("setFragmentManager")
    lateinit var  mFragmentManager: FragmentManager
    lateinit var navigationView: NavigationView
    private lateinit var progressBarReader: ProgressBar

    private lateinit var adView : AdView
    /**
     * Lets the global-layout listener call loadBanner only once, on the first layout pass, when
     * the container has a width that adSize can measure.
     */
    private var initialLayoutComplete = false
    /**
     * Null until loadAds' callback delivers an ad, and set back to null when a load fails. showAds
     * does nothing while it is null.
     */
    private var mInterstitialAd: InterstitialAd? = null

    /**
     * True while the six secondary buttons are expanded. The mAddAcciones click handler flips it,
     * and ShowHideFavorites sets it explicitly.
     */
    private var isAllFabsVisible: Boolean = false
    /**
     * Armed by onKeyDown on a first Back press and cleared by a handler 2000 ms later.
     */
    var doubleBackToExitPressedOnce: Boolean = false

    /**
     * Created with this activity as its context when the activity object is constructed. It
     * provides the first-run, dark-mode, always-on, reader-indicator, last-read-position,
     * speech-rate and app-version values used below.
     */
    private val configOptions = ConfigOptions(this)

    /**
     * Osis code of the book on screen. onCreate falls back to "Gen" when nothing was selected
     * before.
     */
    private var bookId: String? = null
    /**
     * chapterId and verseId are 1-based; verseId keeps its previous value when onSelectionComplete
     * receives a null or non-positive verse.
     */
    private var chapterId:  Int = 1
    private var verseId: Int = 1
    /**
     * Verse count of the chapter being read. playSound sets it, and VerseReaderListener uses it to detect
     * the last verse.
     */
    private var verseCountLimit :  Int = 0
    /**
     * Chapter count of the current book, set by setLimitChapter or the fallback in onCreate.
     * getFragments builds exactly this many pages.
     */
    private var NUM_PAGES : Int = 0

    //create verse reader position listener
    inner class VerseReaderListener : UtteranceProgressListener(){

        /**
         * Called when one queued verse finishes. It reports the verse to the current page, then at
         * the chapter's last verse continues reading. It moves to the next page when one remains,
         * or to chapter 1 of the book numbered one higher when this was the book's last chapter.
         */
        override fun onDone(utteranceId: String) {
            var endIndex : Int = -1
            var position : Int = -1

            // Finds the last '=' in the id. playSound builds the id from map.toString(), which
            // gives "{utteranceId=5}", so the text between that '=' and the final character parses
            // to 5. An id without '=' leaves position at -1.
            do{
                endIndex = utteranceId.indexOf("=",endIndex + 1)
                if(endIndex != -1){
                    position = utteranceId.substring(endIndex+1, (utteranceId.length) -1).toInt()
                }
            }while(endIndex != -1)

            // Passes the finished verse index to the page at the pager's current position.
            pagerAdapter.readerPosition(viewPager.currentItem, position)

            // With verseCountLimit 31, this branch fires at position 30, and only when the pager
            // shows the book's last chapter.
            if(position == verseCountLimit  -1 && viewPager.currentItem + 1 == NUM_PAGES){

                ConstantBase.isContinuousReading = true
                // The lookup uses bookNumber and not list order: the next book is the entry whose
                // number is one higher. When the last book is reached, nothing further happens.
                val bookNumber = ConstantBase.bookList.firstOrNull { it.osis == bookId }?.number!!

                if(bookNumber > 0){
                    val nextBook = ConstantBase.bookList.firstOrNull { it.number == bookNumber + 1 }

                    if(nextBook != null){
                        // The pager rebuild is posted to the main thread through runOnUiThread.
                        runOnUiThread {
                            onSelectionComplete(nextBook.osis, 1, 1)

                            // Reading restarts at verse 0 of the new book after a 2000 ms pause.
                            // The pause sleeps on a separate thread so the main thread is not
                            // blocked.
                            Thread {
                                try{
                                    Thread.sleep(2000)
                                    playSound(0)
                                }
                                catch (e: java.lang.Exception){
                                    e.stackTrace
                                }

                            }.start()
                        }
                    }
                }

            }
            else if(position == verseCountLimit -1 &&  viewPager.currentItem + 1 < NUM_PAGES){

                // Last verse of a chapter that is not the book's last: the pager turns one page,
                // then the next chapter is queued from verse 0 after 1500 ms.
                runOnUiThread {
                    viewPager.currentItem = viewPager.currentItem + 1

                    Thread {
                        try{
                            Thread.sleep(1500)
                            playSound(0)
                        }
                        catch (e: java.lang.Exception){
                            e.stackTrace
                        }

                    }.start()
                }
            }

        }

        /**
         * Parses the id the same way as onDone and reports the index of the verse that is starting
         * to play.
         */
        override fun onStart(utteranceId: String) {
            var endIndex : Int = -1
            var position : Int = -1

            do{
                endIndex = utteranceId.indexOf("=",endIndex + 1)
                if(endIndex != -1){
                    position = utteranceId.substring(endIndex+1, (utteranceId.length) -1).toInt()
                }
            }while(endIndex != -1)

            pagerAdapter.readerPosition(viewPager.currentItem, position)
        }

        /**
         * Only prints the error. Other utterances already in the queue are neither cleared nor
         * retried here.
         */
        override fun onError(utteranceId: String) {
            println("onError")
        }
        
    }


    /**
     * Builds the screen in a fixed order: ads, view models, speech engine, button wiring, drawer,
     * then mFragmentManager, first-run defaults and theme. Next comes either the extras launch or
     * the reader pager, and finally the observers for read status, button shrinking, version news,
     * categories and progress.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Passing null instead of savedInstanceState means no fragments are restored from saved
        // state; the pager is always rebuilt through onSelectionComplete.
        super.onCreate(null)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_principal)

        // The completion callback is empty; the banner is requested later, from the layout
        // listener.
        MobileAds.initialize(this){}
        MobileAds.setRequestConfiguration(RequestConfiguration.Builder().build())
        adView = AdView(this)

        val adContainer  =  findViewById<FrameLayout>(R.id.ad_view_container)
        adContainer.addView(adView)
        // The layout listener fires on every layout pass, but the flag lets only the first one
        // load the banner.
        findViewById<FrameLayout>(R.id.ad_view_container).viewTreeObserver.addOnGlobalLayoutListener {
            if (!initialLayoutComplete) {
                initialLayoutComplete = true
                loadBanner()
            }
        }

        // Preloads an interstitial so that showAds has one ready when the user stops reading.
        loadAds()


        shareViewModel   = ViewModelProviders.of(this).get(ShareViewModel::class.java)
        verseViewModel   = ViewModelProviders.of(this).get(VerseViewModel::class.java)

        // The engine is shared through ConstantBase. The French locale and VerseReaderListener are
        // attached only when initialisation reports SUCCESS.
        ConstantBase.mTTS = TextToSpeech(this, TextToSpeech.OnInitListener { status ->
            if (status == TextToSpeech.SUCCESS){
                ConstantBase.mTTS!!.setLanguage(Locale.FRANCE)
                ConstantBase.mTTS!!.setOnUtteranceProgressListener(VerseReaderListener())
            }
        })

        // LiveData delivers values only once the activity is at least STARTED, so bookList is not
        // filled by this observer during the rest of onCreate.
        verseViewModel.getAllBooks().observe(this,{ b  ->
            ConstantBase.bookList = b!!
        })

        mAddAcciones        = findViewById(R.id.add_acciones)
        mAddFavoritos       = findViewById(R.id.add_favoritos)
        mAddNotas           = findViewById(R.id.add_Notas)
        mAddCambTexto       = findViewById(R.id.add_cambiar_texto)
        mAddConfiguracion   = findViewById(R.id.add_configuracion)
        mAddCambiarFondo    = findViewById(R.id.add_cambiar_fondo)
        mAddInformacion    = findViewById(R.id.add_informacion)
        cvMenuReproduccion  = findViewById(R.id.menuReproduccion)
        btnPlay             = findViewById(R.id.playPauseButton)
        progressBarReader    = findViewById(R.id.progressBarReader)

        val nextButton = findViewById<ImageButton>(R.id.nextButton)
        val previousButton = findViewById<ImageButton>(R.id.previousButton)

        // Starts collapsed: all six secondary buttons are hidden and the main button is shrunk,
        // matching isAllFabsVisible false.
        mAddFavoritos.visibility   = View.GONE
        mAddNotas.visibility       = View.GONE
        mAddCambTexto.visibility   = View.GONE
        mAddConfiguracion.visibility   = View.GONE
        mAddCambiarFondo.visibility = View.GONE
        mAddInformacion.visibility    = View.GONE
        isAllFabsVisible =  false
        mAddAcciones.shrink()

        // Toggles between the expanded and collapsed menu. show() and hide() animate, unlike the
        // plain visibility changes in ShowHideAllButton.
        mAddAcciones.setOnClickListener { v ->
            if (!isAllFabsVisible) {
                mAddFavoritos.show()
                mAddNotas.show()
                mAddCambTexto.show()
                mAddConfiguracion.show()
                mAddCambiarFondo.show()
                mAddInformacion.show()
                mAddAcciones.extend()
                isAllFabsVisible = true

            } else {
                mAddFavoritos.hide()
                mAddNotas.hide()
                mAddCambTexto.hide()
                mAddConfiguracion.hide()
                mAddCambiarFondo.hide()
                mAddInformacion.hide()
                mAddAcciones.shrink()
                isAllFabsVisible = false

            }
        }

        // Full-screen destinations stop any reading, replace the main container with a back-stack
        // entry, and send true to hide every action button (see ShowHideAllButton).
        mAddNotas.setOnClickListener {
            stopPlaying()
            changeFragment(Notes(), true)
            shareViewModel.setShowHideFloatingButton(true)
        }

        mAddFavoritos.setOnClickListener {
            stopPlaying()
            changeFragment(FavoritesFragment(), true)
            shareViewModel.setShowHideFloatingButton(true)
        }

        mAddInformacion.setOnClickListener {
            stopPlaying()
            changeFragment(information(), true)
            shareViewModel.setShowHideFloatingButton(true)
        }

        // The dialogs open over the current screen. setShrinkFloatingButton makes the observer
        // registered near the end of onCreate collapse the button menu.
        mAddCambTexto.setOnClickListener {
            Letter_Size().show(mFragmentManager, "letter")
            shareViewModel.setShrinkFloatingButton(true)
        }

        mAddConfiguracion.setOnClickListener{
            Configuracion().show(mFragmentManager, "configuracion")
            shareViewModel.setShrinkFloatingButton(true)
        }

        mAddCambiarFondo.setOnClickListener {
            BackgroundSelector().show(mFragmentManager, "color")
            shareViewModel.setShrinkFloatingButton(true)
        }

        // A value of true hides all seven buttons, and false shows them.
        shareViewModel.getShowHideFloatingButton().observe(this, { b ->
            ShowHideAllButton(b)
        })

        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)

        //setting drawer menu Item
        val drawer : DrawerLayout = findViewById(R.id.drawer_layout)
        navigationView = findViewById(R.id.nav_view)
        val toggle = ActionBarDrawerToggle(this, drawer, toolbar,R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        drawer.addDrawerListener(toggle)
        toggle.syncState()

        navigationView.setNavigationItemSelectedListener(this)
        // Each entry stops any reading before leaving the reader. The drawer is closed after any
        // item, and returning true marks the item as handled.
        navigationView.setNavigationItemSelectedListener { menuItem ->
            when (menuItem.itemId) {
                R.id.nav_nuevo_testamento -> {
                    stopPlaying()
                    changeFragment(Nuevo_Testamento(), true)
                    shareViewModel.setShowHideFloatingButton(true)
                }

                R.id.nav_viejo_testamento -> {
                    stopPlaying()
                    changeFragment(Viejo_Testamento(), true)
                    shareViewModel.setShowHideFloatingButton(true)
                }

                R.id.nav_marcador ->{
                    stopPlaying()
                    changeFragment(Notes(),true)
                    shareViewModel.setShowHideFloatingButton(true)
                }

                R.id.nav_favoritos -> {
                    stopPlaying()
                    changeFragment(FavoritesFragment(), true)
                    shareViewModel.setShowHideFloatingButton(true)
                }

                // Shares the title and web-page strings as plain text; trimIndent removes the
                // common indentation of the raw string.
                R.id.nav_share -> {
                    stopPlaying()
                    val shareIntent = Intent()
                    shareIntent.action = Intent.ACTION_SEND
                    shareIntent.putExtra(
                        Intent.EXTRA_TEXT,
                        """
                    ${resources.getString(R.string.nav_header_title)}
                    ${resources.getString(R.string.paginaweb)}
                    """.trimIndent()
                    )
                    shareIntent.type = "text/plain"
                    startActivity(shareIntent)
                }
                R.id.nav_verse_category ->{
                    stopPlaying()
                    startActivity(Intent(this@Principal,VerseByCategory::class.java))
                }
            }
            val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
            drawer.closeDrawer(GravityCompat.START)
            true
        }

        // The button listeners above read this field only when clicked, which happens after this
        // assignment.
        mFragmentManager =  supportFragmentManager

        // On first run: keep the screen on, schedule the first reminder, enable the daily verse,
        // then record that the first run is done so this block never repeats.
        if(!configOptions.firstExecution){
            configOptions.setAlwaysOnDisplay(true)
            notificationScheduler.setFirstReminder(this, Principal::class.java)
            configOptions.setDailyVerse(true)
            configOptions.setFirstExecution()
        }

        // Needs toolbar and navigationView, which are both assigned above.
        cambioModoOscuro()

        if(configOptions.getAlwaysOnDisplay()){
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }

        // Two launch modes. With extras, the pager branch is skipped entirely, so viewPager,
        // pagerAdapter and mBookChapterView are set up only in the else branch.
        val ext  = intent.extras
        if(ext != null){
            val newString: String? = ext.getString("dailyVerse")
            val verseBook  : String? = ext.getString("KEY_CONTENT")
            val verseDir   : String? = ext.getString("KEY_DIR")
            val verseId    : Int = ext.getInt("verseId", 0)

            // Hides the playback card at once and hides all action buttons.
            showHidePlayButton(null)
            ShowHideAllButton(true)

            // Only the exact extra value "daily verse" opens the dailyVerse fragment, passing the
            // content, directory and verse id extras.
            if(newString != null && newString == "daily verse"){
                val ft = mFragmentManager.beginTransaction()
                ft.replace(R.id.main_container_wrapper, dailyVerse(verseBook, verseDir, verseId))
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                ft.addToBackStack(null)
                ft.commit()

            }

        }
        else{
            // Resumes from CurrentSelected, with chapter and verse defaulting to 1 and the book to
            // "Gen".
            CurrentSelected.context = this
            bookId = CurrentSelected.book
            chapterId =  CurrentSelected.chapter ?: 1
            verseId =  CurrentSelected.verse ?: 1
            mBookChapterView = findViewById(R.id.selected_book)
            mBookChapterView.isEnabled = true

            if(bookId == null){
                bookId = "Gen"
            }

            // When bookList is already filled, NUM_PAGES comes from it. Otherwise a one-entry list
            // with Genesis (50 chapters, number 1) is installed so the pager can be built before
            // the book observer delivers.
            try{
                if(ConstantBase.bookList.isNotEmpty()){
                    NUM_PAGES = ConstantBase.bookList.firstOrNull { it.osis == bookId }?.chapters!!
                }
                else{
                    bookId = "Gen"
                    NUM_PAGES = 50
                    ConstantBase.bookList = arrayListOf(Book().apply{
                        human = "Genesis"
                        osis = "Gen"
                        chapters = 50
                        number = 1
                    })
                }
            }
            catch (e: IOException){
                e.printStackTrace()
            }

            setAppBarDisplay()
            // Saving is disabled and the pages are rebuilt from onSelectionComplete.
            // offscreenPageLimit 1 keeps one neighbouring page on each side alive.
            viewPager = findViewById(R.id.pager)
            viewPager.isSaveEnabled = false
            viewPager.offscreenPageLimit = 1

            // While speaking, the play button stops reading: swiping is re-enabled, the continuous
            // flag is cleared, and false is posted so the observer stops the engine. It also sets
            // the reader indicator for the resume prompt and shows an interstitial. Otherwise it
            // locks swiping and posts true so the observer starts playSound.
            btnPlay.setOnClickListener{

                if(ConstantBase.mTTS!!.isSpeaking) {
                    viewPager.isUserInputEnabled = true
                    ConstantBase.isContinuousReading = false
                    shareViewModel.setStatusRead(false)
                    showHidePlayButton(false)
                    configOptions.setReaderInd(true)
                    showAds()
                }
                else{
                    viewPager.isUserInputEnabled = false
                    shareViewModel.setStatusRead(true)
                    ConstantBase.isContinuousReading = true
                }
            }
            // On the last chapter, the next button moves to chapter 1 of the next book and
            // restarts after 2000 ms; on the last book it does nothing. Elsewhere it stops the
            // engine, turns one page and restarts after 1500 ms.
            nextButton.setOnClickListener{

                if(viewPager.currentItem + 1 == NUM_PAGES){

                    ConstantBase.isContinuousReading = true
                    var nextBook : Book? = null
                    val bookNumber =  try{
                        ConstantBase.bookList.firstOrNull { it.osis == bookId }?.number!!
                    }
                    catch(e:IOException){
                        e.printStackTrace()
                        0
                    }

                    if(bookNumber > 0){
                        try{
                            nextBook = ConstantBase.bookList.firstOrNull { it.number == bookNumber + 1}   }
                        catch(e:IOException){
                            e.printStackTrace()
                        }

                        if(nextBook != null ){
                            val finalNextBook : Book = nextBook
                            runOnUiThread {
                                onSelectionComplete(finalNextBook.osis, 1, 1)

                                Thread {
                                    try{
                                        Thread.sleep(2000)
                                        playSound(0)
                                    }
                                    catch (e: java.lang.Exception){
                                        e.stackTrace
                                    }
                                }.start()
                            }
                        }
                    }

                }
                else{

                    runOnUiThread {
                        ConstantBase.mTTS!!.stop()
                        viewPager.currentItem = viewPager.currentItem + 1

                        Thread {
                            try{
                                Thread.sleep(1500)
                                playSound(0)
                            }
                            catch (e: java.lang.Exception){
                                e.stackTrace
                            }
                        }.start()

                    }

                }
            }
            // On chapter 1, the previous button goes to the last chapter of the book numbered one
            // lower, so from Exodus (number 2) it opens Genesis page 50. Book 1 does nothing.
            // Elsewhere it stops the engine and turns back one page.
            previousButton.setOnClickListener{
                if(viewPager.currentItem  == 0){
                    ConstantBase.isContinuousReading = true
                    //find previous book
                    val bookNumber = try{ConstantBase.bookList.firstOrNull { it.osis == bookId }?.number!!}
                    catch(e:IOException){
                        e.printStackTrace()
                        0
                    }

                    if(bookNumber > 1){
                        var chapterLimit  = 1
                        val nextBook = ConstantBase.bookList.firstOrNull { it.number == bookNumber - 1}
                        chapterLimit = try{ConstantBase.bookList.firstOrNull { it.osis == nextBook?.osis }?.chapters!!}
                        catch(e:IOException){
                            e.printStackTrace()
                            chapterLimit
                        }
                        if(nextBook != null ){
                            runOnUiThread {
                                onSelectionComplete(nextBook.osis, chapterLimit, 1)

                                Thread {
                                    try{
                                        Thread.sleep(2000)
                                        playSound(0)
                                    }
                                    catch (e: java.lang.Exception){
                                        e.stackTrace
                                    }
                                }.start()

                            }
                        }

                    }
                }
                else{
                    runOnUiThread {
                        ConstantBase.mTTS!!.stop()
                        viewPager.currentItem = viewPager.currentItem - 1

                        Thread {
                            try{
                                Thread.sleep(1500)
                                playSound(0)
                            }
                            catch (e: java.lang.Exception){
                                e.stackTrace
                            }
                        }.start()

                    }

                }
            }

            // Builds the first pager for the stored selection. It runs before the page callback is
            // registered, so that initial jump is not reported to the callback.
            onSelectionComplete(bookId!!, chapterId, verseId)
            // onPageScrolled updates the title with the 1-based chapter (page 2 shows chapter 3).
            // Any scroll-state change clears the reader indicator, so moving pages cancels the
            // next resume prompt.
            viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback()
            {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                    setBookChapterText(position+1)
                }

                override fun onPageSelected(position: Int)
                {
                    super.onPageSelected(position)
                    Log.d("ViewPageOnPageSelected","PageSelected")
                }

                override fun onPageScrollStateChanged(state: Int)
                {
                    super.onPageScrollStateChanged(state)
                    configOptions.setReaderInd(false)
                }

            })

          // The playback card stays hidden until the read status turns true.
          cvMenuReproduccion.visibility = View.GONE
        }

        // Reacts to play and stop requests. True, or a continuous read, shows the pause icon,
        // locks swiping and shows the card. True then starts speech, and false stops the engine.
        shareViewModel.getStatusRead().observe(this, { b  ->

            if(ConstantBase.VersePosition == null){ ConstantBase.VersePosition = 0 }

            if( b ||  ConstantBase.isContinuousReading){
                btnPlay.setImageDrawable(ContextCompat.getDrawable(baseContext, R.drawable.ic_pause))
                viewPager.isUserInputEnabled = false
                cvMenuReproduccion.visibility = View.VISIBLE
            }
            else{
                btnPlay.setImageDrawable(ContextCompat.getDrawable(baseContext, R.drawable.ic_play))
            }

            if(b){

                try{

                    // The reader indicator offers to resume. The message shows the stored position
                    // plus one as a 1-based verse, so a stored 4 reads as 5. OK plays from the
                    // stored position; Cancel plays from VersePosition and clears the indicator.
                    if(configOptions.getReaderInd()){
                        val message : String  = getString(R.string.continueReadingMessage) + " " + (configOptions.getLastReadPosition() + 1) + "?"
                        val builder : AlertDialog.Builder =  AlertDialog.Builder(this, R.style.dialog_alert)

                        builder.setMessage(message)
                                .setCancelable(false)
                                .setPositiveButton("OK", { dialogInterface: DialogInterface, i: Int ->
                                    playSound(configOptions.getLastReadPosition())
                                })
                                .setNegativeButton("Cancel", { dialogInterface: DialogInterface, i: Int ->
                                    playSound(ConstantBase.VersePosition!!)
                                    configOptions.setReaderInd(false)

                                })

                        val alert : AlertDialog =  builder.create()
                        alert.show()

                    }
                    else{
                        //start player
                        playSound(ConstantBase.VersePosition!!)
                    }
                }
                catch (e : IOException){
                    e.printStackTrace()
                }

            }
            else {
                //stop player
              try{
                    // Stopping discards every queued utterance. Swiping is re-enabled and the
                    // continuous flag is cleared so that onDone does not chain to the next
                    // chapter.
                    ConstantBase.mTTS!!.stop()
                    viewPager.isUserInputEnabled = true
                    ConstantBase.isContinuousReading = false
                    btnPlay.setImageDrawable(ContextCompat.getDrawable(baseContext, R.drawable.ic_play));

                }
               catch (e: java.lang.Exception){
                    e.stackTrace
               }
            }
        })

        // Always ends collapsed: whatever the previous state, ShowHideFavorites receives false.
        shareViewModel.getShrinkFloatingButton().observe(this, {
            if (isAllFabsVisible) {
                isAllFabsVisible = false
            }
            ShowHideFavorites(isAllFabsVisible)
        })

        try{

            // Treats versionName as a whole number; a non-numeric name throws and is caught below.
            // With a stored 5 and versionName "6", the news fragment appears once and 6 is stored.
            val pinfo  = baseContext.packageManager.getPackageInfo(baseContext.packageName, 0)
            val versionName  = pinfo.versionName
            val newVersion =  versionName?.toInt()
            if(newVersion != null && configOptions.get_app_version() < newVersion){
                configOptions.set_app_version(newVersion)
                shareViewModel.setShowHideFloatingButton(true)
                changeFragment(Fragment_Novedades(),  true)
            }

        }
        catch (e: java.lang.Exception){
            e.stackTrace
        }

        // The provider returns the same VerseViewModel instance as verseViewModel. Its category
        // lists are copied into ConstantBase for other screens.
        val vm  = ViewModelProviders.of(this).get(VerseViewModel::class.java)
        vm.getAllCategory().observe(this, { b ->
            ConstantBase.categoryList = b
        })

        vm.getAllVerseByCategory().observe(this, {b ->
            ConstantBase.verseByCategory = b
        })

        // Registered only when bookList is still empty at this point, which can happen in the
        // extras branch, since the reader branch installs a fallback list.
        if(ConstantBase.bookList.isEmpty()){
            vm.getAllBooks().observe(this, { b ->
                ConstantBase.bookList = b
            })
        }

        // Moves the reading progress bar; playSound sets its max to the chapter's verse count.
        shareViewModel.getProgressBarPosition().observe(this, { b  ->
            progressBarReader.progress  = b!!
            Log.d("PogressBarPosition", b.toString())
        })

    }

    /**
     * Sets the secondary-button menu to an explicit state with animated show or hide, and keeps
     * isAllFabsVisible in step.
     */
    private fun ShowHideFavorites(isShow : Boolean){
        if(isShow){
            mAddFavoritos.show()
            mAddNotas.show()
            mAddCambTexto.show()
            mAddConfiguracion.show()
            mAddCambiarFondo.show()
            mAddInformacion.show()
            mAddAcciones.extend()
            isAllFabsVisible = true

        }
        else{
            mAddFavoritos.hide()
            mAddNotas.hide()
            mAddCambTexto.hide()
            mAddConfiguracion.hide()
            mAddCambiarFondo.hide()
            mAddInformacion.hide()
            mAddAcciones.shrink()
            isAllFabsVisible = false

        }

    }

    /**
     * Queues every verse from lastReadPosition up to the chapter's verse count as separate
     * utterances with QUEUE_ADD. Each id is the map's string form, which VerseReaderListener parses back
     * into a verse index. A lastReadPosition at or beyond the count queues nothing.
     */
    private fun playSound(lastReadPosition : Int){

        // Verse count of the page on screen, which onDone compares against to detect the chapter
        // end.
        verseCountLimit  = pagerAdapter.chapterVerseCount(viewPager.currentItem)
        verseCountLimit  = pagerAdapter.chapterVerseCount(viewPager.currentItem)

            progressBarReader.max = verseCountLimit

            for(i in lastReadPosition until verseCountLimit){

                val map = HashMap<String, String>()
                map[TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID] = i.toString()

                // Throws if the adapter has no verse at index i, which stops the loop and leaves
                // the verses already queued in place.
                val currentVerse : Verses = pagerAdapter.verseContent(viewPager.currentItem, i)!!

                val heading =  pagerAdapter.verseHeader(viewPager.currentItem, currentVerse.book!!, currentVerse.chapter!!, currentVerse.verse!!)
                val summary = ConstantBase.bookList.firstOrNull {  it.osis == currentVerse.book }?.human
                var verseText : String?

                verseText  = currentVerse.contenido?.replace("&nbsp;", "")
                // Removes "&nbsp;" and "*" before speaking and writes the cleaned text back into
                // currentVerse.
                verseText  = verseText?.replace("*", "")
                currentVerse.contenido = verseText

                // Verse 0 is prefixed with the book name and the chapter title string. A heading,
                // when present, is spoken before the verse text, for example "Genesis.<title>1.
                // <heading>. <text>".
                val verseSummary = if(heading != null)  {
                    if(i == 0){
                        summary + "." + getString(R.string.CapituloLecturaTitle) + currentVerse.chapter + ". " + heading + ". " + currentVerse.contenido
                    }
                    else{
                        heading + ". " + currentVerse.contenido
                    }
                }
                else if(i < verseCountLimit){
                    if(i == 0){
                        summary + ". " + getString(R.string.CapituloLecturaTitle) + currentVerse.chapter + ". " + currentVerse.contenido
                    }
                    else{ currentVerse.contenido }
                }
                else{
                    null
                }

                // Applies the configured rate before each verse, so a rate change takes effect
                // from the next call to playSound.
                ConstantBase.mTTS!!.setSpeechRate(configOptions.speedAudio)

                // API 21 and later use the Bundle overload with the string id; older versions pass
                // the HashMap of parameters. QUEUE_ADD appends, so callers stop the engine first
                // when a new queue should replace the old one.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    if(i < verseCountLimit){
                        if (verseSummary == null) {
                            Toast.makeText(this, "Please enter text...", Toast.LENGTH_SHORT)
                                    .show()
                        } else {
                            ConstantBase.mTTS!!.speak(verseSummary, TextToSpeech.QUEUE_ADD, null ,map.toString())

                        }
                    }
                }
                else{

                    if (verseSummary == null) {
                        Toast.makeText(this, "Please enter text...", Toast.LENGTH_SHORT)
                                .show()
                    }
                    else
                    {
                        ConstantBase.mTTS!!.speak(verseSummary, TextToSpeech.QUEUE_ADD, map)
                    }
                }

            }
    }

    /**
     * Reads the chapter count of book into NUM_PAGES; an unknown book or missing count falls back
     * to 1 page.
     */
    private fun setLimitChapter(book: String?) {
        try{
                NUM_PAGES = ConstantBase.bookList.firstOrNull { it.osis == book }?.chapters!!
        }
        catch (e: java.lang.Exception){
            NUM_PAGES = 1
        }

    }

    /**
     * Tapping the title opens the picker at the book level. The activity is passed as the
     * listener, so the choice returns through onSelectionComplete.
     */
    private fun setAppBarDisplay() {
        mBookChapterView.setOnClickListener{
            DialogUtil.showBookChapterVersePicker(this, BCVDialog.BCV.BOOK, this)
        }
    }

    /**
     * Writes "<book name> <position>", for example "Genesis 3", with the book taken from
     * CurrentSelected.book. A book missing from the list throws a NullPointerException, which is
     * caught and leaves the text unchanged.
     */
    @SuppressLint("DefaultLocale")
    private fun setBookChapterText(position : Int) {
        var selectedBook : String? = null

        try{
            if (ConstantBase.bookList.isNotEmpty()) {
                val book = ConstantBase.bookList.firstOrNull { it.osis == CurrentSelected.book }
                selectedBook = "${book!!.human} $position"
            }
            else {
                verseViewModel!!.getAllBooks().observe(this) { b  ->
                    ConstantBase.bookList = b!!
                    val book = ConstantBase.bookList.firstOrNull { it.osis == CurrentSelected.book }
                    selectedBook = "${book!!.human} $position"
                }

            }
        }
        catch (e: NullPointerException)
        {
            e.printStackTrace()
        }
        if (selectedBook != null) {
            mBookChapterView.text = selectedBook
        }
    }

    /**
     * Pops a fragment opened through changeFragment before letting the activity itself close.
     */
    override fun onBackPressed() {

        if (mFragmentManager.backStackEntryCount > 0) {
            mFragmentManager.popBackStack()
        }
        else {
            super.onBackPressed()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.principal, menu)
        return true
    }

    /**
     * Search opens SearchVerseFragment with the buttons hidden. The dark-mode item flips the flag
     * in both the view model and ConfigOptions, then relaunches the launch intent with CLEAR_TOP
     * and NEW_TASK so cambioModoOscuro applies the new colours in the new onCreate.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if(id == R.id.action_buscar) {
            changeFragment(SearchVerseFragment(), true)
            shareViewModel?.setShowHideFloatingButton(true)
            return true

        }
        if(id == R.id.action_modo_ocuro) {
            val isDarkMode = configOptions.getDarkMode()
            shareViewModel!!.setDarkMode(!isDarkMode)
            configOptions.setDarkMode(!isDarkMode)
            val i = baseContext.packageManager.getLaunchIntentForPackage(baseContext.packageName)
            i!!.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(i)
        }

        return super.onOptionsItemSelected(item)
    }


    override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
        return true
    }

    /**
     * The banner is paused, resumed and destroyed together with the activity.
     */
    override fun onDestroy() {
        adView?.destroy()
        super.onDestroy()
    }

    override fun onPause() {
        adView?.pause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
       adView?.resume()
    }

    /**
     * Only recolours the toolbar and the drawer header background according to the stored
     * dark-mode flag; other views are not touched here.
     */
    private fun cambioModoOscuro() {
        val header : View = navigationView.getHeaderView(0)
        val linearLayout : LinearLayout = header.findViewById(R.id.LayoutNavHeader)
        val isDarkMode = configOptions.getDarkMode()

        if(isDarkMode){
            toolbar.setBackgroundColor(ContextCompat.getColor(baseContext, R.color.colorPrimaryDarkMode))
            linearLayout.setBackgroundColor(ContextCompat.getColor(baseContext, R.color.colorDarkerDarkMode))
        }
        else{
            toolbar.setBackgroundColor(ContextCompat.getColor(baseContext, R.color.colorPrimary))
            linearLayout.setBackgroundColor(ContextCompat.getColor(baseContext, R.color.colorPrimary))
        }

    }

    /**
     * Applies a picker or navigation result and rebuilds the pager for that book. A null chapter
     * makes the !! below throw; the catch only logs it, leaving the new adapter on page 0.
     */
    override fun onSelectionComplete(book: String, chapter: Int?, verse: Int?) {
        try {
            bookId = book
            chapterId = chapter ?: 1

            if (verse != null && verse > 0) {
                verseId = verse
            }

            CurrentSelected.book = book
            CurrentSelected.chapter = chapter
            CurrentSelected.verse = verse

            // NUM_PAGES must be updated before getFragments, which builds that many pages.
            setLimitChapter(book)

            val list = getFragments(book!!)
            // A new adapter over a new fragment list replaces the previous one on every call.
            pagerAdapter = ScreenSlidePagerAdapter(mFragmentManager,lifecycle , list)
            viewPager.adapter = pagerAdapter

            // Converts the 1-based chapter to a page index (chapter 3 becomes page 2) without
            // animation.
            viewPager.setCurrentItem(CurrentSelected.chapter!! - 1, false)

            // Scrolls the page to verseId 300 ms later on the main looper, not in the same step as
            // setCurrentItem.
            Handler(Looper.getMainLooper()).postDelayed({
                pagerAdapter.scrollToVerse(viewPager.currentItem, verseId!!)
            }, 300)

        }
        catch (e: java.lang.Exception){
            Log.d("ErrorOnComplete", e.toString())
        }
    }

    /**
     * Creates one VerseFragment per chapter with 1-based numbers and verse 1, so NUM_PAGES 50
     * gives chapters 1 to 50.
     */
    private fun getFragments(book: String): ArrayList<Fragment> {
        val fragArray = ArrayList<Fragment>()
        for(i in 0 until NUM_PAGES) {
            fragArray.add(VerseFragment(book, i + 1, 1))
        }
        return fragArray
    }

    override fun onFragmentInteraction(uri: Uri?) {

    }

    /**
     * Errors raised while restoring view state are logged and ignored.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        try
        {
            super.onRestoreInstanceState(savedInstanceState)
        }
        catch (e: Exception)
        {
            Log.d("Error", e.toString())
        }
    }

    /**
     * Replaces the main container with a fade. With needToAddBackstack true, Back or onBackPressed
     * returns to the previous screen.
     */
    private fun changeFragment(frag: Fragment, needToAddBackstack: Boolean) {
        val fragmentTransaction = mFragmentManager!!.beginTransaction()
        fragmentTransaction!!.replace(R.id.main_container_wrapper, frag)
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        if (needToAddBackstack) {
            fragmentTransaction.addToBackStack(null)
        }
        fragmentTransaction.commit()
    }

    /**
     * Takes the unit id from a string resource and the adaptive size from adSize.
     */
    private fun loadBanner(){
        adView.adUnitId = getString(R.string.BannerVerso)
        adView.adSize = adSize
        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)
    }

    /**
     * Converts the container width from pixels to dp: 1080 px at density 2.625 gives 411. Before
     * the container is measured its width is 0, so the screen width is used instead.
     */
    private val adSize: AdSize
        get(){

            val display = windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)

            val density = outMetrics.density

            var adWidthPixels = findViewById<FrameLayout>(R.id.ad_view_container).width.toFloat()
            if(adWidthPixels == 0f){
                adWidthPixels = outMetrics.widthPixels.toFloat()
            }

            val adWidth = (adWidthPixels / density).toInt()

            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
        }

    /**
     * True hides and false shows all seven buttons, including mAddAcciones, without animation and
     * without touching isAllFabsVisible.
     */
    private fun ShowHideAllButton(isShow : Boolean){
        if(isShow){
            mAddFavoritos.visibility = View.GONE
            mAddNotas.visibility = View.GONE
            mAddCambTexto.visibility = View.GONE
            mAddConfiguracion.visibility = View.GONE
            mAddCambiarFondo.visibility = View.GONE
            mAddAcciones.visibility = View.GONE
            mAddInformacion.visibility = View.GONE
        }
        else{
            mAddFavoritos.visibility = View.VISIBLE
            mAddNotas.visibility = View.VISIBLE
            mAddCambTexto.visibility = View.VISIBLE
            mAddConfiguracion.visibility = View.VISIBLE
            mAddCambiarFondo.visibility = View.VISIBLE
            mAddAcciones.visibility = View.VISIBLE
            mAddInformacion.visibility = View.VISIBLE
        }
    }

    /**
     * While a fragment opened through changeFragment is on the back stack, Back goes to the
     * superclass, which pops it through onBackPressed. Otherwise the first Back press only shows a
     * toast and arms a 2000 ms window, and a second press inside that window finishes the
     * activity. Other keys go to the superclass only while the window is armed.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {

        if (keyCode == KeyEvent.KEYCODE_BACK && mFragmentManager.backStackEntryCount > 0) return super.onKeyDown(keyCode, event)

        if(doubleBackToExitPressedOnce){

            if (keyCode == KeyEvent.KEYCODE_BACK){
                finish()
            }

            return super.onKeyDown(keyCode, event)
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            doubleBackToExitPressedOnce = true
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

            // A Handler built without a looper posts to the current thread's looper, here the main
            // thread.
            Handler().postDelayed(Runnable { doubleBackToExitPressedOnce = false }, 2000);
        }

        return false
    }

    /**
     * Null hides the playback card at once. Any boolean starts a 5000 ms timer that hides the card
     * only if the engine is not speaking when it ends.
     */
    private fun showHidePlayButton(isShow : Boolean?){

        try{

            if(isShow == null){
                cvMenuReproduccion.visibility = View.GONE

            }
            else{
                object: CountDownTimer(5000, 200) {

                    override fun onTick(millisUntilFinished: Long) { }

                    override fun onFinish() {
                        if(!ConstantBase.mTTS!!.isSpeaking){
                            cvMenuReproduccion.visibility = View.GONE
                        }
                    }
                }.start()

            }
        }
        catch (e: java.lang.Exception){
            e.stackTrace
        }


    }

    /**
     * Acts only while the engine is speaking. The false status makes the observer stop the engine
     * and unlock swiping.
     */
    private fun stopPlaying(){
        if(ConstantBase.mTTS!!.isSpeaking){
            shareViewModel.setStatusRead(false)
            cvMenuReproduccion.visibility = View.GONE
        }

    }

    /**
     * Requests one interstitial with the unit id from a string resource; the callback stores it or
     * clears the field.
     */
    private fun loadAds(){
        var adRequest  =  AdRequest.Builder().build()
        InterstitialAd.load(this,resources.getString(R.string.Intersitial), adRequest , object : InterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(loadAdError: LoadAdError)
            {
                mInterstitialAd = null
            }

            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                mInterstitialAd = interstitialAd
            }
        })
    }

    /**
     * Shows the loaded ad, then immediately requests another so that a later stop has one ready.
     */
    private fun showAds(){
        if(mInterstitialAd != null) {
            if(mInterstitialAd != null){
                mInterstitialAd?.show(this)
                loadAds()
            }
            else{
                Log.d("ANUNCIO", "Ad don't loaded")
            }
        }
    }

}
