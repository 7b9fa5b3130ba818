// Stand-in for the real Google Mobile Ads SDK, written for this app: only the members the app calls.
// No ad is ever served: every load reports a "no fill" failure on the main thread.
package com.google.android.gms.ads;

/** The app overrides these and calls super, so they have empty bodies. */
public abstract class FullScreenContentCallback {
    public FullScreenContentCallback() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
