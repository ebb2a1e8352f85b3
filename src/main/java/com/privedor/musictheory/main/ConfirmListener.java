/*
 * Links the locked topic dialog to the purchase flow through the MainActivity it holds, whose
 * lockedDialog must be set before this listener fires.
 */
package com.privedor.musictheory.main;

import android.view.View;

/**
 * Primary button of the locked topic dialog: leads to the purchase dialog.
 */
class ConfirmListener implements View.OnClickListener {

    final MainActivity activity;

    ConfirmListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.lockedDialog.dismiss();
        activity.showPurchaseDialog();
    }
}
