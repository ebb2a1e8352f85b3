// Stand-in for the Google Mobile Ads SDK entry point: no ad network here, initialising only logs.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    private MobileAds() {
    }

    /** Initialise with an app id: logs only. */
    public static void initialize(Context context, String appId) {
        Log.d("MobileAds", "initialize " + appId + ": stand-in, no ads are served");
    }
}
