// Stand-in for the real Google Mobile Ads SDK, written for this app: only the members the app calls.
// No ad is ever served: every load reports a "no fill" failure on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/** Called from Kotlin as MobileAds.initialize(this){} and setRequestConfiguration(...). */
public final class MobileAds {
    private MobileAds() {
    }

    /** Reports completion on the main thread. */
    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationComplete(new InitializationStatus());
            }
        });
    }

    public static void setRequestConfiguration(RequestConfiguration requestConfiguration) {
    }
}
