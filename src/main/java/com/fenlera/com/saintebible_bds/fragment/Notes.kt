/*
 * Shows the user's bookmarked verses in a list that can be filtered by highlight colour or
 * underline, and lets each entry be opened in the reader, copied, shared or deleted. Verse IDs
 * come from BookmarksColors and go through loadData, which hands them with the adapter to
 * SearchFavoriteTask; row taps come back through onItemClick. An interstitial ad is loaded in
 * onCreate and reloaded after each show, and the open and share actions wait for a held ad to
 * close first. onCreate must run before onCreateView, because the adapter and the activity-scoped
 * ShareViewModel are created there, and the activity's title view stays disabled while this screen
 * is resumed.
 */
package com.fenlera.com.saintebible_bds.fragment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenlera.com.saintebible_bds.Adapter.NotesAdapter
import com.fenlera.com.saintebible_bds.DL.BookmarksColors
import com.fenlera.com.saintebible_bds.DL.ConfigOptions
import com.fenlera.com.saintebible_bds.Entities.CurrentSelected
import com.fenlera.com.saintebible_bds.Entities.Favorites
import com.fenlera.com.saintebible_bds.Entities.VerseColor
import com.fenlera.com.saintebible_bds.Principal
import com.fenlera.com.saintebible_bds.R
import com.fenlera.com.saintebible_bds.ViewModel.ShareViewModel
import com.fenlera.com.saintebible_bds.ViewModel.VerseViewModel
import com.fenlera.com.saintebible_bds.utils.SearchFavoriteTask
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import java.util.ArrayList

/**
 * Acts as the adapter's click listener, so every row tap arrives in onItemClick with the tapped
 * child view and the row's Favorites object.
 */
