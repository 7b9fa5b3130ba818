/*
 * Shows the verses of one theme, received as a navigation argument, in a vertical list and handles
 * taps on each row. onCreate reads the theme and starts loading an interstitial ad. onCreateView
 * builds the list, takes the activity-scoped VerseViewModel and hands the theme's verses, with the
 * adapter, to VerseSearchTask. Taps return through onItemClick, which toggles a bookmark, opens
 * the verse in Principal, or copies or shares its text. Copy and share first call showAds, which
 * uses up the one loaded ad and starts loading the next.
 */
package com.fenlera.com.saintebible_bds.verseByCategoryApp.fragment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenlera.com.saintebible_bds.DL.ConfigOptions
import com.fenlera.com.saintebible_bds.Entities.CurrentSelected
import com.fenlera.com.saintebible_bds.Entities.Favorites
import com.fenlera.com.saintebible_bds.Entities.Verses
import com.fenlera.com.saintebible_bds.Principal
import com.fenlera.com.saintebible_bds.R
import com.fenlera.com.saintebible_bds.ViewModel.VerseViewModel
import com.fenlera.com.saintebible_bds.utils.ConstantBase
import com.fenlera.com.saintebible_bds.verseByCategoryApp.adapter.VerseDetailAdapter
import com.fenlera.com.saintebible_bds.verseByCategoryApp.dl.Bookmarks
import com.fenlera.com.saintebible_bds.verseByCategoryApp.entities.VerseByCategory
import com.fenlera.com.saintebible_bds.verseByCategoryApp.util.VerseSearchTask
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

class VerseDetailedList : Fragment(), VerseDetailAdapter.OnItemClickListener {
    private lateinit var adapter: VerseDetailAdapter
    private val args: VerseDetailedListArgs by navArgs()
    /**
     * Set from the navigation argument in onCreate, which runs before onCreateView, so the action
     * bar title and the filter in cargarValores both see the final theme.
     */
    private var bibleTheme = ""
    private lateinit var verseViewModel: VerseViewModel
    private var configOptions: ConfigOptions? = null
    /**
     * Holds at most one loaded ad; it is null before loading finishes, after a failed load and
     * right after an ad is shown.
     */
    private var mInterstitialAd: InterstitialAd? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        bibleTheme = args.theme
        (activity as AppCompatActivity).supportActionBar!!.title = bibleTheme

        configOptions = ConfigOptions(context)
        configOptions!!.readerInd = false

