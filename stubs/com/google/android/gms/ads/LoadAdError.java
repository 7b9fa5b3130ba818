// Stand-in for the real Google Mobile Ads SDK, written for this app: only the members the app calls.
// No ad is ever served: every load reports a "no fill" failure on the main thread.
package com.google.android.gms.ads;

/** Error passed to InterstitialAdLoadCallback.onAdFailedToLoad. */
public class LoadAdError extends AdError {
    /** Code used by this stand-in for every load: no ad available. */
    public static final int NO_FILL = 3;

    public LoadAdError(int code, String message) {
        super(code, message);
    }

    /** The failure every load of this stand-in reports. */
    public static LoadAdError noFill() {
        return new LoadAdError(NO_FILL, "No fill (ads stand-in: no ad is ever served)");
    }
}
