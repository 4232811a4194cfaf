package com.gardator;

import android.content.Context;

import com.gardator.love.photo.frame.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

/**
 * Holds the app's one interstitial ad, shared by the screens that show an ad before saving.
 */
public class AdManager {

    private static AdManager instance;

    // Replaced by a new ad on every loadInterstitial call; null until initialize runs.
    private InterstitialAd interstitialAd;

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * Starts the ads SDK and requests the first interstitial.
     */
    public void initialize(Context context) {
        MobileAds.initialize(context);
        loadInterstitial(context);
    }

    public InterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    /**
     * Builds a fresh interstitial and starts loading it. Listeners set on the previous ad do not
     * carry over.
     */
    public void loadInterstitial(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.interstitial_ad_unit_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
