// Stand-in for the real Google Mobile Ads SDK, written for this app: only the members the app calls.
// No ad is ever served: every load reports a "no fill" failure on the main thread.
package com.google.android.gms.ads;

import android.content.Context;

/** Banner size; only the adaptive anchored factory is called. */
public final class AdSize {
    private AdSize() {
    }

    /** No ad is ever shown, so the size carries nothing. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}
