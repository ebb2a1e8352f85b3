/*
 * Closes the positive dialog held by the FeedbackDialogs, then starts a view intent for the store
 * URI through the given context.
 */
package com.privedor.musictheory.dialogs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * "Rate now" of the positive feedback dialog: opens the app's store page.
 */
class RateAppClickListener implements View.OnClickListener {

    /**
     * Supplies positiveDialog, which must already exist when the click arrives.
     */
    final FeedbackDialogs feedbackDialogs;
    final Context context;

    RateAppClickListener(FeedbackDialogs feedbackDialogs, Context context) {
        this.feedbackDialogs = feedbackDialogs;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        feedbackDialogs.positiveDialog.dismiss();
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.app")));
    }
}
