/*
 * Answers the online single-value read of topics. Each child is parsed into the repository's list
 * and key map, counted in expectedCount, and has its image and text files fetched from Firebase
 * Storage; the four download listener classes then save the bytes locally and raise imagesLoaded
 * or textsLoaded, and whichever download finishes last reports success.
 */
package com.privedor.musictheory.database;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.orm.SugarRecord;

class OnlineTopicsListener implements ValueEventListener {
    final TopicRepository repository;
    final TopicRepository.OnLoadListener loadListener;

    OnlineTopicsListener(TopicRepository repository, TopicRepository.OnLoadListener loadListener) {
        this.repository = repository;
        this.loadListener = loadListener;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        for (DataSnapshot topicFirebase :
                dataSnapshot.getChildren()) {

            TopicFirebaseDb topic = topicFirebase.getValue(TopicFirebaseDb.class);
            repository.topics.add(topic);
            repository.keysByUniqueId.put(topic.uniqueId, topicFirebase.getKey());

            SugarRecord.deleteAll(TopicSugarImage.class);

            // Task listeners added without an executor run on the main thread after this method
            // returns, so expectedCount holds the full child count before any download is counted.
            repository.expectedCount++;

            // getBytes fails any file above 1024 * 1024 = 1,048,576 bytes, which then goes to the
            // failure listener.
            FirebaseStorage.getInstance().getReference(topic.imagePath).getBytes(1024 * 1024).
                    addOnSuccessListener(new ImageLoadSuccessListener(this, topic)).
                    addOnFailureListener(new ImageLoadFailureListener(this, topic));

            FirebaseStorage.getInstance().getReference(topic.textPath).getBytes(1024 * 1024).
                    addOnSuccessListener(new TextLoadSuccessListener(this, topic)).
                    addOnFailureListener(new TextLoadFailureListener(this, topic));
        }
        // With no children no download reports, so the empty load ends here.
        if (repository.expectedCount == 0) {
            loadListener.onLoadSuccess();
        }
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        Crashlytics.log("FirebaseDatabaseCancelledOnline");
        loadListener.onLoadFailed();
    }
}
