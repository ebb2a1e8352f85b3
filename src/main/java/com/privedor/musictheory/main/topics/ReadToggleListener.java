package com.privedor.musictheory.main.topics;

import android.view.View;

import com.shared.prefs.store.PreferenceStore;

/**
 * F.A.B. click listener. Used to update read status.
 */
class ReadToggleListener implements View.OnClickListener {

    final TopicActivity activity;

    ReadToggleListener(TopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // This flips the read flag. A missing key counts as unread, so the first tap marks the
        // topic read.
        PreferenceStore.putBoolean("Read" + activity.topic.uniqueId,
                !PreferenceStore.getBoolean("Read" + activity.topic.uniqueId, false)
        );
        activity.updateReadIcon();
        activity.showReadToast();
    }
}
