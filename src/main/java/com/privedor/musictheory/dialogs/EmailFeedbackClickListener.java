/*
 * Handles the primary button of the negative feedback dialog. It first closes that dialog through
 * the shared FeedbackDialogs reference, then builds an ACTION_SEND email intent with a localized
 * subject and body and opens it through a system chooser.
 */
package com.privedor.musictheory.dialogs;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.privedor.musictheory.R;

class EmailFeedbackClickListener implements View.OnClickListener {

    final FeedbackDialogs feedbackDialogs;
    final Context context;

    EmailFeedbackClickListener(FeedbackDialogs feedbackDialogs, Context context) {
        this.feedbackDialogs = feedbackDialogs;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // Dismissing before the chooser starts means the negative dialog is no longer showing when
        // the user comes back from the email app.
        feedbackDialogs.negativeDialog.dismiss();
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/email");
        emailIntent.putExtra(Intent.EXTRA_EMAIL,
                new String[]{""});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                context.getString(R.string.leave_feedback_main));
        emailIntent.putExtra(Intent.EXTRA_TEXT,
                context.getString(R.string.leave_feedback_dear_devs));

        // The chooser title comes from a string resource, so the list of email targets is always
        // presented under that heading.
        context.startActivity(Intent.createChooser(emailIntent,
                context.getString(R.string.leave_feedback_topic)));
    }

}
