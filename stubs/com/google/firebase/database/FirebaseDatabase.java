// Stand-in for the Firebase Realtime Database client: a small working replacement whose tree is
// the JSON file named by the system property "firebase.database.json". Online reads read that
// file; when persistence is enabled each online read keeps the node it read as an offline copy in
// the app's files dir, and offline reads answer from that copy.
package com.google.firebase.database;

import android.content.Context;

import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    private boolean persistenceEnabled;
    private boolean online = true;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public void setPersistenceEnabled(boolean enabled) {
        // Takes effect at any time; the real client throws unless this comes before any other use
        // of the database.
        persistenceEnabled = enabled;
    }

    /** A reference to the node at a slash-separated path. */
    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    /** Goes online: later reads read the tree file. */
    public void goOnline() {
        online = true;
    }

    /** Goes offline: later reads answer from the kept copy. */
    public void goOffline() {
        online = false;
    }

    /** The node at the path; throws when there is no file, no such node or no copy. */
    Object read(String path) throws Exception {
        Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        File copy = new File(app.getFilesDir(), "firebase-offline-" + path.replace('/', '.') + ".json");
        // Offline, only the very path read online before answers; the real cache also serves nodes
        // inside it.
        if (!online) {
            return new JSONTokener(new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8)).nextValue();
        }
        File tree = new File(System.getProperty("firebase.database.json", ""));
        Object node = new JSONObject(new String(Files.readAllBytes(tree.toPath()), StandardCharsets.UTF_8));
        for (String key : path.split("/")) {
            node = ((JSONObject) node).get(key);
        }
        if (persistenceEnabled) {
            Files.write(copy.toPath(), node.toString().getBytes(StandardCharsets.UTF_8));
        }
        return node;
    }
}
