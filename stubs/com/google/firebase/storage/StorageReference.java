// Stand-in for the Firebase Cloud Storage reference: reads the file at its path under the folder
// named by the system property "firebase.storage.dir" into a served play-services Task.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    /**
     * The bytes of the file, as a finished Task whose listeners are called on the main thread. A
     * missing file or one larger than maxBytes fails the task.
     */
    public Task<byte[]> getBytes(long maxBytes) {
        File file = new File(System.getProperty("firebase.storage.dir", ""), path);
        try {
            if (file.length() > maxBytes) {
                throw new IOException(path + " is larger than " + maxBytes + " bytes");
            }
            // Read on the caller's thread into an already finished task; the real download runs in
            // the background.
            return Tasks.forResult(Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }
}
