/*
 * Click handler that TheoryFragment attaches to its play card; each click goes to the presenter's
 * showDetails.
 */
package com.privedor.musictheory.main.detail;

import android.view.View;

class PlayButtonListener implements View.OnClickListener {

    final TheoryFragment fragment;

    PlayButtonListener(TheoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.presenter.showDetails();
    }
}
