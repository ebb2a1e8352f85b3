// Stand-in for the Google Play Billing client (1.x API, int response codes). There is no Play
// store here and it answers unpaid: setup succeeds (OK), queryPurchases lists only the owned skus
// (none, unless a test calls ownSkusForTest), and every billing flow ends USER_CANCELED without
// purchases. Nothing is ever bought.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BillingClient {
    /** Response codes. */
    public @interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
    }

    /** Sku types. */
    public @interface SkuType {
        String INAPP = "inapp";
    }

    private static Set<String> ownedSkus = new HashSet<>();

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        // The context is ignored; the real client uses it to bind to the Play service.
        return new Builder();
    }

    /**
     * FOR TESTS ONLY: replaces the set of owned in-app skus (no arguments clears it). Nothing
     * else changes that set; the app must never call this.
     */
    public static void ownSkusForTest(String... skus) {
        ownedSkus = new HashSet<>(Arrays.asList(skus));
    }

    /** Posts onBillingSetupFinished(OK) to the main looper. */
    public void startConnection(final BillingClientStateListener stateListener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                stateListener.onBillingSetupFinished(BillingResponse.OK);
            }
        });
    }

    /** Returns OK and posts onPurchasesUpdated(USER_CANCELED, null): nothing is bought. */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        Log.d("BillingClient", "launchBillingFlow " + params.getSku() + " (" + params.getSkuType()
                + "): stand-in, answers USER_CANCELED");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Always USER_CANCELED with a null list; the real client shows the Play purchase
                // screen and reports its outcome.
                listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
            }
        });
        return BillingResponse.OK;
    }

    /** A purchase for each owned sku; owned skus are in-app, so other types get none. */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> purchases = new ArrayList<>();
        if (SkuType.INAPP.equals(skuType)) {
            for (String sku : ownedSkus) {
                purchases.add(new Purchase(sku));
            }
        }
        return new Purchase.PurchasesResult(purchases);
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            // A null listener is accepted here; the real 1.x Builder throws
            // IllegalArgumentException without one.
            return new BillingClient(listener);
        }
    }
}
