/*
 * Unlike the dialog buttons, nothing is dismissed first; it only asks the activity it holds to
 * show the purchase dialog.
 */
package com.privedor.musictheory.main;

import android.view.View;

/**
 * Unlock button of the drawer header: opens the purchase dialog.
 */
class UnlockFeaturesListener implements View.OnClickListener {

    final MainActivity activity;

    UnlockFeaturesListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showPurchaseDialog();
    }
}
