/*
 * Shows one verse and its reference, and lets the user copy or share it, or continue reading at
 * that verse. onAttach starts loading an interstitial ad, and onCreate observes three
 * VerseViewModel lists, copying each update into ConstantBase. The "continue reading" button looks
 * up CodigoVerso through the view model, records book, chapter and verse in CurrentSelected, hands
 * them to Principal.onSelectionComplete and starts Principal. If an ad has finished loading by the
 * time of the tap, it is shown first. Otherwise the lookup runs at once.
 */
package com.fenlera.com.saintebible_bds.fragment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.fenlera.com.saintebible_bds.DL.ConfigOptions
import com.fenlera.com.saintebible_bds.Entities.CurrentSelected
import com.fenlera.com.saintebible_bds.Principal
import com.fenlera.com.saintebible_bds.R
import com.fenlera.com.saintebible_bds.ViewModel.VerseViewModel
import com.fenlera.com.saintebible_bds.utils.ConstantBase
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

class dailyVerse : Fragment {

    /**
     * Verse text: it is shown in txtContenidoVerso and is the first line of the shared or copied
     * text.
     */
    private var Contenido: String? = null
    private var Direccion: String? = null
    /**
     * Verse id passed to findVerseById when the button is tapped.
     */
    var CodigoVerso: Int? = null
    /**
     * Assigned in onCreateView; onCreate works with its own local instance instead.
     */
    var verseViewModel: VerseViewModel? = null

    /**
     * The no-argument constructor leaves all three fields null. The three-argument one supplies
     * the text, the reference and the verse id that onCreateView displays and looks up.
     */
    constructor() {}

    constructor(contenido: String?, direccion: String?, codigoVerso: Int?) {
        Contenido = contenido
        Direccion = direccion
        CodigoVerso = codigoVerso
    }

