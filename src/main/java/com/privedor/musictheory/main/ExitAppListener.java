/*
 * Ignores the dialog and button it receives and only calls finish on the stored activity, so the
 * dialog is not dismissed first.
 */
package com.privedor.musictheory.main;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Positive button of the exit dialog: closes the app.
 */
class ExitAppListener implements MaterialDialog.SingleButtonCallback {

    final MainActivity activity;

    ExitAppListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        activity.finish();
    }
}
