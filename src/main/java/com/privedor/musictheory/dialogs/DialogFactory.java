/*
 * Builds each app dialog as a configured FancyDialog: picks its layout type, sets title, body,
 * button texts and header icon from resources, and wires only the buttons that just dismiss.
 * Buttons left unwired here, such as the primary button of every two-button dialog, do nothing
 * until the caller attaches a listener. getText and getString give the same result here, since
 * FancyDialog turns the text into a String before parsing it as HTML.
 */
package com.privedor.musictheory.dialogs;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.privedor.musictheory.R;

public class DialogFactory {

    /**
     * Single-button greeting whose button just dismisses it.
     */
    public static FancyDialog createWelcomeDialog(final Context context) {

        FancyDialog welcomeDialog = new FancyDialog(context, FancyDialog.Type.SingleButton);
        welcomeDialog.setTitle(context.getText(R.string.dialog_welcome_first_time_title));
        welcomeDialog.setBody(context.getText(R.string.dialog_welcome_first_time_body));
        welcomeDialog.setPrimaryButtonText(context.getString(R.string.dialog_welcome_first_time_button));
        welcomeDialog.setHeaderIcon(R.drawable.ic_sentiment_satisfied);

        welcomeDialog.setPrimaryButtonListener(new WelcomeDismissClickListener(welcomeDialog));

        return welcomeDialog;
    }

    /**
     * Same shape as the welcome dialog, with comeback texts.
     */
    public static FancyDialog createComebackDialog(final Context context) {

        FancyDialog comebackDialog = new FancyDialog(context, FancyDialog.Type.SingleButton);
        comebackDialog.setTitle(context.getText(R.string.dialog_comeback_title));
        comebackDialog.setBody(context.getText(R.string.dialog_comeback_body));
        comebackDialog.setPrimaryButtonText(context.getText(R.string.dialog_comeback_primary));
        comebackDialog.setHeaderIcon(R.drawable.ic_sentiment_satisfied);

        comebackDialog.setPrimaryButtonListener(new ComebackDismissClickListener(comebackDialog));

        return comebackDialog;
    }

    /**
     * Single-button thanks whose button just dismisses it.
     */
    public static FancyDialog createPurchaseThanksDialog(final Context context) {

        FancyDialog purchaseThanksDialog = new FancyDialog(context, FancyDialog.Type.SingleButton);
        purchaseThanksDialog.setTitle(context.getText(R.string.dialog_thank_you_for_purchase_title));
        purchaseThanksDialog.setBody(context.getText(R.string.dialog_thank_you_for_purchase_body));
        purchaseThanksDialog.setPrimaryButtonText(context.getString(R.string.dialog_thank_you_for_purchase_karma));
        purchaseThanksDialog.setHeaderIcon(R.drawable.ic_sentiment_very_satisfied);

        purchaseThanksDialog.setPrimaryButtonListener(new PurchaseThanksDismissClickListener(purchaseThanksDialog));

        return purchaseThanksDialog;
    }

    /**
     * Two side-by-side buttons; only the secondary one dismisses, and the primary is left for the
     * caller.
     */
    public static FancyDialog createPollDialog(Context context) {

        FancyDialog pollDialog = new FancyDialog(context, FancyDialog.Type.TwoHorizontal);
        // Not cancelable, so back or an outside tap cannot close it; a button must.
        pollDialog.setCancelable(false);
        pollDialog.setTitle(context.getString(R.string.dialog_poll_title));
        pollDialog.setBody(context.getString(R.string.dialog_poll_body));
        pollDialog.setPrimaryButtonText(context.getString(R.string.dialog_poll_primary));
        pollDialog.setSecondaryButtonText(context.getString(R.string.dialog_poll_secondary));
        pollDialog.setHeaderIcon(R.drawable.ic_done);


        pollDialog.setSecondaryButtonListener(new PollDismissClickListener(pollDialog));

        return pollDialog;
    }

