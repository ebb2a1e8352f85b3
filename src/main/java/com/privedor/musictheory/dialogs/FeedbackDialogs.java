/*
 * Builds a three-step feedback flow from FancyDialog instances and wires their buttons together.
 * The constructor creates all three dialogs first, then attaches click listeners that each receive
 * this object, so a listener can reach any sibling dialog through the package-private fields.
 * show() opens only the first question dialog. Its two buttons go to EnjoyYesClickListener and
 * EnjoyNoClickListener, while the positive and negative dialogs each get one action listener and
 * one dismissal listener.
 */
package com.privedor.musictheory.dialogs;

import android.content.Context;

import com.privedor.musictheory.R;

public class FeedbackDialogs {

    /**
     * Package-private so the listener classes in this package can dismiss or show them, as
     * EmailFeedbackClickListener does with negativeDialog.
     */
    FancyDialog feedbackDialog, positiveDialog, negativeDialog;

    public FeedbackDialogs(Context context){
        feedbackDialog = createFeedbackDialog(context);
        positiveDialog = createPositiveDialog(context);
        negativeDialog = createNegativeDialog(context);

        // The listeners hold this object rather than single dialogs, so all three fields are
        // assigned before any listener is created or clicked.
        feedbackDialog.setPrimaryButtonListener(new EnjoyYesClickListener(this));
        feedbackDialog.setSecondaryButtonListener(new EnjoyNoClickListener(this));

        positiveDialog.setPrimaryButtonListener(new RateAppClickListener(this, context));
        positiveDialog.setSecondaryButtonListener(new RateLaterClickListener(this));

        negativeDialog.setPrimaryButtonListener(new EmailFeedbackClickListener(this, context));
        negativeDialog.setSecondaryButtonListener(new NegativeDismissClickListener(this));
    }

    private static FancyDialog createPositiveDialog(Context context){
        FancyDialog dialog = new FancyDialog(context, FancyDialog.Type.TwoVertical);
        dialog.setCancelable(true);
        dialog.setTitle(context.getString(R.string.dialog_feedback_positive_question));
        dialog.setBody("");
        dialog.setPrimaryButtonText(context.getString(R.string.dialog_feedback_positive_primary));
        dialog.setSecondaryButtonText(context.getString(R.string.dialog_feedback_positive_secondary));
        dialog.setHeaderIcon(R.drawable.ic_favorite);
        return dialog;
    }

    private static FancyDialog createNegativeDialog(Context context){
        FancyDialog dialog = new FancyDialog(context, FancyDialog.Type.TwoVertical);
        dialog.setCancelable(true);
        dialog.setTitle(context.getString(R.string.dialog_feedback_negative_question));
        dialog.setBody("");
        dialog.setPrimaryButtonText(context.getString(R.string.dialog_feedback_negative_primary));
        // Only the negative dialog overrides its primary button colour; the other two keep the
        // default.
        dialog.setPrimaryButtonColor(R.color.colorDialogHeader);
        dialog.setSecondaryButtonText(context.getString(R.string.dialog_feedback_negative_secondary));
        dialog.setHeaderIcon(R.drawable.ic_favorite);
        return dialog;
    }

    /**
     * Only the first dialog is opened here; the positive and negative dialogs are not shown by
     * this method.
     */
    public void show() {
        feedbackDialog.show();
    }

    private static FancyDialog createFeedbackDialog(Context context) {
        FancyDialog dialog = new FancyDialog(context, FancyDialog.Type.TwoHorizontal);
        // Unlike both follow-up dialogs, this one is set non-cancelable.
        dialog.setCancelable(false);
        dialog.setTitle(context.getString(R.string.dialog_feedback_question));
        dialog.setBody("");
        dialog.setPrimaryButtonText(context.getString(R.string.dialog_feedback_primary));
        dialog.setSecondaryButtonText(context.getString(R.string.dialog_feedback_secondary));
        dialog.setHeaderIcon(R.drawable.ic_favorite);
        return dialog;
    }
}
