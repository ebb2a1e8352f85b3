/*
 * Dismisses the activity's donateDialog, then hands the choice to the activity's presenter through
 * onDonateClicked.
 */
package com.privedor.musictheory.main;

import android.view.View;

/**
 * Secondary button of the purchase dialog: buys the donation.
 */
class DonationListener implements View.OnClickListener {

    final MainActivity activity;

    DonationListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.donateDialog.dismiss();
        activity.presenter.onDonateClicked();
    }
}
