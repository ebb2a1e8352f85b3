/*
 * Click handler that only dismisses the update proposal dialog; DialogFactory attaches it to the
 * secondary button.
 */
package com.privedor.musictheory.dialogs;

import android.view.View;

final class UpdateProposalDismissClickListener implements View.OnClickListener { 
    final FancyDialog dialog;

    UpdateProposalDismissClickListener(FancyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
