/*
 * Handles the end of an offline topic load from TopicsFragment. Success builds or updates the list
 * through setupRecycler. Failure sets KEY_TOPICS_REQUIRE_UPDATE, so the next view creation offers
 * the update dialog, and shows a toast.
 */
package com.privedor.musictheory.main.topics;

import android.view.View;
import android.widget.Toast;

import com.pixplicity.easyprefs.library.Prefs;
import com.privedor.musictheory.database.TopicRepository;

/**
 * Create callback that will update RecyclerView.
 */
class TopicsRefreshCallback implements TopicRepository.OnLoadListener {

    final View view;
    final TopicsFragment fragment;

    TopicsRefreshCallback(TopicsFragment fragment, View view) {
        this.fragment  = fragment;
        this.view = view;
    }

    @Override
    public void onLoadFailed() {
        Prefs.putBoolean("KEY_TOPICS_REQUIRE_UPDATE", true);
        Toast.makeText(view.getContext(), "Topics downloading has failed. Please restart the app..", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLoadSuccess() {
        // No loading dialog is dismissed here because the offline path never shows one.
        fragment.setupRecycler(view);
    }
}
