/*
 * Wraps an Android Dialog built with one of four layouts chosen by Type. Every setter looks its
 * view up by id in that inflated layout, so each id it uses must exist there; otherwise
 * findViewById returns null and the call throws. Text setters parse their input as HTML, and
 * listeners go on the button cards, making each whole card the tap target.
 */
package com.privedor.musictheory.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.privedor.musictheory.R;

public class FancyDialog {

    private Context mContext;
    private Dialog mDialog;

    public FancyDialog(Context context, Type type) {
        mContext = context;

        mDialog = new Dialog(context, R.style.FancyDialog);
        // Must come before setContentView; Android throws if window features are requested after
        // content is added.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets only the layout's own shapes show, with no default
        // dialog frame.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        switch (type) {
            case SingleButton:
                mDialog.setContentView(R.layout.fancy_dialog_single);
                break;
            case TwoHorizontal:
                mDialog.setContentView(R.layout.fancy_dialog_two_horizontal);
                break;
            case TwoVertical:
                mDialog.setContentView(R.layout.fancy_dialog_two_vertical);
                break;
            case Loading:
                mDialog.setContentView(R.layout.fancy_dialog_loading);
                // Runs after setContentView because the loading image only exists once that layout
                // is set.
                startLoadingAnimation();
                break;
        }

        setupViews();
    }

    private void startLoadingAnimation() {
        ImageView loadingIcon = (ImageView) mDialog.findViewById(R.id.fancy_loading_image);
        Animation animRotation = AnimationUtils.loadAnimation(mContext, R.anim.fancy_loading_rotation);

        loadingIcon.startAnimation(animRotation);
    }

    private void setupViews() {
    }

    public void setHeaderIcon(int icon) {
        ((ImageView) mDialog.findViewById(R.id.fancy_header_icon)).setImageResource(icon);
    }

    public void setBody(CharSequence text) {
        TextView tvBody = (TextView) mDialog.findViewById(R.id.fancy_body);
        // An empty string hides the view so no blank gap remains; a null text throws here.
        if (text.equals("")) {
            tvBody.setVisibility(View.GONE);
        } else {
            tvBody.setVisibility(View.VISIBLE);
            // Parsed as HTML, so <b>Hi</b> shows a bold Hi.
            tvBody.setText(Html.fromHtml(text.toString()));
        }
    }

    /**
     * color is a color resource id resolved through the context, not a packed ARGB value.
     */
    public void setPrimaryButtonColor(int color) {
        ((CardView) mDialog.findViewById(R.id.fancy_primary_button_card)).setCardBackgroundColor(ContextCompat.getColor(mContext, color));
    }

    public void setSecondaryButtonColor(int color) {
        ((CardView) mDialog.findViewById(R.id.fancy_secondary_button_card)).setCardBackgroundColor(ContextCompat.getColor(mContext, color));
    }

    public void setPrimaryButtonText(CharSequence text) {
        ((TextView) mDialog.findViewById(R.id.fancy_primary_button_text)).setText(Html.fromHtml(text.toString()));
    }

    public void setSecondaryButtonText(CharSequence text) {
        ((TextView) mDialog.findViewById(R.id.fancy_secondary_button_text)).setText(Html.fromHtml(text.toString()));
    }

    public void setTitle(CharSequence text) {
        TextView tvTitle = (TextView) mDialog.findViewById(R.id.fancy_title);
        // Same empty and null handling as setBody.
        if (text.equals("")) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(Html.fromHtml(text.toString()));
        }
    }

    /**
     * Exposes the underlying Dialog so callers can reach views that have no setter here.
     */
    public Dialog getDialog() {
        return mDialog;
    }

    public void setPrimaryButtonListener(View.OnClickListener listener) {
        mDialog.findViewById(R.id.fancy_primary_button_card).setOnClickListener(listener);
    }

    public void setSecondaryButtonListener(View.OnClickListener listener) {
        mDialog.findViewById(R.id.fancy_secondary_button_card).setOnClickListener(listener);
    }

    public void setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
    }

    public void dismiss() {
        // Any exception from dismiss is swallowed, so callers need not check the dialog's state
        // first.
        try {
            mDialog.dismiss();
        }catch (Exception ignored){}
    }

    /**
     * Unlike dismiss, show lets exceptions through.
     */
    public void show() {
        mDialog.show();
    }

    public enum Type {
        SingleButton,
        TwoHorizontal,
        TwoVertical,
        Loading
    }

}
