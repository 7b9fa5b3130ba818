/*
 * Shows the app's information screen: HTML text from a string resource in a scrolling TextView,
 * and a button that opens an email chooser filled in with the app name, package, version and
 * device model. While this screen shows, the activity's title view carries a fixed caption and is
 * disabled; onPause enables it again and onResume disables it once more. The shared activity
 * ViewModel gets the reading status on creation and the floating-button flag on destruction, and
 * the Back key pops the fragment back stack.
 */
package com.fenlera.com.saintebible_bds.fragment

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.method.ScrollingMovementMethod
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.fenlera.com.saintebible_bds.R
import com.fenlera.com.saintebible_bds.ViewModel.ShareViewModel
import com.fenlera.com.saintebible_bds.utils.ConstantBase

class information : Fragment() {

    /**
     * Scoped to the activity, so values set here are seen by other fragments that share the same
     * ViewModel.
     */
    private lateinit var shareViewModel: ShareViewModel
    /**
     * Belongs to the activity's layout, not this fragment's; it is looked up in onCreateView,
     * which runs before onResume and onPause use it.
     */
    lateinit var mBookChapterView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        shareViewModel = ViewModelProviders.of(requireActivity()).get(ShareViewModel::class.java)

        // ConstantBase.mTTS must be assigned before this fragment is created, or the non-null
        // assertion throws; speech is only checked here, not stopped.
        val tts = ConstantBase.mTTS!!
        if (tts.isSpeaking) {
            shareViewModel.setStatusRead(false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    )
            : View? {
        // Inflate the layout for this fragment

        val view = inflater.inflate(R.layout.fragment_information, container, false)
        val textView : TextView = view.findViewById(R.id.TextView)

        val contentInfo = getString(R.string.information_content)
        // The one-argument fromHtml turns the tags stored in the string resource into styled text.
        textView.text = Html.fromHtml(contentInfo)
        textView.movementMethod = ScrollingMovementMethod()

        // Searched in the activity because the view lies outside this fragment's inflated layout.
        mBookChapterView = requireActivity().findViewById(R.id.selected_book)
        mBookChapterView.text = resources.getString(R.string.AcercaDe)
        mBookChapterView.isEnabled = false

        val button: Button = view.findViewById(R.id.btnContactenos)

        button.setOnClickListener {
            try {
                //getting application package name, as defined in manifest
                val packageName: String = requireContext().packageName
                //getting application version name, as defined in manifest
                val packageInfo = requireContext().getPackageManager().getPackageInfo(packageName, 0)
                val versionName = packageInfo.versionName
                val deviceName = Build.MODEL
                val appName = getString(R.string.nav_header_title)

                //sending an e-mail
                val mailto = "mailto:contact@mail.example" +
                        "?&subject=" + Uri.encode(appName) +
                        "&body=" + Uri.encode("" + packageInfo.applicationInfo.packageName
                        + " Version: " + versionName + " Equipo: " + deviceName)
                // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email.
                val emailIntent = Intent(Intent.ACTION_SENDTO)
                emailIntent.data = Uri.parse(mailto)
                this.startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"))

            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
        }

        // The root view must be focusable and hold focus, or the key listener below never gets the
        // Back key.
        view.isFocusableInTouchMode = true
        view.requestFocus()
        view.setOnKeyListener { _, keyCode, event ->
            Log.i("Log Back Presed", "keyCode: $keyCode")
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                Log.i("Log Back Presed", "onKey Back listener is working!!!")
                // One press sends a key-down and a key-up: only the key-up pops the back stack.
                if (event.action == KeyEvent.ACTION_UP) requireFragmentManager().popBackStack()
                // Returning true consumes both, so Back goes no further.
                return@setOnKeyListener true
            } else false
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        // onPause enabled the title view again: disabled once more while this screen shows.
        mBookChapterView.isEnabled = false
    }

    override fun onPause() {
        // Enabled before leaving so the title view works again on the screens that follow.
        mBookChapterView.isEnabled = true
        super.onPause()
    }

    override fun onDestroy() {
        // Tells the shared ViewModel to hide the floating button when this fragment is destroyed.
        shareViewModel.setShowHideFloatingButton(false)
        super.onDestroy()
    }
}