        // Loading is asynchronous, so a copy or share tap may come before an ad is ready; showAds
        // then does nothing.
        loadAds()
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.fragment_verse_detailed_list, container, false)

        val rv = view.findViewById<RecyclerView>(R.id.recyclerview_detail)
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        adapter = VerseDetailAdapter(requireContext(), this)
        rv.adapter = adapter
        rv.layoutManager = layoutManager
        rv.setHasFixedSize(false)

        // Scoped to the activity rather than this fragment, so the same VerseViewModel instance is
        // shared with the activity's other fragments and outlives this fragment's view.
        verseViewModel = ViewModelProvider(
            requireActivity(),
            ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application)
        ).get(VerseViewModel::class.java)

        // Only verses whose theme equals bibleTheme exactly are passed on; with no match the task
        // gets an empty list.
        val data = cargarValores()
        VerseSearchTask(verseViewModel, adapter, data).execute()

        // Dark mode is read only when the view is created, so a later change shows only after the
        // view is rebuilt.
        val darkMode = configOptions!!.darkMode

        if (darkMode) {
            rv.setBackgroundColor(Color.parseColor("#000000"))
        } else {
            rv.setBackgroundColor(Color.WHITE)
        }

        return view
    }

    override fun onItemClick(view: View?, favorites: Favorites?) {
        // If view is null, it is null here and no branch matches, so the tap is ignored.
        view?.id.let {
            when (it) {
                R.id.imgFavorito -> {
                    val bookmarks = Bookmarks(requireContext())
                    var favorite: Favorites? = null

                    // Scans every stored bookmark for the tapped verse_id; only whether a match
                    // exists decides the next step.
                    bookmarks.allBookmarks.forEach {
                        if (it.verse_id == favorites!!.verse_id) {
                            favorite = it
                        }
                    }

                    // An existing bookmark is removed and a missing one is added, so each tap
                    // flips the verse's favorite state.
                    if (favorite != null) {
                        bookmarks.removeFavorite(favorites!!)
                    } else {
                        bookmarks.addFavorite(favorites!!)
                    }
                    // Redraws every row so the favorite icon matches the new bookmark state.
                    adapter.notifyDataSetChanged()
                }

                R.id.cv -> {
                    // The observer is tied to this fragment's view, so it is removed when the
                    // fragment is left.
                    verseViewModel.findVerseById(favorites!!.verse_id).observe(
                        viewLifecycleOwner,
                        androidx.lifecycle.Observer { verse ->
                            openVerseInPrincipal(verse)

                        })
                }

                R.id.imgCopy -> {
                    // The copy does not wait for the ad to close; the text reaches the clipboard
                    // right after the ad is shown.
                    showAds()
                    var builder = getStringVerse(favorites)
                    val clipboard =
                        requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val clip = ClipData.newPlainText("verso", builder)
                    clipboard.setPrimaryClip(clip)
                }

                R.id.imgShare -> {
                    // Captured before showAds, because showAds sets mInterstitialAd to null after
                    // showing it; reading the field afterwards would always give null.
                    val shownAd = mInterstitialAd
                    showAds()
                    // With an ad on screen, share once it is dismissed
                    if (shownAd != null) {
                        // The callback goes on the ad that showAds has just displayed, so sharing
                        // runs only after that ad closes or fails.
                        shownAd.fullScreenContentCallback =
                            object : FullScreenContentCallback() {

                                override fun onAdDismissedFullScreenContent() {
                                    super.onAdDismissedFullScreenContent()
                                    shareContent(favorites)
                                }

                                // If the ad fails to show, the share is made all the same.
                                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                    super.onAdFailedToShowFullScreenContent(adError)
                                    shareContent(favorites)
                                }
                            }
                    } else {
                        shareContent(favorites)
                    }
                }
            }
        }
    }


    /**
     * The position is written to the shared CurrentSelected object before the Intent starts; the
     * Intent carries no extras, so this object is the only thing that passes book, chapter and
     * verse along.
     */
    private fun openVerseInPrincipal(verses: Verses) {
        CurrentSelected.book = verses.book
        CurrentSelected.chapter = verses.chapter
        CurrentSelected.verse = verses.verse
        activity?.let {
            val intent = Intent(it, Principal::class.java)
            it.startActivity(intent)
        }
    }

    private fun shareContent(favorites: Favorites?) {
        var shareString = getStringVerse(favorites)
        val sendIntent: Intent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, shareString.toString())
            type = "text/plain"
        }

        // Starts the send Intent directly, without wrapping it in a chooser.
        startActivity(sendIntent)
    }

    /**
     * Builds the text used by both copy and share. For content A, direction B, app title T and web
     * text W it yields A, newline, B, then newline, space and carriage return, then T, the same
     * separator again, then W.
     */
    private fun getStringVerse(favorites: Favorites?): java.lang.StringBuilder {
        var builder = java.lang.StringBuilder()
        builder = builder.append(favorites!!.verse_content)
            .append("\n")
            .append(favorites.verse_direction)
            .append("\n \r")
            .append(requireContext().resources.getString(R.string.nav_header_title))
            .append("\n \r")
            .append(requireContext().resources.getString(R.string.paginaweb))

        return builder
    }

    /**
     * Matches themes by exact string equality, so a theme that differs only in case or spacing
     * finds nothing.
     */
    private fun cargarValores(): List<VerseByCategory> {
        return ConstantBase.verseByCategory
            .filter { verseByCategory -> verseByCategory.theme == bibleTheme }
    }


    private fun loadAds() {
        var adRequest: AdRequest = AdRequest.Builder().build()

        // Either callback may run after this method returns, and each overwrites mInterstitialAd,
        // replacing any earlier value.
        InterstitialAd.load(requireActivity(), resources.getString(R.string.Intersitial), adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    mInterstitialAd = null
                }

                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    mInterstitialAd = interstitialAd
                }
            })
    }

    /**
     * With no ad loaded this does nothing, and callers go on with their copy or share without any
     * ad.
     */
    private fun showAds() {
        if (mInterstitialAd != null) {
            if (mInterstitialAd != null) {
                // An ad shows only once, so mInterstitialAd is empty until the next load fills it.
                mInterstitialAd!!.show(requireActivity())
                mInterstitialAd = null
                loadAds()
            } else {
                Log.d("ANUNCIO", "Ad don't loaded")
            }
        }
    }
}
