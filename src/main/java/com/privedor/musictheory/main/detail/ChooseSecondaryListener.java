/*
 * Click handler that TheoryFragment attaches to its secondary button; each click goes to the
 * fragment's presenter through showTypeChooser.
 */
package com.privedor.musictheory.main.detail;

import android.view.View;

class ChooseSecondaryListener implements View.OnClickListener {

    final TheoryFragment fragment;

    ChooseSecondaryListener(TheoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.presenter.showTypeChooser();
    }
}
