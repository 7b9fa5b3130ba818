/*
 * Runs a verse search screen inside a host activity. onAttach builds the result adapter, and
 * onCreateView wires it to the list, starts loading an interstitial ad and sets the query
 * listener. A submitted query is paired with a match-mode keyword and handed to bibleSearchTask
 * together with the adapter and VerseViewModel. Because the ad loads asynchronously,
 * mInterstitialAd decides at submit time whether the search waits for the ad or runs at once.
 * Tapping a result loads that verse, records it in CurrentSelected and returns to Principal. The
 * host's title view stays disabled while this screen is resumed and is enabled again on pause.
 */
package com.fenlera.com.saintebible_bds.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.SearchView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenlera.com.saintebible_bds.Adapter.SearchVerseContentAdapter
import com.fenlera.com.saintebible_bds.DL.ConfigOptions
import com.fenlera.com.saintebible_bds.Entities.CurrentSelected
import com.fenlera.com.saintebible_bds.Principal
import com.fenlera.com.saintebible_bds.R
import com.fenlera.com.saintebible_bds.ViewModel.ShareViewModel
import com.fenlera.com.saintebible_bds.ViewModel.VerseViewModel
import com.fenlera.com.saintebible_bds.utils.bibleSearchTask
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

/**
 * Search screen: builds a verse search from the query and the checked match mode, and runs it
 * after an interstitial ad is dismissed or has failed to show, or at once when no ad is loaded.
 */
class SearchVerseFragment : Fragment(), SearchVerseContentAdapter.OnItemClickListener


