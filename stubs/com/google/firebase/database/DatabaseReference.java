// Stand-in for the Firebase Realtime Database reference: a path in the tree of FirebaseDatabase
// that answers one single read on the main looper.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;
    private boolean keepSynced;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    /** Keep synced: only remembered, every read already goes to the tree file when online. */
    public void a(boolean keepSynced) {
        this.keepSynced = keepSynced;
    }

    /**
     * One single read of this node, made now; the answer comes later on the main looper:
     * onDataChange with the node, or onCancelled when there is no file, no such node or no copy.
     */
    public void a(final ValueEventListener listener) {
        Runnable answer;
        try {
            int slash = path.lastIndexOf('/');
            final DataSnapshot snapshot = new DataSnapshot(
                    path.isEmpty() ? null : path.substring(slash + 1), database.read(path));
            answer = new Runnable() {
                @Override
                public void run() {
                    listener.onDataChange(snapshot);
                }
            };
        } catch (IOException e) {
            final DatabaseError error = new DatabaseError(e.getMessage());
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