class Notes : Fragment(), NotesAdapter.OnItemClickListener {
    private lateinit var recyclerView: RecyclerView
    /**
     * Created once in onCreate and reused for every load; the filters detach it by setting the
     * list's adapter to null and attach it again before loading.
     */
    private lateinit var adapter: NotesAdapter
    private lateinit var verseViewModel: VerseViewModel
    private lateinit var txtAviso: TextView
    private lateinit var bookmarks: BookmarksColors
    /**
     * Null until a load succeeds and set back to null when a load fails; each show requests a
     * replacement, which lands here when it loads.
     */
    private var mInterstitialAd: InterstitialAd? = null
    /**
     * Scoped to the activity, so the calls on it reach state shared with the host activity rather
     * than state private to this fragment.
     */
    private lateinit var shareViewModel: ShareViewModel
    /**
     * Belongs to the activity layout, not this fragment's view, so its enabled state outlives this
     * screen unless onPause resets it.
     */
    private lateinit var mBookChapterView: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_notes, container, false)
        recyclerView = view.findViewById(R.id.recyclerViewFavorites)
        txtAviso = view.findViewById(R.id.txtAviso)
        val imgUnderLine = view.findViewById<ImageView>(R.id.imgUnderLine)
        val imgHome = view.findViewById<ImageView>(R.id.imgHome)
        val imgAmarillo = view.findViewById<ImageView>(R.id.imgAmarillo)
        val imgMangueta = view.findViewById<ImageView>(R.id.imgMangueta)
        val imgAqua = view.findViewById<ImageView>(R.id.imgAqua)
        val imgVerde = view.findViewById<ImageView>(R.id.imgVerde)
        val imgOrange = view.findViewById<ImageView>(R.id.imgOrange)
        val filterBar = view.findViewById<LinearLayout>(R.id.linearLayout6)
        bookmarks = BookmarksColors(requireContext())
        val linearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        recyclerView.adapter = adapter
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.setHasFixedSize(false)
        // Read once per view creation, so a dark mode change takes effect only when the view is
        // built again.
        val options = ConfigOptions(context)
        val layout = view.findViewById<ConstraintLayout>(R.id.fragment_notes)
        val application = requireActivity().application
        val factory = ViewModelProvider.AndroidViewModelFactory.getInstance(application)
        // Scoped to this fragment, so the verse lookups in loadData and onItemClick share one
        // instance for its lifetime.
        verseViewModel = ViewModelProvider(this, factory).get(VerseViewModel::class.java)

        /**
         * Apply dark mode colors
         */
        if (options.darkMode) {
            filterBar.setBackgroundColor(resources.getColor(R.color.colorPrimaryDarkMode))
            layout.setBackgroundColor(Color.BLACK)
            recyclerView.setBackgroundColor(Color.BLACK)
        }
        var marks: List<Int> = ArrayList()

        // If the ID read throws, the empty list is kept and the first load shows no rows.
        try {
            marks = bookmarks.allBookmarksIds
        } catch (e: Exception) {
            e.printStackTrace()
        }

        loadData(marks)
        // A detached fragment returns here, before the title, the filter buttons and the back key
        // handler are set up, so those icons then do nothing.
        val activity = activity ?: return view
        mBookChapterView = activity.findViewById(R.id.selected_book)
        mBookChapterView.text = this.resources.getString(R.string.menu_notas)
        mBookChapterView.isEnabled = false
        // A second BookmarksColors instance used only by the underline filter; the other filters,
        // the refresh and the first load read through the field.
        val bookmarksColors = BookmarksColors(this.requireContext())

        /**
         * Filter underlined verses
         */
        imgUnderLine.setOnClickListener(View.OnClickListener {
            // Same steps as filterByColor, but it selects on the underlined flag instead of the
            // colour and manages the notice text itself.
            val ids = ArrayList<Int>()
            val orderedIds = ArrayList<Int>()
            var allBookmarks: ArrayList<VerseColor>? = null
            try {
                allBookmarks = bookmarksColors.allBookmarks
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                // If the read above failed, allBookmarks is null and the !! throws; the outer
                // catch then prints it and the list stays as it was.
                for (bookmark in allBookmarks!!) {
                    if (bookmark.underlined) {
                        ids.add(bookmark.verseID)
                    }
                }
                if (ids.isNotEmpty()) {
                    // The result follows the order of ids, and each ID is added once for every
                    // bookmark with that verse ID: ids [9, 5] with bookmarks on verses 9, 5, 9
                    // give [9, 9, 5].
                    for (verse in ids) {
                        for (bookmark in allBookmarks) {
                            if (bookmark.verseID == verse) {
                                orderedIds.add(bookmark.verseID)
                            }
                        }
                    }
                    // orderedIds is non-empty whenever ids is; an empty ids takes the else below.
                    if (orderedIds.isNotEmpty()) {
                        recyclerView.adapter = adapter
                        txtAviso.visibility = View.GONE
                        loadData(orderedIds)
                    } else {
                        recyclerView.visibility = View.GONE
                        txtAviso.visibility = View.VISIBLE
                    }
                } else {
                    // As a colour filter with no match: the list is emptied and the notice shown.
                    recyclerView.adapter = null
                    txtAviso.visibility = View.VISIBLE
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })

        /**
         * Load all bookmarks saved by user
         */
        imgHome.setOnClickListener( View.OnClickListener {
            // Clears any active filter: the adapter is reattached, the notice hidden and every
            // bookmarked verse loaded again.
            refreshData()
        })

        /**
         * Filter yellow verses
         */
        imgAmarillo.setOnClickListener( View.OnClickListener {
            // filterByColor only ever shows the notice, so it is hidden here first; otherwise a
            // notice left by an empty filter would stay above a filled list.
            txtAviso.visibility = View.GONE
            filterByColor(R.color.amarillo)
        })

        /**
         * Filter mangeta verses
         */
        imgMangueta.setOnClickListener( View.OnClickListener {
            txtAviso.visibility = View.GONE
            filterByColor(R.color.mangueta)
        })

        /**
         * Filter aqua verses
         */
        imgAqua.setOnClickListener( View.OnClickListener {
            txtAviso.visibility = View.GONE
            filterByColor(R.color.aqua)
        })

        /**
         * Filter green verses
         */
        imgVerde.setOnClickListener( View.OnClickListener {
            txtAviso.visibility = View.GONE
            filterByColor(R.color.verde)
        })

        /**
         * Filter orange verses
         */
        imgOrange.setOnClickListener( View.OnClickListener {
            txtAviso.visibility = View.GONE
            filterByColor(R.color.color_orange)
        })
        // Back key pops the fragment back stack
        view.isFocusableInTouchMode = true
        // The view needs focus to receive key events, which is why it is made focusable in touch
        // mode first.
        view.requestFocus()
        view.setOnKeyListener { _, keyCode, event ->
            Log.i("Log Back Presed", "keyCode: $keyCode")
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                Log.i("Log Back Presed", "onKey Back listener is working!!!")
                // One press sends a key-down and a key-up: both are consumed, only the key-up pops.
                if (event.action == KeyEvent.ACTION_UP) requireFragmentManager().popBackStack()
                true
            } else {
                false
            }
        }
        options.setReaderInd(false)
        shareViewModel.setTouchVerse(true)
        view.isFocusableInTouchMode = true
        view.requestFocus()
        // A view keeps a single OnKeyListener, so this call replaces the one set just above with
        // an identical handler.
        view.setOnKeyListener { _, keyCode, event ->
            Log.i("Log Back Presed", "keyCode: $keyCode")
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                Log.i("Log Back Presed", "onKey Back listener is working!!!")
                // One press sends a key-down and a key-up: both are consumed, only the key-up pops.
                if (event.action == KeyEvent.ACTION_UP) requireFragmentManager().popBackStack()
                true
            } else {
                false
            }
        }
        return view
    }

    /**
     * Refresh recyckerview data
     */
    private fun refreshData() {
        // A colour filter with no match detached the adapter and showed the notice; undo both.
        recyclerView.adapter = adapter
        txtAviso.visibility = View.GONE
        // On a failed read the empty list is loaded, so the list shows no rows.
        var marks: List<Int> = ArrayList()
        try {
            marks = bookmarks.allBookmarksIds
        } catch (e: Exception) {
            e.printStackTrace()
        }
        loadData(marks)
    }

    /**
     * @param color verse underlined color
     * Filter by colorized verse
     */
    private fun filterByColor(color: Int) {
        // The stored colour is compared with the colour resource ID passed in, not with a resolved
        // colour value; with bookmarks coloured amarillo, aqua, amarillo,
        // filterByColor(R.color.amarillo) gathers the two amarillo verse IDs.
        val ids = ArrayList<Int>()
        val orderedIds = ArrayList<Int>()
        var allBookmarks: ArrayList<VerseColor>? = null
        try {
            allBookmarks = bookmarks.allBookmarks
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            // A failed read leaves allBookmarks null; the !! then throws, and the catch only logs
            // the message under the tag errorBusqueda.
            for (bookmark in allBookmarks!!) {
                if (bookmark.color == color) {
                    ids.add(bookmark.verseID)
                }
            }
            if (ids.isNotEmpty()) {
                for (verse in ids) {
                    for (bookmark in allBookmarks) {
                        if (bookmark.verseID == verse) {
                            orderedIds.add(bookmark.verseID)
                        }
                    }
                }
                // Reattached because an earlier filter with no match may have left the list
                // without an adapter.
                recyclerView.adapter = adapter
                loadData(orderedIds)
            } else {
                // Detaching the adapter empties the visible list at once without clearing the
                // adapter's data, so the next load can reuse it.
                recyclerView.adapter = null
                txtAviso.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            Log.d("errorBusqueda", e.message.toString())
        }
    }

    /**
     * @param listaVersiculo item verse id list
     * Load data in recyclerview
     */
    private fun loadData(listaVersiculo: List<Int>) {
        try {
            // Passes the ID list, the view model and the shared adapter to SearchFavoriteTask and
            // starts it; only exceptions thrown while starting it are caught here.
            SearchFavoriteTask(verseViewModel, null, adapter, listaVersiculo).execute()
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created here rather than in onCreateView, which attaches this adapter and so depends on
        // onCreate having run first.
        adapter = NotesAdapter(requireContext(), this)
        shareViewModel = ViewModelProviders.of(requireActivity()).get(ShareViewModel::class.java)
        // Started early so that an ad is more likely to be loaded by the time the user taps a row.
        loadAds()
    }

    /**
     * @param view item verse on click
     * @param favorites item object
     */
    override fun onItemClick(view: View?, favorites: Favorites?) {
        // A null view matches no action, so the tap is ignored.
        if (view != null) {
            when(view.id) {
                R.id.cv -> {
                    // Shows any loaded ad and requests the next one; the callback below is then
                    // set on the ad held in the field.
                    showAds()
                    // When an ad is held, navigation runs only after the ad is dismissed or has
                    // failed to show.
                    if (mInterstitialAd != null) {
                        mInterstitialAd!!.setFullScreenContentCallback(object : FullScreenContentCallback() {
                            override fun onAdDismissedFullScreenContent() {
                                // Called when ad is dismissed.
                                super.onAdDismissedFullScreenContent()
                                // Observed with this screen's view as owner, so the observer is
                                // removed once the view is gone; the no-ad branch observes with
                                // the fragment instead.
                                verseViewModel.findVerseById(favorites!!.verse_id).observe(
                                    viewLifecycleOwner
                                ) { verses ->
                                    CurrentSelected.setBook(verses.book)
                                    CurrentSelected.setChapter(verses.chapter)
                                    CurrentSelected.setVerse(verses.verse)
                                    // The cast assumes the host activity is Principal; it receives
                                    // the chosen book, chapter and verse before Principal is
                                    // started again.
                                    val principal = activity as Principal
                                    principal.onSelectionComplete(
                                        verses.book!!,
                                        verses.chapter!!, verses.verse!!
                                    )
                                    startActivity(Intent(context, Principal::class.java))
                                }
                            }

                            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                // Called when ad fails to show: the action runs as on dismissal.
                                super.onAdFailedToShowFullScreenContent(adError)
                                onAdDismissedFullScreenContent()
                            }
                        })
                    } else {
                        // With no ad held, the verse is looked up and the reader opened straight
                        // away, observed with the fragment as lifecycle owner.
                        verseViewModel.findVerseById(favorites!!.verse_id).observe(this) { verses ->
                            CurrentSelected.setBook(verses.book)
                            CurrentSelected.setChapter(verses.chapter)
                            CurrentSelected.setVerse(verses.verse)
                            val principal = activity as Principal
                            principal.onSelectionComplete(
                                verses.book!!,
                                verses.chapter!!, verses.verse!!
                            )
                            startActivity(Intent(context, Principal::class.java))
                        }
                    }
                }
                // Copying shows an ad but does not wait for it; the text goes to the clipboard at
                // once.
                R.id.imgCopy -> {
                    showAds()
                    val verse = getStringVerse(favorites!!)
                    val clipboard = requireContext()
                        .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    // The clip carries the label verso and the same two-line text that sharing
                    // uses.
                    val clip = ClipData.newPlainText("verso", verse)
                    clipboard.setPrimaryClip(clip)
                }
                R.id.imgDelete -> {
                    // Deletes by verse ID, then reloads every remaining bookmark, so any active
                    // colour or underline filter is dropped after a delete.
                    val bookmarks = BookmarksColors(requireContext())
                    try {
                        bookmarks.removeFavorite(favorites!!.verse_id)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    var favoritos: List<Int> = ArrayList()
                    try {
                        favoritos = bookmarks.allBookmarksIds
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    loadData(favoritos)
                }
                R.id.imgShare -> {
                    showAds()
                    // As with opening a verse, sharing waits for a held ad to be dismissed or to
                    // fail to show; with no ad it shares at once.
                    if (mInterstitialAd != null) {
                        mInterstitialAd!!.setFullScreenContentCallback(object : FullScreenContentCallback() {
                            override fun onAdDismissedFullScreenContent() {
                                // Called when ad is dismissed.
                                super.onAdDismissedFullScreenContent()
                                shareContent(favorites!!)
                            }

                            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                // Called when ad fails to show: the action runs as on dismissal.
                                super.onAdFailedToShowFullScreenContent(adError)
                                onAdDismissedFullScreenContent()
                            }
                        })
                    } else {
                        shareContent(favorites!!)
                    }
                }
            }
        }
    }

    /**
     * @param favorites Favorite object
     * Share selected verse
     */
    private fun shareContent(favorites: Favorites) {
        // Sends a plain-text ACTION_SEND intent straight to startActivity, with no chooser
        // wrapper.
        val verse = getStringVerse(favorites)
        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        sendIntent.putExtra(Intent.EXTRA_TEXT, verse.toString())
        sendIntent.type = "text/plain"
        startActivity(sendIntent)
    }

    /**
     * @param favorites Favorite object
     * @return Favorite content and book
     */
    private fun getStringVerse(favorites: Favorites): StringBuilder {
        // Content first, then the reference on its own line: content "Text" and direction "Ref"
        // give "Text\nRef".
        return StringBuilder()
            .append(favorites.verse_content).append("\n")
            .append(favorites.verse_direction)
    }

    override fun onResume() {
        super.onResume()
        // onPause enabled the title view again: disabled once more while this screen shows.
        mBookChapterView.isEnabled = false
    }

    /**
     * Enable book and chapter view onpause fragment
     */
    override fun onPause() {
        // Re-enabled before the fragment pauses so the activity's title view works again on other
        // screens; onResume disables it on return.
        mBookChapterView.isEnabled = true
        super.onPause()
    }

    override fun onDestroy() {
        // Asks the shared view model to hide the floating button when this fragment is destroyed.
        shareViewModel!!.setShowHideFloatingButton(false)
        super.onDestroy()
    }

    /**
     * Load Interstitial ads
     */
    private fun loadAds() {
        // The ad unit ID comes from the string resource Intersitial; the result arrives later
        // through the callback and is stored in mInterstitialAd.
        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(requireActivity(),
            this.resources.getString(R.string.Intersitial), adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    // With no ad held, onItemClick opens and shares at once instead of waiting for
                    // a dismissal.
                    mInterstitialAd = null
                }

                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    // Replaces any previous ad, so the next showAds call uses this one.
                    mInterstitialAd = interstitialAd
                }
            })
    }

    /**
     * Show Interstitial ads
     */
    private fun showAds() {
        // Does nothing while no ad is loaded; otherwise it shows the ad and at once requests the
        // next one, so each loaded ad is shown once.
        if (mInterstitialAd != null) {
            if (mInterstitialAd != null) {
                mInterstitialAd!!.show(requireActivity())
                loadAds()
            } else {
                Log.d("ANUNCIO", "Ad don't loaded")
            }
        }
    }
}
