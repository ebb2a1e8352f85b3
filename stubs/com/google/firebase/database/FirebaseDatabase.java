// Stand-in for the Firebase Realtime Database client: a small working replacement whose tree is
// the JSON file named by the system property "firebase.database.json". Online reads read that
// file; when persistence is enabled each online read keeps the node it read as an offline copy in
// the app's files dir (firebase-offline/), and offline reads answer from that copy.
package com.google.firebase.database;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class FirebaseDatabase {
    /** System property naming the JSON file that holds the whole tree. */
    static final String TREE_PROPERTY = "firebase.database.json";

    private static FirebaseDatabase instance;

    private boolean persistenceEnabled;
    private boolean online = true;

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public synchronized void setPersistenceEnabled(boolean enabled) {
        persistenceEnabled = enabled;
    }

    /** A reference to the node at a slash-separated path ("" or "/" is the root). */
    public DatabaseReference a(String path) {
        return new DatabaseReference(this, normalize(path));
    }

    /** Goes online: later reads read the tree file. */
    public synchronized void c() {
        online = true;
    }

    /** Goes offline: later reads answer from the kept copy. */
    public synchronized void d() {
        online = false;
    }

    /**
     * Reads the node at a normalized path, online from the tree file or offline from the kept
     * copy. Throws IOException with a message when there is no file, no such node or no copy.
     */
    synchronized Object read(String path) throws IOException {
        if (!online) {
            File copy = copyFile(path);
            if (copy == null || !copy.isFile()) {
                throw new IOException("Offline and no offline copy of '" + path + "'");
            }
            try {
                return new JSONObject(readText(copy)).get("value");
            } catch (JSONException e) {
                throw new IOException("Unreadable offline copy of '" + path + "': " + e.getMessage());
            }
        }

        String treePath = System.getProperty(TREE_PROPERTY);
        if (treePath == null || treePath.isEmpty()) {
            throw new IOException("System property " + TREE_PROPERTY + " is not set");
        }
        File tree = new File(treePath);
        if (!tree.isFile()) {
            throw new IOException("No database file " + tree);
        }
        Object node;
        try {
            node = new JSONObject(readText(tree));
        } catch (JSONException e) {
            throw new IOException("Unreadable database file " + tree + ": " + e.getMessage());
        }
        if (!path.isEmpty()) {
            for (String segment : path.split("/")) {
                node = child(node, segment);
            }
        }
        if (node == null || node == JSONObject.NULL) {
            throw new IOException("No node at '" + path + "'");
        }
        if (persistenceEnabled) {
            keepCopy(path, node);
        }
        return node;
    }

    /** The child of an object or array node, or null. */
    static Object child(Object node, String key) {
        if (node instanceof JSONObject) {
            return ((JSONObject) node).opt(key);
        }
        if (node instanceof JSONArray) {
            try {
                return ((JSONArray) node).opt(Integer.parseInt(key));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    private void keepCopy(String path, Object node) {
        File copy = copyFile(path);
        if (copy == null) {
            Log.w("FirebaseDatabase", "No application, so no offline copy of '" + path + "'");
            return;
        }
        try {
            copy.getParentFile().mkdirs();
            byte[] bytes = new JSONObject().put("value", node).toString()
                    .getBytes(StandardCharsets.UTF_8);
            OutputStream out = new FileOutputStream(copy);
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
        } catch (IOException | JSONException e) {
            Log.w("FirebaseDatabase", "Could not keep an offline copy of '" + path + "'", e);
        }
    }

    /** firebase-offline/<path with '/' as '.'>.json in the app's files dir ('.' is never in a key). */
    private static File copyFile(String path) {
        Context context;
        try {
            context = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
        if (context == null) {
            return null;
        }
        File dir = new File(context.getFilesDir(), "firebase-offline");
        return new File(dir, path.replace('/', '.') + ".json");
    }

    private static String normalize(String path) {
        StringBuilder result = new StringBuilder();
        if (path != null) {
            for (String segment : path.split("/")) {
                if (segment.isEmpty()) {
                    continue;
                }
                if (result.length() > 0) {
                    result.append('/');
                }
                result.append(segment);
            }
        }
        return result.toString();
    }

    private static String readText(File file) throws IOException {
        byte[] bytes = new byte[(int) file.length()];
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        try {
            in.readFully(bytes);
        } finally {
            in.close();
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
