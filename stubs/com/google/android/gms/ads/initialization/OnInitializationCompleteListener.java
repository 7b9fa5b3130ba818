// Stand-in for the real Google Mobile Ads SDK, written for this app: only the members the app calls.
// No ad is ever served: every load reports a "no fill" failure on the main thread.
package com.google.android.gms.ads.initialization;

/** Single-method interface, so Kotlin passes a lambda: MobileAds.initialize(this){}. */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
