/*
 * Runs once after TopicActivity's one-second delay: renders the markdown text, then dismisses the
 * loading dialog shown in setupViews.
 */
package com.privedor.musictheory.main.topics;

/**
 * Part of topic loading procedure.
 */
class TopicLoadRunnable implements Runnable {

    final TopicActivity activity;

    TopicLoadRunnable(TopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showTopicText();
        activity.loadingDialog.dismiss();
    }
}
