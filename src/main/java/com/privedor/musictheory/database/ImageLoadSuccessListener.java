/*
 * Saves a downloaded topic image as a local Sugar row and reports success if every image and text
 * download of the load has now finished.
 */
package com.privedor.musictheory.database;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.UnsupportedEncodingException;

class ImageLoadSuccessListener implements OnSuccessListener<byte[]> {
    final OnlineTopicsListener listener;
    final TopicFirebaseDb topic;

    ImageLoadSuccessListener(OnlineTopicsListener listener, TopicFirebaseDb topic) {
        this.listener = listener;
        this.topic = topic;
    }

    @Override
    public void onSuccess(byte[] bytes) {
        try {
            TopicSugarImage topicSugarImage = new TopicSugarImage();
            topicSugarImage.uniqueId = topic.uniqueId;
            // The bytes are stored as UTF-8 text without further encoding.
            topicSugarImage.base64Image = new String(bytes, "UTF-8");
            topicSugarImage.save();
            // Counted only once save returns; the catch path leaves imagesLoaded short, so the
            // equality check below then never passes for this load.
            listener.repository.imagesLoaded++;
            Crashlytics.log("SugarImageSuccess: " + topic.uniqueId);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Crashlytics.log("SugarImageFailure: " + topic.uniqueId);
        }

        // Example: expectedCount 3, imagesLoaded now 3, textsLoaded 2 waits; the third text
        // callback then fires success.
        if (listener.repository.expectedCount == listener.repository.imagesLoaded &&
                listener.repository.expectedCount == listener.repository.textsLoaded) {
            listener.loadListener.onLoadSuccess();
        }
    }
}
