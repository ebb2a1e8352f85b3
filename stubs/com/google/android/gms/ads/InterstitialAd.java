// Stand-in for the Google Mobile Ads interstitial: no ad ever loads. Each load answers
// onAdFailedToLoad(3, no fill) on the main looper; the ad is never loaded and show() only logs.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
    /** The error code of a request that got no ad. */
    private static final int ERROR_CODE_NO_FILL = 3;

    private String adUnitId;
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Posts the failure; the listener set by then (also after this call) gets it. */
    public void loadAd(AdRequest request) {
        Log.d("InterstitialAd", "loadAd " + adUnitId + " " + request + ": no fill");
        // Always fails with no fill, even without an ad unit id, where the real loadAd throws
        // IllegalStateException.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Never: no ad loads. */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
        Log.d("InterstitialAd", "show " + adUnitId + ": no ad is loaded");
    }
}