    /**
     * Loading is asynchronous: mInterstitialAd stays null until onAdLoaded arrives, so an early
     * tap goes straight to the verse.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        loadAds()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
       super.onCreate(savedInstanceState)

        val application = requireActivity().application
        val factory = ViewModelProvider.AndroidViewModelFactory.getInstance(application)
        val verseViewModel = ViewModelProvider(this, factory)
            .get(VerseViewModel::class.java)

        // These observers are owned by the fragment, not its view, so they keep writing to
        // ConstantBase for the fragment's whole life. Each emission replaces the whole stored
        // list.
        verseViewModel.allCategory.observe(this)
        {
            ConstantBase.categoryList=it
        }

        verseViewModel.allVerseByCategory.observe(this)
            {
                ConstantBase.verseByCategory=it
            }


        verseViewModel.allBooks.observe(this)
        {
            ConstantBase.bookList=it
        }
       // Clears the reader flag kept in ConfigOptions each time this screen is created.
       val configOptions = ConfigOptions(context)
        configOptions.readerInd=false

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        //Inflate layout
        val contextThemeWrapper: Context = ContextThemeWrapper(activity, R.style.MyPopupStyle)
        // Inflating through a clone wrapped in MyPopupStyle styles this layout with that theme
        // instead of the activity's.
        val clonedInflater = inflater.cloneInContext(contextThemeWrapper)
        val view = clonedInflater.inflate(R.layout.fragment_daily_verse, container, false)

        val imgCopiar: ImageView = view.findViewById(R.id.imgCopy)
        val imgCompartir: ImageView = view.findViewById(R.id.imgShare)
        val contenidoVerso: TextView = view.findViewById(R.id.txtContenidoVerso)
        val direccion: TextView = view.findViewById(R.id.txtDireccion)
        val btnContinueReading: Button = view.findViewById(R.id.btnContinueReading)
        // The title view lives in the host activity's layout; typed as nullable, so the disable
        // below is skipped when the view is absent.
        val textView = requireActivity().findViewById<TextView?>(R.id.selected_book)



        val application = requireActivity().application
        val factory = ViewModelProvider.AndroidViewModelFactory.getInstance(application)
        // With the same owner and class, ViewModelProvider returns the instance already created in
        // onCreate, so both share one VerseViewModel.
        val verseViewModel = ViewModelProvider(this, factory)
            .get(VerseViewModel::class.java)
        this.verseViewModel = verseViewModel

        // Stores this fragment's context globally in CurrentSelected.
        CurrentSelected.context = context
        textView?.isEnabled=false;

        // The try covers only the work done at tap time; the observer bodies run later, when the
        // lookup emits.
        btnContinueReading.setOnClickListener {
            try {
                    // With a loaded ad, navigation waits until the ad is dismissed or has failed
                    // to show. Without one, it happens at once in the else branch.
                    showAds()
                    if (mInterstitialAd != null) {
                        if (mInterstitialAd != null) {
                            mInterstitialAd?.setFullScreenContentCallback(object : FullScreenContentCallback() {
                                override fun onAdDismissedFullScreenContent() {
                                    super.onAdDismissedFullScreenContent()
                                    // Observed with this screen's view as owner, so the result is
                                    // dropped once the view is gone. CodigoVerso must be non-null
                                    // here.
                                    verseViewModel.findVerseById(CodigoVerso!!).observe(viewLifecycleOwner, { verses ->
                                                CurrentSelected.book = verses.book
                                                // Cast to Principal: the host activity must be
                                                // Principal. Book, chapter and verse must all be
                                                // non-null for the !! calls.
                                                CurrentSelected.chapter = verses.chapter
                                                CurrentSelected.verse = verses.verse
                                                (activity as Principal).onSelectionComplete(
                                                    verses.book!!,
                                                    verses.chapter!!, verses.verse!!
                                                )
                                                startActivity(Intent(context,Principal::class.java))

                                            })
                                    }

                                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                    super.onAdFailedToShowFullScreenContent(adError)
                                    // An ad that cannot show goes on to the verse as its dismissal
                                    // would.
                                    onAdDismissedFullScreenContent()
                                }
                            })
                        }
                    } else {
                        // No ad is ready, so the lookup and navigation go ahead immediately, the
                        // same as after a dismissed ad.
                        verseViewModel.findVerseById(CodigoVerso!!).observe(viewLifecycleOwner) { verses ->
                            CurrentSelected.book = verses.book
                            CurrentSelected.chapter = verses.chapter
                            CurrentSelected.verse = verses.verse
                            (activity as Principal).onSelectionComplete(
                                verses.book!!,
                                verses.chapter!!, verses.verse!!)
                            startActivity(Intent(context,Principal::class.java))
                        }

                    }
                }
                catch (e:Exception)
                {
                    // Any exception thrown while handling the tap is reported to the user with its
                    // message in a long toast.
                    Toast.makeText(context,e.message,Toast.LENGTH_LONG).show()
                }
        }

        // A null Contenido or Direccion shows as empty text.
        contenidoVerso.text = Contenido
        direccion.text = Direccion
        //Share verse
        imgCompartir.setOnClickListener { view ->
            //Share data
            val contVerso = Contenido
            // The shared text is three lines: the verse, the nav_header_title string and the
            // paginaweb string. A null Contenido becomes the text "null" in this template.
            val dir = resources.getString(R.string.nav_header_title)
            val paginaweb = getString(R.string.paginaweb)
            //Share intent
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.putExtra(Intent.EXTRA_TEXT, "$contVerso\n$dir\n$paginaweb")
            shareIntent.type = "text/plain"
            startActivity(shareIntent)
        }
        imgCopiar.setOnClickListener { view ->
            //Set Data
            val contVerso = Contenido
            val dir = resources.getString(R.string.nav_header_title)
            val paginaweb = getString(R.string.paginaweb)
            //Copy to clipboard
            val clipboardManager = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Copies the same three-line text that sharing sends, under the clip label "verso".
            val clip = ClipData.newPlainText("verso", "$contVerso\n$dir\n$paginaweb")
            clipboardManager.setPrimaryClip(clip)
        }
        view.isFocusableInTouchMode = true //donot forget this
        view.requestFocus()
        view.setOnKeyListener { v, keyCode, event ->
            Log.i("Log Back Presed", "keyCode: " + keyCode)
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                Log.i("Log Back Presed", "onKey Back listener is working!!!")
                // One press sends a key-down and a key-up: both are consumed, only the key-up pops.
                if (event.action == KeyEvent.ACTION_UP) requireFragmentManager().popBackStack()
                true
            } else false
        }

        return view
    }

    /**
     * Shows the loaded ad without starting another load, unlike showAds.
     */
    private fun displayInterstitial() {
        if (mInterstitialAd != null) {
            mInterstitialAd!!.show(requireActivity())
        } else {
            Log.d("ANUNCIO", "Ad don't loaded")
        }
    }


    /**
     * Holds the last loaded ad. It is null while loading, after a failed load, or before the first
     * load completes.
     */
    private var mInterstitialAd: InterstitialAd? = null
    var fullScreenContentCallback: FullScreenContentCallback? = null

    private fun loadAds() {

        val adRequest = AdRequest.Builder().build()

        // The ad unit id comes from a string resource. The result arrives through the callback
        // below, after this call returns.
        InterstitialAd.load(
            requireActivity(), resources.getString(R.string.Intersitial), adRequest,
            object : InterstitialAdLoadCallback() {
                // A failed load clears the field, so later taps skip the ad and navigate directly.
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    mInterstitialAd = null
                }

                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    mInterstitialAd = interstitialAd
                }
            })
    }

    /**
     * Shows the ready ad on the activity, then immediately requests the next one. When that load
     * completes, onAdLoaded replaces the field. With no ad loaded, this does nothing.
     */
    private fun showAds() {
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
