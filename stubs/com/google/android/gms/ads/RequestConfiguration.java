// Stand-in for the real Google Mobile Ads SDK, written for this app: only the members the app calls.
// No ad is ever served: every load reports a "no fill" failure on the main thread.
package com.google.android.gms.ads;

/** Used as RequestConfiguration.Builder().build(). */
public final class RequestConfiguration {
    private RequestConfiguration() {
    }

    public static final class Builder {
        public Builder() {
        }

        public RequestConfiguration build() {
            return new RequestConfiguration();
        }
    }
}
