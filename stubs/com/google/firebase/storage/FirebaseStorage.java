// Stand-in for the Firebase Cloud Storage client: objects are the files under the folder named by
// the system property "firebase.storage.dir".
package com.google.firebase.storage;

public class FirebaseStorage {
    private static FirebaseStorage instance;

    private FirebaseStorage() {
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    /** A reference to the object at a slash-separated path. */
    public StorageReference getReference(String path) {
        return new StorageReference(path);
    }
}
