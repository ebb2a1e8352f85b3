/*
 * Reuses the activity's interstitialAd object for every load; each request is built from the
 * AdRequest.Builder defaults with nothing added.
 */
package com.privedor.musictheory.main;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

/**
 * Loads the next interstitial once the shown one is closed.
 */
class InterstitialAdListener extends AdListener {

    final MainActivity activity;

    InterstitialAdListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        activity.interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
