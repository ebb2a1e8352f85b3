/*
 * Closes the activity's privacyDialog, then asks the activity to open the PRIVACY_POLICY_URL that
 * MainPresenter declares.
 */
package com.privedor.musictheory.main;

import android.view.View;

/**
 * Primary button of the privacy dialog: opens the privacy policy page.
 */
class OpenPollListener implements View.OnClickListener {

    final MainActivity activity;

    OpenPollListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.privacyDialog.dismiss();
        activity.openUrl(MainPresenter.PRIVACY_POLICY_URL);
    }
}
