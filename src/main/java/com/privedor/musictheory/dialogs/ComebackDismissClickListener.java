/*
 * Click handler that only dismisses the comeback dialog it holds; DialogFactory attaches it to the
 * primary button.
 */
package com.privedor.musictheory.dialogs;

import android.view.View;

final class ComebackDismissClickListener implements View.OnClickListener { 
    final FancyDialog dialog;

    ComebackDismissClickListener(FancyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
