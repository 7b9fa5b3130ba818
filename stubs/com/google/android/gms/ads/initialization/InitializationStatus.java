// Stand-in for the real Google Mobile Ads SDK, written for this app: only the members the app calls.
// No ad is ever served: every load reports a "no fill" failure on the main thread.
package com.google.android.gms.ads.initialization;

/** Passed to OnInitializationCompleteListener; the app reads nothing from it. */
public final class InitializationStatus {
    public InitializationStatus() {
    }
}
