/*
 * Single-choice callback for the dialog built in TheoryFragment.showSecondaryDialog. It sends the
 * picked row index to selectType and returns true, so the dialog library accepts the choice.
 */
package com.privedor.musictheory.main.detail;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

class SecondaryDialogListener implements MaterialDialog.ListCallbackSingleChoice {

    final TheoryFragment fragment;

    SecondaryDialogListener(TheoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        fragment.presenter.selectType(which);
        return true;
    }
}
