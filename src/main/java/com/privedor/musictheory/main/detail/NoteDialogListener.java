/*
 * Single-choice callback for the note dialog built in TheoryFragment.showNoteDialog. It sends the
 * picked row index to selectRoot and returns true, so the dialog library accepts the choice.
 */
package com.privedor.musictheory.main.detail;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

class NoteDialogListener implements MaterialDialog.ListCallbackSingleChoice {

    final TheoryFragment fragment;

    NoteDialogListener(TheoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        fragment.presenter.selectRoot(which);
        return true;
    }
}
