/*
 * Clearing the presenter's code makes a later upgrade purchase use the plain sku instead of the
 * coupon one.
 */
package com.privedor.musictheory.main;

import android.view.View;

/**
 * Secondary button of the promo code dialog: drops the coupon.
 */
class SkipPromoListener implements View.OnClickListener {

    final MainActivity activity;

    SkipPromoListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.promoCodeDialog.dismiss();
        activity.presenter.onPromoCancelled();
    }
}
