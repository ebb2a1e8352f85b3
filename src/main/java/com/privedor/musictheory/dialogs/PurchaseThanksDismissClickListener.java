/*
 * Click handler that only dismisses the purchase thanks dialog; DialogFactory attaches it to the
 * single primary button.
 */
package com.privedor.musictheory.dialogs;

import android.view.View;

final class PurchaseThanksDismissClickListener implements View.OnClickListener { 
    final FancyDialog dialog;

    PurchaseThanksDismissClickListener(FancyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
