/*
 * Saves a downloaded topic text as a local Sugar row and reports success if every image and text
 * download of the load has now finished.
 */
package com.privedor.musictheory.database;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.UnsupportedEncodingException;

class TextLoadSuccessListener implements OnSuccessListener<byte[]> {
    final OnlineTopicsListener listener;
    final TopicFirebaseDb topic;

    TextLoadSuccessListener(OnlineTopicsListener listener, TopicFirebaseDb topic) {
        this.listener = listener;
        this.topic = topic;
    }

    @Override
    public void onSuccess(byte[] bytes) {
        try {
            TopicSugarText topicSugarText = new TopicSugarText();
            topicSugarText.uniqueId = topic.uniqueId;
            // The bytes are stored as UTF-8 text without further encoding.
            topicSugarText.textWithBase64Images = new String(bytes, "UTF-8");
            topicSugarText.save();
            // Counted only once save returns; the catch path leaves textsLoaded short, so the
            // equality check below then never passes for this load.
            listener.repository.textsLoaded++;

            Crashlytics.log("SugarTextSuccess: " + topic.uniqueId);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Crashlytics.log("SugarTextFailure: " + topic.uniqueId);
        }

        // Example: expectedCount 2, imagesLoaded 2, textsLoaded now 2 fires success; with
        // textsLoaded at 1 it waits.
        if (listener.repository.expectedCount == listener.repository.imagesLoaded &&
                listener.repository.expectedCount == listener.repository.textsLoaded) {
            listener.loadListener.onLoadSuccess();
        }
    }
}
