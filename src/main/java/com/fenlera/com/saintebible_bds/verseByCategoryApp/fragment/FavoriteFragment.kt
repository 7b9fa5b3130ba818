/*
 * Shows the stored favorite verses in a vertical list and handles the adapter's delete, copy and
 * share buttons. onCreate builds the Bookmarks store and the config options, and onCreateView
 * needs both for the background colour and the first load. Each deletion reloads the list and
 * hands it to the adapter again. An interstitial ad is requested when the view is created. Copy
 * and share show the ad if one has loaded, and showAds then requests the next one. Sharing waits
 * for the ad's dismiss or show-failure callback, so the share activity opens after the ad.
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
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenlera.com.saintebible_bds.DL.ConfigOptions
import com.fenlera.com.saintebible_bds.Entities.Favorites
import com.fenlera.com.saintebible_bds.R
import com.fenlera.com.saintebible_bds.verseByCategoryApp.adapter.VerseDetailAdapter
import com.fenlera.com.saintebible_bds.verseByCategoryApp.dl.Bookmarks
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

class FavoriteFragment : Fragment(), VerseDetailAdapter.OnItemClickListener {

    private var mInterstitialAd: InterstitialAd? = null
    private lateinit var configOptions: ConfigOptions
    private lateinit var bookmark: Bookmarks
    /**
     * Holds the same list object that Bookmarks keeps internally, so its contents change whenever
     * that store reloads.
     */
    private lateinit var listFavorite: List<Favorites>
    private lateinit var adapter: VerseDetailAdapter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bookmark= Bookmarks(requireContext())
        listFavorite=bookmark.getAllBookmarks()
        // configOptions must exist before onCreateView, which reads the dark-mode flag from it.
        configOptions= ConfigOptions(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        //AdMob
        loadAds()
        val root = inflater.inflate(R.layout.fragment_favoritos, container, false)
        val recyclerView: RecyclerView = root.findViewById(R.id.recyclerViewFavorites)
        val layoutManager =  LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        adapter = VerseDetailAdapter(requireContext(), this)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = layoutManager
        recyclerView.setHasFixedSize(false)
        // Picks a black or white background for the list from the stored dark-mode option.
        val darkMode :Boolean=configOptions.getDarkMode()!!
        if (darkMode){
            recyclerView.setBackgroundColor(Color.parseColor("#000000"))
        }else{
            recyclerView.setBackgroundColor(Color.WHITE)
        }
        // Must run after the adapter is assigned, because it uses the lateinit adapter.
        LoadFavorites()
        return root
    }
    /**
     * Reads the store again and replaces the adapter's whole data set. Runs on first display and
     * after each delete.
     */
    private fun LoadFavorites(){
        listFavorite=bookmark.getAllBookmarks()
        adapter.setFavorites(listFavorite)
        adapter.notifyDataSetChanged()
    }

    override fun onItemClick(view: View?, favorites: Favorites?) {
        if (view!=null) {
            when (view.id) {
                // Delete first checks that a stored entry has the same verse_id, then removes the
                // entry by direction and id. Any exception, including one from a null favorites,
                // is caught, and the list is then not reloaded.
                R.id.imgFavorito -> try {
                    var verses: Favorites? = null
                    for (favorites1 in bookmark.getAllBookmarks()){
                        if (favorites1.verse_id == favorites!!.verse_id){
                            verses=favorites1
                            break
                        }
                    }
                    if(verses!=null){
                        bookmark.removeFavorite(favorites!!)
                    }
                    LoadFavorites()
                }catch (e:Exception){
                    e.stackTrace
                }
                // Copy shows the ad first and then puts the verse text on the clipboard straight
                // away, without waiting for the ad to close.
                R.id.imgCopy -> {
                    showAds()
                    val text= getStringVerse(favorites!!)
                    val clipboard: ClipboardManager = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val clip = ClipData.newPlainText("verso", text)
                    clipboard.setPrimaryClip(clip)
                }
                R.id.imgShare -> {
                    // Captured before showAds, which sets mInterstitialAd to null after showing
                    // it.
                    val shownAd = mInterstitialAd
                    showAds()
                    // showAds has just shown this ad. Sharing therefore waits until the ad is
                    // dismissed. If it fails to show, the share is made all the same.
                    if (shownAd != null) {
                        shownAd.fullScreenContentCallback = object : FullScreenContentCallback() {
                            override fun onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent()
                                shareContent(favorites!!)
                            }

                            override fun onAdFailedToShowFullScreenContent(p0: AdError) {
                                super.onAdFailedToShowFullScreenContent(p0)
                                shareContent(favorites!!)
                            }
                        }
                    }else{
                        shareContent(favorites!!)
                    }
                }
            }
        }

    }

    /**
     * Hands the formatted verse to any app that accepts ACTION_SEND with plain text.
     */
    private fun shareContent(favorites: Favorites) {
        val text= getStringVerse(favorites)
        val sendIntent: Intent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        sendIntent.putExtra(Intent.EXTRA_TEXT, text.toString())
        sendIntent.type = "text/plain"
        startActivity(sendIntent)
    }

    /**
     * Builds the verse content, then its reference, then two string resources, each separated by a
     * newline, space and carriage return. For content "In the beginning" and direction "Genesis
     * 1:1", the text starts with those two values on their own lines.
     */
    private fun getStringVerse(favorites: Favorites):StringBuilder{
        val text= StringBuilder()
        text.append(favorites.verse_content)
                .append("\n")
                .append(favorites.verse_direction)
                .append("\n \r")
                .append(requireContext().resources.getString(R.string.nav_header_title))
                .append("\n \r")
                .append(requireContext().resources.getString(R.string.paginaweb))
        return text
    }
    private fun loadAds() {
        val adRequest: AdRequest = AdRequest.Builder().build()
        // Loads asynchronously. mInterstitialAd stays null until onAdLoaded runs, so any action
        // before then proceeds without an ad.
        InterstitialAd.load(requireActivity(), resources.getString(R.string.Intersitial), adRequest, object : InterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                mInterstitialAd = null
            }
            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                mInterstitialAd = interstitialAd
            }
        })
    }

    private fun showAds(){
        // Does nothing when no ad is loaded. After showing, it drops the shown ad, which cannot
        // show again, and starts loading a fresh ad for the next action.
        if (mInterstitialAd != null) {
            if (mInterstitialAd != null) {
                mInterstitialAd!!.show(requireActivity())
                mInterstitialAd = null
                loadAds()
            }else{
                Log.d("ANUNCIO","Ad don't loaded")
            }
        }
    }
}
