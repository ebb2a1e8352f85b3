// Stand-in for the Google Play Billing connection listener (1.x API, int response codes).
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(int responseCode);

    void onBillingServiceDisconnected();
}
