/*
 * Shows the user's bookmarked verses in a vertical list and handles the copy, delete, open and
 * share buttons on each row. The adapter is made in onAttach and attached to the RecyclerView in
 * onCreateView. LoadFavorites fills it by reading the bookmark ids and passing them, with the
 * adapter, to SearchFavoriteTask. An interstitial ad is loaded in onCreate, and each row action
 * first calls showAds, which shows the loaded ad and starts loading the next one; when an ad was
 * shown, opening and sharing wait until it closes. While this screen is visible, the activity's
 * title view shows the favorites title and is disabled.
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
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenlera.com.saintebible_bds.Adapter.FavoriteAdapter
import com.fenlera.com.saintebible_bds.DL.Bookmarks
import com.fenlera.com.saintebible_bds.DL.ConfigOptions
import com.fenlera.com.saintebible_bds.Entities.CurrentSelected
import com.fenlera.com.saintebible_bds.Entities.Favorites
import com.fenlera.com.saintebible_bds.Entities.Verses
import com.fenlera.com.saintebible_bds.Principal
import com.fenlera.com.saintebible_bds.R
import com.fenlera.com.saintebible_bds.ViewModel.ShareViewModel
import com.fenlera.com.saintebible_bds.ViewModel.VerseViewModel
import com.fenlera.com.saintebible_bds.utils.ConstantBase
import com.fenlera.com.saintebible_bds.utils.SearchFavoriteTask
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

class FavoritesFragment : Fragment(), FavoriteAdapter.OnItemClickListener {


    private var verseViewModel: VerseViewModel? = null
    private var shareViewModel: ShareViewModel? = null
    private var adapter: FavoriteAdapter? = null
    private var mBookChapterView: TextView? = null

    /**
     * Holds the latest loaded interstitial, or null before the first load succeeds and after a
     * load fails; showAds and onItemClick both test it.
     */
    private var mInterstitialAd: InterstitialAd? = null
    private lateinit var adRequest: AdRequest

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Built before LoadAds because LoadAds reads this lateinit field, so swapping the two
        // lines would throw on first access.
        adRequest = AdRequest.Builder().build()
        LoadAds()
        // Scoped to the activity, so this instance and its flags are shared with the other screens
        // of the same activity.
        shareViewModel =
            ViewModelProviders.of(requireActivity()).get(ShareViewModel::class.java)
        val mTTS = ConstantBase.mTTS
        // ConstantBase.mTTS must already be set when this screen is created, or the !! throws.
        if (mTTS!!.isSpeaking) {
            shareViewModel!!.setStatusRead(false)
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val v = inflater.inflate(
            R.layout.fragment_favoritos,
            container,
            false
        )
        val rv = v.findViewById<RecyclerView>(R.id.recyclerViewFavorites)
        val layoutManager = LinearLayoutManager(
            context,
            RecyclerView.VERTICAL, false
        )


        var constraintLayout = v.findViewById<ConstraintLayout>(R.id.favoriteFragment)


        // In dark mode the root layout and the list get one fixed background color; otherwise the
        // layout's own backgrounds stay.
        val darkMode = ConfigOptions(context).darkMode
        if (darkMode) {
            val color = Color.parseColor("#000000")
            constraintLayout.setBackgroundColor(Color.parseColor("#000000"))
            constraintLayout.setBackgroundColor(color)
            rv.setBackgroundColor(color)
        }
        // The adapter was created in onAttach, which runs before onCreateView, so it is non-null
        // here.
        rv.adapter = adapter
        rv.layoutManager = layoutManager
        rv.setHasFixedSize(false)
        LoadFavorites()
        activity?.let {
            // The title view belongs to the activity's layout, not to this fragment's view, which
            // is why onPause and onResume must toggle it.
            mBookChapterView = it.findViewById(R.id.selected_book)
            val selected_book_string = getString(R.string.favorite_title)
            mBookChapterView!!.text = selected_book_string
            mBookChapterView!!.isEnabled = false
            // The root view only receives key events while it holds focus, so it is made focusable
            // in touch mode and given focus before the key listener is set.
            v.isFocusableInTouchMode = true
            v.requestFocus()
            v.setOnKeyListener { _, keyCode, event ->
                Log.i("Log Back Presed", "keyCode: $keyCode")
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    Log.i("Log Back Presed", "onKey Back listener is working!!!")
                    // One press sends a key-down and a key-up: both are consumed, only the key-up
                    // pops.
                    if (event.action == KeyEvent.ACTION_UP) requireFragmentManager().popBackStack();
                    return@setOnKeyListener true
                } else return@setOnKeyListener false
            }
            return v

        }


        return v
    }

    /**
     * Gets the fragment-scoped VerseViewModel, which is the same instance on repeated calls, reads
     * the saved bookmark ids and starts a SearchFavoriteTask with them and the adapter. If reading
     * the bookmarks throws, allFavorites stays null, the !! in the second try throws and is
     * caught, and no search starts.
     */
    private fun LoadFavorites() {
        val factory = ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application)
        verseViewModel = ViewModelProvider(this, factory).get(
            VerseViewModel::class.java
        )
        val bookmarks = Bookmarks(requireContext())
        var allFavorites: List<Int>? = null
        try {
            allFavorites = bookmarks.allBookmarks

        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            SearchFavoriteTask(verseViewModel!!, adapter, null, allFavorites!!).execute()
        } catch (e: Exception) {
            e.stackTrace
        }

    }


    /**
     * Creates the adapter as soon as a context exists, with this fragment as its click listener;
     * onCreateView and LoadFavorites depend on it already being set.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        adapter = FavoriteAdapter(context, this)
    }

    /**
     * Branches on the id of the tapped child view, and every branch calls showAds first. A null
     * view is ignored, while a null item throws when its fields are read.
     */
    override fun onItemClick(v: View?, item: Favorites?) {
        if (v != null) {

            when (v.id) {
                R.id.imgCopy -> {
                    showAds()
                    // The clipboard receives the verse text and its reference on two lines, as
                    // built by getStringVerse.
                    val verseText = getStringVerse(item)
                    val clipboard =
                        requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
                    val copy = ClipData.newPlainText("verso", verseText)
                    clipboard!!.setPrimaryClip(copy)
                }
                R.id.imgDelete -> {
                    showAds()
                    val bookmarks = Bookmarks(requireContext())
                    try {
                        // A failed removal is only printed, and the list is reloaded either way,
                        // so it shows whatever the bookmark store now holds.
                        bookmarks.removeBookMarks(item!!.verse_id)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    LoadFavorites()
                }
                R.id.cv -> {
                    showAds()
                    // A non-null ad here means showAds just showed it, because the reload has not
                    // completed yet. Opening the verse is put off until the ad is dismissed or has
                    // failed to show.
                    if (mInterstitialAd != null) {
                        val fullScreenContentCallback = object : FullScreenContentCallback() {
                            override fun onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent()
                                // Observed with the view lifecycle owner, so results stop arriving
                                // once this fragment's view is destroyed.
                                verseViewModel!!.findVerseById(item!!.verse_id).observe(
                                    viewLifecycleOwner
                                ) { verses ->
                                    CurrentSelected.setBook(verses.book)
                                    CurrentSelected.setChapter(verses.chapter)
                                    CurrentSelected.setVerse(verses.verse)
                                    (activity as Principal?)!!.onSelectionComplete(
                                        verses.book!!,
                                        verses.chapter!!,
                                        verses.verse!!
                                    )
                                    startActivity(
                                        Intent(
                                            context,
                                            Principal::class.java
                                        )
                                    )
                                }
                            }

                            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                super.onAdFailedToShowFullScreenContent(adError)
                                onAdDismissedFullScreenContent()
                            }
                        }
                        // Set after showAds has already called show; it only acts once the ad
                        // closes or fails to show.
                        mInterstitialAd?.fullScreenContentCallback = fullScreenContentCallback
                    } else {
                        // Here the observer is bound to the fragment's own lifecycle rather than
                        // to its view lifecycle.
                        verseViewModel!!.findVerseById(item!!.verse_id).observe(
                            this
                        ) { verses ->
                            CurrentSelected.setBook(verses.book)
                            CurrentSelected.setChapter(verses.chapter)
                            CurrentSelected.setVerse(verses.verse)
                            (activity as Principal?)!!.onSelectionComplete(
                                verses.book!!,
                                verses.chapter!!,
                                verses.verse!!
                            )
                            startActivity(
                                Intent(
                                    context,
                                    Principal::class.java
                                )
                            )
                        }
                    }
                }
                R.id.imgShare -> {
                    showAds()
                    // As with opening a verse, sharing is put off until the ad is dismissed or has
                    // failed to show.
                    // Otherwise it runs straight away.
                    if (mInterstitialAd != null) {
                        val fullScreenContentCallback = object : FullScreenContentCallback() {
                            override fun onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent()
                                shareContent(item)
                            }

                            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                super.onAdFailedToShowFullScreenContent(adError)
                                onAdDismissedFullScreenContent()
                            }
                        }
                        mInterstitialAd?.fullScreenContentCallback = fullScreenContentCallback
                    } else {
                        shareContent(item)
                    }
                }
            }
        }
    }

    /**
     * Offers the verse text and reference to any app that accepts plain text through a send
     * intent.
     */
    private fun shareContent(item: Favorites?) {
        val verseText = getStringVerse(item)
        val share = Intent()
        share.action = Intent.ACTION_SEND
        share.putExtra(Intent.EXTRA_TEXT, verseText.toString())
        share.type = "text/plain"
        startActivity(share)
    }

    /**
     * Joins the verse content and its reference with a newline, so content "A" and reference "B"
     * give "A\nB".
     */
    private fun getStringVerse(item: Favorites?): StringBuilder {
        val verseText = StringBuilder()
        verseText.append(item!!.verse_content).append("\n").append(item.verse_direction)
        return verseText
    }


    override fun onResume() {
        super.onResume()
        // onPause enabled the title view again: disabled once more while this screen shows.
        mBookChapterView!!.isEnabled = false
    }

    /**
     * Enables the activity's title view again before another screen takes over.
     */
    override fun onPause() {
        mBookChapterView!!.isEnabled = true
        super.onPause()
    }


    override fun onDestroy() {
        shareViewModel!!.setShowHideFloatingButton(false)
        super.onDestroy()
    }

    /**
     * Starts an asynchronous load with the ad unit id from resources. The callback either stores
     * the new ad or sets the field to null, so a failed load leaves no earlier ad in the field.
     */
    private fun LoadAds() {


        //Cargamos iniciaicialmente el anuncio intersticial
        InterstitialAd.load(
            requireActivity(),
            resources.getString(R.string.Intersitial),
            adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {

                    mInterstitialAd = null
                }

                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    mInterstitialAd = interstitialAd

                }
            })
    }

    /**
     * Shows the stored ad, if there is one, and at once requests the next. mInterstitialAd keeps
     * pointing to the shown ad until that load finishes, and onItemClick relies on this when it
     * attaches its deferral callback. With no ad loaded, nothing happens.
     */
    private fun showAds() {

        if (mInterstitialAd != null) {
            if (mInterstitialAd == null) {
                Log.d("ANUNCIO", "Ad don't loaded")
            } else {
                mInterstitialAd!!.show(requireActivity())
                LoadAds()
            }
        }
    }
}
