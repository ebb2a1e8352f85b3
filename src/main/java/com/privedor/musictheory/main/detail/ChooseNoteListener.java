/*
 * Click handler that TheoryFragment attaches to its note button; each click goes to the fragment's
 * presenter through showNoteChooser.
 */
package com.privedor.musictheory.main.detail;

import android.view.View;

class ChooseNoteListener implements View.OnClickListener {

    final TheoryFragment fragment;

    ChooseNoteListener(TheoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.presenter.showNoteChooser();
    }
}