    /**
     * Like the poll dialog, but back or an outside tap may close it.
     */
    public static FancyDialog createLockedDialog(Context context) {

        FancyDialog unlockDialog = new FancyDialog(context, FancyDialog.Type.TwoHorizontal);
        unlockDialog.setCancelable(true);
        unlockDialog.setTitle(context.getString(R.string.dialog_locked_title));
        unlockDialog.setBody(context.getString(R.string.dialog_locked_body));
        unlockDialog.setPrimaryButtonText(context.getString(R.string.dialog_locked_primary));
        unlockDialog.setSecondaryButtonText(context.getString(R.string.dialog_locked_secondary));
        unlockDialog.setHeaderIcon(R.drawable.ic_lock_outline);


        unlockDialog.setSecondaryButtonListener(new LockedDismissClickListener(unlockDialog));

        return unlockDialog;
    }

    /**
     * Same pattern as the locked dialog with update texts; only the secondary button dismisses.
     */
    public static FancyDialog createUpdateProposalDialog(Context context) {

        FancyDialog updateProposalDialog = new FancyDialog(context, FancyDialog.Type.TwoHorizontal);
        updateProposalDialog.setCancelable(true);
        updateProposalDialog.setTitle(context.getString(R.string.dialog_propose_update_title));
        updateProposalDialog.setBody(context.getString(R.string.dialog_propose_update_body));
        updateProposalDialog.setPrimaryButtonText(context.getString(R.string.dialog_propose_primary));
        updateProposalDialog.setSecondaryButtonText(context.getString(R.string.dialog_propose_secondary));
        updateProposalDialog.setHeaderIcon(R.drawable.ic_file_download);


        updateProposalDialog.setSecondaryButtonListener(new UpdateProposalDismissClickListener(updateProposalDialog));

        return updateProposalDialog;
    }

    /**
     * Stacked buttons with none wired here; the secondary card gets its own color.
     */
    public static FancyDialog createDonateDialog(Context context) {

        FancyDialog donateDialog = new FancyDialog(context, FancyDialog.Type.TwoVertical);
        donateDialog.setCancelable(true);
        donateDialog.setTitle(context.getString(R.string.dialog_upgrade_donate));
        donateDialog.setBody(context.getString(R.string.dialog_upgrade_donate_body));
        donateDialog.setPrimaryButtonText(context.getString(R.string.dialog_upgrade_donate_primary));
        donateDialog.setSecondaryButtonText(context.getString(R.string.dialog_upgrade_donate_secondary));
        // Takes a color resource id, which FancyDialog resolves through the context.
        donateDialog.setSecondaryButtonColor(R.color.colorUnlockAllFeatures);
        donateDialog.setHeaderIcon(R.drawable.ic_add_shopping_cart);

        // Reached through getDialog because FancyDialog has no alignment setter; the view exists
        // since the layout was set in the constructor.
        View body = donateDialog.getDialog().findViewById(R.id.fancy_body);
        body.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);

        return donateDialog;
    }

    /**
     * Spinner-only dialog the user cannot cancel; the caller must dismiss it.
     */
    public static FancyDialog createLoadingDialog(Context context) {

        // The Loading type starts the icon rotation inside the constructor.
        FancyDialog loadingDialog = new FancyDialog(context, FancyDialog.Type.Loading);
        loadingDialog.setCancelable(false);
        loadingDialog.setHeaderIcon(R.drawable.ic_intervals);
        loadingDialog.setTitle(context.getString(R.string.dialog_loading));
        // An empty body hides the body view, leaving only icon and title.
        loadingDialog.setBody("");

        return loadingDialog;
    }

    /**
     * Sets no body text and wires no buttons; the caller supplies both.
     */
    public static FancyDialog createPromoCodeDialog(Context context) {
        FancyDialog promoCodeDialog = new FancyDialog(context, FancyDialog.Type.TwoHorizontal);
        promoCodeDialog.setCancelable(false);
        promoCodeDialog.setTitle(context.getString(R.string.dialog_promocode_congrats));

        // Only the color is set here; text set later through setBody keeps this green.
        TextView body = (TextView) promoCodeDialog.getDialog().findViewById(R.id.fancy_body);
        body.setTextColor(ContextCompat.getColor(context, R.color.colorGreen));
        promoCodeDialog.setPrimaryButtonText(context.getString(R.string.dialog_promocode_primary));
        promoCodeDialog.setSecondaryButtonText(context.getString(R.string.dialog_promocode_secondary));
        promoCodeDialog.setHeaderIcon(R.drawable.ic_add_shopping_cart);

        return promoCodeDialog;
    }
}
