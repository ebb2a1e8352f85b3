/*
 * On a no answer, closes the feedback question, shows the negative follow-up dialog and logs an
 * enjoy_app analytics event with value false.
 */
package com.privedor.musictheory.dialogs;

import android.os.Bundle;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;

class EnjoyNoClickListener implements View.OnClickListener { 
    final FeedbackDialogs feedbackDialogs;

    EnjoyNoClickListener(FeedbackDialogs feedbackDialogs) {
        this.feedbackDialogs = feedbackDialogs;
    }

    @Override
    public void onClick(View v) {
        // Dismissing first leaves only the negative follow-up on screen.
        feedbackDialogs.feedbackDialog.dismiss();
        feedbackDialogs.negativeDialog.show();
        Bundle bundle = new Bundle();
        bundle.putBoolean("value", false);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(v.getContext());
        firebaseAnalytics.logEvent("enjoy_app", bundle);
    }
}
