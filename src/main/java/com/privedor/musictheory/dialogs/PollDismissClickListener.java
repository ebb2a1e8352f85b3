/*
 * Dismisses its poll dialog; DialogFactory wires it to the secondary button of that non-cancelable
 * dialog.
 */
package com.privedor.musictheory.dialogs;

import android.view.View;

final class PollDismissClickListener implements View.OnClickListener { 
    final FancyDialog dialog;

    PollDismissClickListener(FancyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
