package com.privedor.musictheory.main.topics;

import android.view.View;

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
        c.d.a.a.a_2.b("Read" + activity.topic.uniqueId,
                !c.d.a.a.a_2.a("Read" + activity.topic.uniqueId, false)
        );
        activity.updateReadIcon();
        activity.showReadToast();
    }
}
