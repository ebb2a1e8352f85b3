/*
 * Handles a failed topic text download by logging the topic id and reporting failure at once;
 * textsLoaded stays unchanged, so that load never reaches the success check.
 */
package com.privedor.musictheory.database;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.OnFailureListener;

class TextLoadFailureListener implements OnFailureListener {
    final OnlineTopicsListener listener;
    final TopicFirebaseDb topic;

    TextLoadFailureListener(OnlineTopicsListener listener, TopicFirebaseDb topic) {
        this.listener = listener;
        this.topic = topic;
    }

    @Override
    public void onFailure(Exception e) {
        Crashlytics.log("SugarTextFailureWhenLoading: " + topic.uniqueId);
        listener.loadListener.onLoadFailed();
    }
}
