/*
 * Closes whichever dialog the callback receives; onClick does not use the stored activity, so this
 * works for any dialog it is attached to.
 */
package com.privedor.musictheory.main;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Negative button of the exit dialog; it only closes it.
 */
class DismissDialogListener implements MaterialDialog.SingleButtonCallback {

    final MainActivity activity;

    DismissDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
    }
}
