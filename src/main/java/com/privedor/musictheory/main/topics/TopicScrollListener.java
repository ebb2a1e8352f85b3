package com.privedor.musictheory.main.topics;

import android.support.v4.widget.NestedScrollView;

/**
 * Part of read status logic. Topic gets marked as read when the whole content is scrolled.
 */
class TopicScrollListener implements NestedScrollView.OnScrollChangeListener {

    final TopicActivity activity;

    TopicScrollListener(TopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Both values are recorded on every scroll for onPause. At the very bottom, viewport
        // height plus scrollY equals the child's height.
        activity.contentHeight = v.getChildAt(0).getHeight();
        activity.scrolledBottom = v.getHeight() + scrollY;
    }
}
