/*
 * Leaves the coupon code alone: it stays set from the promocode action, so an upgrade bought from
 * the next dialog uses the coupon sku.
 */
package com.privedor.musictheory.main;

import android.view.View;

/**
 * Primary button of the promo code dialog: opens the purchase dialog with the coupon applied.
 */
class RedeemPromoListener implements View.OnClickListener {

    final MainActivity activity;

    RedeemPromoListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.promoCodeDialog.dismiss();
        activity.showPurchaseDialog();
    }
}
