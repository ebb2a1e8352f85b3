/*
 * Flips the topic's stored read flag when the floating button is clicked. The flag is the Prefs
 * key "Read" plus the uniqueId, unread by default. The icon and toast calls read the flag back, so
 * they must run after the write.
 */
package com.privedor.musictheory.main.topics;

import android.view.View;

import com.pixplicity.easyprefs.library.Prefs;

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
        Prefs.putBoolean("Read" + activity.topic.uniqueId,
                !Prefs.getBoolean("Read" + activity.topic.uniqueId, false)
        );
        activity.updateReadIcon();
        activity.showReadToast();
    }
}
