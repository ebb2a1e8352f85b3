/*
 * Primary button listener of the fragment's update dialog: closes the dialog, starts an online
 * reload behind the loading dialog and flags the fragment so a successful load relaunches the app.
 */
package com.privedor.musictheory.main.topics;

import android.view.View;

/**
 * Retry button listener. Retries topics loading.
 */
class RetryClickListener implements View.OnClickListener {

    final TopicsFragment fragment;
    final View view;

    RetryClickListener(TopicsFragment fragment, View view) {
        this.fragment  = fragment;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        fragment.retryDialog.dismiss();
        fragment.loadTopicsWithDialog(view);
        fragment.restartAfterLoad = true;
    }
}
