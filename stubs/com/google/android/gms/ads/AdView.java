// Stand-in for the Google Mobile Ads SDK (not served by any registry here): no ad server, so
// every load fails as the real SDK does without network.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private String adUnitId;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /** The request fails with no listener to tell, so the view stays empty. */
    public void loadAd(AdRequest request) {
    }
}
