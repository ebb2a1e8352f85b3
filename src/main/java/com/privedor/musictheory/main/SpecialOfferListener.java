/*
 * Shares donateDialog with DonationListener: both dismiss it, and this one calls onUpgradeClicked,
 * where the presenter picks the sku from its stored code.
 */
package com.privedor.musictheory.main;

import android.view.View;

/**
 * Primary button of the purchase dialog: buys the upgrade, at the coupon's price when one is kept.
 */
class SpecialOfferListener implements View.OnClickListener {

    final MainActivity activity;

    SpecialOfferListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.donateDialog.dismiss();
        activity.presenter.onUpgradeClicked();
    }
}
