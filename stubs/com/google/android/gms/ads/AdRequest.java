// Stand-in for the Google Mobile Ads SDK (not served by any registry here): no ad server, so
// every load fails as the real SDK does without network.
package com.google.android.gms.ads;

public class AdRequest {

    /** Error code the SDK reports when the request cannot reach the ad server. */
    static final int ERROR_CODE_NETWORK_ERROR = 2;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
