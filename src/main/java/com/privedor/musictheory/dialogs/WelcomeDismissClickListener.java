/*
 * Click handler that only dismisses the welcome dialog; DialogFactory attaches it to the single
 * primary button.
 */
package com.privedor.musictheory.dialogs;

import android.view.View;

final class WelcomeDismissClickListener implements View.OnClickListener { 
    final FancyDialog dialog;

    WelcomeDismissClickListener(FancyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
