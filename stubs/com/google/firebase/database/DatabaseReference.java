// Stand-in for the Firebase Realtime Database reference: a path in the tree of FirebaseDatabase
// that answers one single read on the main looper.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    /** Every online read already refreshes the offline copy. */
    public void keepSynced(boolean keepSynced) {
    }

    /**
     * One single read of this node, made now; the answer comes after this call on the main looper:
     * onDataChange with the node, or onCancelled when there is no file, no such node or no copy.
     */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        Runnable answer;
        try {
            final DataSnapshot snapshot = new DataSnapshot(path.substring(path.lastIndexOf('/') + 1), database.read(path));
            answer = new Runnable() {
                @Override
                public void run() {
                    listener.onDataChange(snapshot);
                }
            };
        } catch (Exception e) {
            // A missing node ends in onCancelled here; the real client gives onDataChange with a
            // snapshot that does not exist.
            final DatabaseError error = new DatabaseError(e.toString());
            answer = new Runnable() {
                @Override
                public void run() {
                    listener.onCancelled(error);
                }
            };
        }
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
