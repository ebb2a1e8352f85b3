/*
 * Click handler that only dismisses the locked dialog it holds; DialogFactory attaches it to the
 * secondary button.
 */
package com.privedor.musictheory.dialogs;

import android.view.View;

final class LockedDismissClickListener implements View.OnClickListener { 
    final FancyDialog dialog;

    LockedDismissClickListener(FancyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
