/*
 * On a yes answer, closes the feedback question, shows the positive follow-up dialog and logs an
 * enjoy_app analytics event with value true.
 */
package com.privedor.musictheory.dialogs;

import android.os.Bundle;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;

class EnjoyYesClickListener implements View.OnClickListener { 
    final FeedbackDialogs feedbackDialogs;

    EnjoyYesClickListener(FeedbackDialogs feedbackDialogs) {
        this.feedbackDialogs = feedbackDialogs;
    }

    @Override
    public void onClick(View v) {
        // Dismissing first leaves only the positive follow-up on screen.
        feedbackDialogs.feedbackDialog.dismiss();
        feedbackDialogs.positiveDialog.show();
        Bundle bundle = new Bundle();
        bundle.putBoolean("value", true);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(v.getContext());
        firebaseAnalytics.logEvent("enjoy_app", bundle);
    }
}
