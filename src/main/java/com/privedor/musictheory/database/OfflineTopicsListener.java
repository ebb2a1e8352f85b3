/*
 * Answers the offline single-value read of topics: each child becomes a TopicFirebaseDb appended
 * to repository.topics, with its uniqueId mapped to the child's key, and then success is reported.
 * No images or texts are fetched here, so getImageById and getTextById return whatever rows an
 * earlier online load saved.
 */
package com.privedor.musictheory.database;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class OfflineTopicsListener implements ValueEventListener {
    final TopicRepository repository;
    final TopicRepository.OnLoadListener loadListener;

    OfflineTopicsListener(TopicRepository repository, TopicRepository.OnLoadListener loadListener) {
        this.repository = repository;
        this.loadListener = loadListener;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        for (DataSnapshot topicFirebase :
                dataSnapshot.getChildren()) {

            TopicFirebaseDb topic = topicFirebase.getValue(TopicFirebaseDb.class);
            repository.topics.add(topic);
            // A duplicate uniqueId overwrites the earlier key, though both topics stay in the
            // list.
            repository.keysByUniqueId.put(topic.uniqueId, topicFirebase.getKey());
        }
        loadListener.onLoadSuccess();
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        Crashlytics.log("FirebaseDatabaseCancelledOffline");
        loadListener.onLoadFailed();
    }
}
