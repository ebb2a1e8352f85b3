/*
 * Closes only feedbackDialogs.positiveDialog and logs no analytics event, unlike the enjoy answer
 * handlers beside it.
 */
package com.privedor.musictheory.dialogs;

import android.view.View;

class RateLaterClickListener implements View.OnClickListener { 
    final FeedbackDialogs feedbackDialogs;

    RateLaterClickListener(FeedbackDialogs feedbackDialogs) {
        this.feedbackDialogs = feedbackDialogs;
    }

    @Override
    public void onClick(View v) {
        feedbackDialogs.positiveDialog.dismiss();
    }
}
