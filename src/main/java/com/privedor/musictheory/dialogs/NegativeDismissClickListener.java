/*
 * Secondary-button handler of the negative feedback dialog; it only dismisses that dialog through
 * the shared FeedbackDialogs reference and sends nothing.
 */
package com.privedor.musictheory.dialogs;

import android.view.View;

class NegativeDismissClickListener implements View.OnClickListener  {

    final FeedbackDialogs feedbackDialogs;

    NegativeDismissClickListener(FeedbackDialogs feedbackDialogs) {
        this.feedbackDialogs = feedbackDialogs;
    }

    @Override
    public void onClick(View v) {
        feedbackDialogs.negativeDialog.dismiss();
    }
}
