/*
 * Singleton holding the topic list and a uniqueId-to-Firebase-key map, filled by reading the
 * topics node once. loadTopicsOffline reads only the local cache, while loadTopicsOnline also
 * downloads each topic's image and text into Sugar tables, using three counters shared with the
 * download listeners to detect completion; both report through OnLoadListener, and getImageById
 * and getTextById read those tables.
 */
package com.privedor.musictheory.database;

import android.annotation.SuppressLint;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TopicRepository {
    private static TopicRepository instance;

    public List<TopicFirebaseDb> topics;
    public Map<String, String> keysByUniqueId;

    /**
     * Set to zero by loadTopicsOnline, then raised by the online listeners; success fires once
     * images and texts both equal expectedCount.
     */
    int expectedCount, imagesLoaded, textsLoaded;

    @SuppressLint("UseSparseArrays")
    private TopicRepository() {
        topics = new ArrayList<>();
        keysByUniqueId = new HashMap<>();
    }

    public static TopicRepository getInstance() {
        // Created lazily on the first call; later calls return the same object.
        if (instance == null)
            instance = new TopicRepository();

        return instance;
    }

    public void loadTopicsOffline(final OnLoadListener loadListener) {
        // Disconnecting first makes the single read below answer from the locally cached copy of
        // topics.
        FirebaseDatabase.getInstance().goOffline();
        DatabaseReference topicsReference = FirebaseDatabase.getInstance().getReference("topics");

        // The listeners append, so clearing stops a second load from duplicating entries.
        topics.clear();
        keysByUniqueId.clear();

        topicsReference.addListenerForSingleValueEvent(new OfflineTopicsListener(this, loadListener));
    }

    public String getTextById(String topicUniqueId) {

        String textToReturn;

        try {
            List<TopicSugarText> topicSugarText = SugarRecord.find(TopicSugarText.class,
                    "unique_id = ?", topicUniqueId);
            // get(0) throws when no row matches; the catch then returns the same fallback message.
            textToReturn = topicSugarText.get(0).textWithBase64Images;

            if (textToReturn == null) {
                Crashlytics.logException(new Exception("Tried to get TextById, but null :" + topicUniqueId));
                textToReturn = "Something went wrong :( Please contact us immediately - support@app.example";
            }
            return textToReturn;
        } catch (Exception e) {
            Crashlytics.logException(new Exception("Tried to get TextById, but exception :" + topicUniqueId));
            return "Something went wrong :( Please contact us immediately - support@app.example";
        }
    }


    public void loadTopicsOnline(final OnLoadListener loadListener) {
        FirebaseDatabase.getInstance().goOnline();

        // Reset before the listener starts counting, or a second load would compare against the
        // previous load's totals.
        expectedCount = 0;
        imagesLoaded = 0;
        textsLoaded = 0;

        SugarRecord.deleteAll(TopicSugarImage.class);
        SugarRecord.deleteAll(TopicSugarImage.class);

        topics.clear();
        keysByUniqueId.clear();

        DatabaseReference topicsReference = FirebaseDatabase.getInstance().getReference("topics");

        // Keeps the local copy of topics refreshed so a later offline load has data to read.
        topicsReference.keepSynced(true);

        topicsReference.addListenerForSingleValueEvent(new OnlineTopicsListener(this, loadListener));
    }

    public String getImageById(String topicUniqueId) {
        String imageToReturn;

        try {
            List<TopicSugarImage> topicSugarImage = SugarRecord.find(TopicSugarImage.class,
                    "unique_id = ?", topicUniqueId);
            imageToReturn = topicSugarImage.get(0).base64Image;

            if (imageToReturn == null) {
                Crashlytics.logException(new Exception("Tried to get ImageById, but null :" + topicUniqueId));
                // A null image becomes an empty string, as does a missing row in the catch below.
                imageToReturn = "";
            }

            return imageToReturn;
        } catch (Exception e) {
            Crashlytics.logException(new Exception("Tried to get ImageById, but exception :" + topicUniqueId));
            return "";
        }
    }

    /**
     * Matches on uniqueId, not the Firebase key; with no match a blank topic whose fields are null
     * is returned.
     */
    public TopicFirebaseDb getTopicById(String key) {
        for (TopicFirebaseDb topic : topics) {
            if (topic.uniqueId.equals(key)) {
                return topic;
            }
        }
        return new TopicFirebaseDb();
    }

    public interface OnLoadListener {
        void onLoadSuccess();

        void onLoadFailed();
    }
}