{
    private var shareViewModel: ShareViewModel? = null
    private var mBookChapterView: TextView? = null
    // Holds the loaded ad. It is null until onAdLoaded runs, and set to null again when a load
    // fails; showAds starts a fresh load after each show.
    var mInterstitialAd: InterstitialAd? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        shareViewModel = ViewModelProviders.of(this).get(ShareViewModel::class.java)

    }


    // Assigned in onCreateView; the query listener and the click listeners below read it, so they
    // need that assignment first.
    lateinit var searchField: SearchView

    // Created in onAttach, which runs before onCreateView, so the list below receives a non-null
    // adapter.
    var adapter: SearchVerseContentAdapter? = null

    var verseViewModel: VerseViewModel? = null

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {


        val view = inflater.inflate(R.layout.fragment_search_verse, container, false)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView_Result)

        val rdbExacta = view.findViewById<RadioButton>(R.id.rdbExacta)
        val rdbCualquier = view.findViewById<RadioButton>(R.id.rdbCualquierPalabra)
        val rdbTodas = view.findViewById<RadioButton>(R.id.rdbTodasPalabras)


        searchField = view.findViewById(R.id.search_term)
        // The load is asynchronous, so a query submitted before onAdLoaded finds mInterstitialAd
        // null and searches at once.
        loadAds()
        // Opens the search field expanded instead of as an icon.
        searchField.isIconified = false
        rdbExacta.setOnClickListener{

            searchField.queryHint = "Earth"

        }
        rdbCualquier.setOnClickListener{

            searchField.setQueryHint("Earth, Vegetation")

        }
        rdbTodas.setOnClickListener{

            searchField.setQueryHint("Earth, Vegetation")

        }
        val layoutManager = LinearLayoutManager(context ,RecyclerView.VERTICAL, false)



        // The search task fills this same adapter, which is why it is passed into bibleSearchTask
        // on submit.
        recyclerView.adapter = adapter
        recyclerView.layoutManager = layoutManager

        // usamos esta linea para mejorar la UI porque algunos fragment o activity cambian en funcion del numero de items dentro del adapter
        recyclerView.setHasFixedSize(false)

        val application = requireActivity().getApplication()
        val viewModelFactory = ViewModelProvider.AndroidViewModelFactory.getInstance(application)
        // Scoped to this fragment, so each new instance of the screen gets its own VerseViewModel.
        verseViewModel = ViewModelProvider(this, viewModelFactory!!).get(VerseViewModel::class.java)

        val activity: FragmentActivity? = getActivity()
        if(activity == null) {  return view }
        // The title view belongs to the host activity's layout, not to this fragment's view.
        mBookChapterView = activity.findViewById(R.id.selected_book)
        mBookChapterView!!.setText( resources.getString(R.string.busquedaTitle) )
        mBookChapterView!!.setEnabled (false)

        val queryTextListener: SearchView.OnQueryTextListener = object :
                SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String): Boolean {

                return false
            }

            // Mode keyword: the checks run in order and the last checked button wins; with none
            // checked the default "cualquiera" stays, and with only rdbTodas checked the result is
            // "todas".
            override fun onQueryTextSubmit(query: String): Boolean {
                var indicador = "cualquiera"

                if( rdbExacta.isChecked)
                    indicador="exacta"
                if( rdbCualquier.isChecked)
                    indicador="cualquiera"
                if( rdbTodas.isChecked)
                    indicador="todas"

                try {
                    // showAds calls show and then loadAds, whose result arrives later on the main
                    // thread, so the check below still sees the ad that was just shown and
                    // attaches the callback to it.
                    showAds()
                    if (mInterstitialAd != null) {


                        // The search runs once the ad has been closed
                        mInterstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {

                            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                super.onAdFailedToShowFullScreenContent(adError)
                                // An ad that cannot show runs the search as its dismissal would.
                                onAdDismissedFullScreenContent()
                            }

                            override fun onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent()
                                // Runs on dismissal, and from the failure callback when the ad
                                // cannot show.
                                bibleSearchTask(adapter!!, query, indicador, verseViewModel!!).execute()

                            }
                        }
                    }
                    else {
                        // With no loaded ad, the search starts straight away.
                        bibleSearchTask(adapter!!, query, indicador, verseViewModel!!).execute()
                    }
                } catch (ex: Exception)
                {
                    // Exceptions from showing the ad or starting the search are caught here, so
                    // the field is still cleared below.
                    ex.stackTrace
                }

                // Clearing with submit false does not fire onQueryTextSubmit again; returning true
                // marks the submit as handled.
                searchField.setQuery("", false)
                searchField.isIconified = true
                return true
            }
        }

        // Sets the listeners on the SearchView
        searchField.setOnQueryTextListener(queryTextListener)

        // ** Back Button
        view.isFocusableInTouchMode = true
        view.requestFocus()
        view.setOnKeyListener { v, keyCode, event ->
            Log.i("Log Back Presed", "keyCode: $keyCode")
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                Log.i("Log Back Presed", "onKey Back listener is working!!!")

                // One press sends a key-down and a key-up: both are consumed, only the key-up pops.
                if (event.action == KeyEvent.ACTION_UP) requireFragmentManager().popBackStack()
                true
            } else false
        }

        val configOptions = ConfigOptions(context)
        // Sets the reader flag in ConfigOptions to false each time this view is created.
        configOptions.setReaderInd(false)


        view.isFocusableInTouchMode = true
        view.requestFocus()
        // Back pops this fragment off the back stack, once per press. Returning true consumes the
        // key event.
        view.setOnKeyListener(object: View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {

                Log.i("Log Back Presed", "keyCode: $keyCode")
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    Log.i("Log Back Presed", "onKey Back listener is working!!!")

                    // Both the key-down and the key-up are consumed; only the key-up pops.
                    if (event?.action == KeyEvent.ACTION_UP) requireFragmentManager().popBackStack()
                    return true
                }
                return false
            }
        })
        return view
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Passing this as the listener routes taps on results to OnItemClick.
        adapter = SearchVerseContentAdapter(context, this)
    }


    // Observes the verse LiveData with the fragment as owner, so the block runs on every emission
    // while active. Casting a host that is not Principal throws.
    override fun OnItemClick(verseId: Int?) {
        verseViewModel!!.findVerseById(verseId!!).observe(this
        ) { verses ->
            CurrentSelected.apply {
                book = verses.book
                chapter = verses.chapter
                verse = verses.verse
            }
            (getActivity() as Principal?)!!.onSelectionComplete(verses.book!!, verses.chapter!!,verses.verse!!)

            // Starts Principal after the host has been told the selection, so the new screen can
            // read CurrentSelected.
            startActivity(Intent(context, Principal::class.java))
        }
    }

    override fun onResume() {
        super.onResume()
        // onPause enabled the title view again: disabled once more while this screen shows.
        mBookChapterView!!.setEnabled(false)
    }

    override fun onPause() {
        // Hands the title view back enabled when this screen pauses, before the fragment's own
        // pause.
        mBookChapterView!!.setEnabled(true)
        super.onPause()
    }

    // Requests an interstitial for the unit id in R.string.Intersitial; success stores the ad and
    // failure clears it.
    private fun loadAds() {
        var adRequest = AdRequest.Builder().build()
        InterstitialAd.load(requireActivity() , resources.getString(R.string.Intersitial),  adRequest, object : InterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                mInterstitialAd = null
            }

            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                mInterstitialAd = interstitialAd
            }
        })
    }

    // Does nothing when no ad is loaded; otherwise shows it over the activity and starts loading
    // the next one.
    internal fun showAds() {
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
