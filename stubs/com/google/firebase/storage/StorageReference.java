// Stand-in for the Firebase Cloud Storage reference: reads the file at its path under the folder
// of FirebaseStorage into a served play-services Task.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    /**
     * The bytes of the file, as a finished Task whose listeners are called on the main thread.
     * The task fails (IOException) without a folder setting, for a missing file, a path leading
     * out of the folder, or a file larger than maxBytes.
     */
    public Task<byte[]> getBytes(long maxBytes) {
        try {
            return Tasks.forResult(read(maxBytes));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    private byte[] read(long maxBytes) throws IOException {
        String dirPath = System.getProperty(FirebaseStorage.DIR_PROPERTY);
        if (dirPath == null || dirPath.isEmpty()) {
            throw new IOException("System property " + FirebaseStorage.DIR_PROPERTY + " is not set");
        }
        if (path == null) {
            throw new IOException("No path");
        }
        File dir = new File(dirPath).getCanonicalFile();
        File file = new File(dir, path).getCanonicalFile();
        if (!file.getPath().startsWith(dir.getPath() + File.separator)) {
            throw new IOException("Path '" + path + "' is outside " + dir);
        }
        if (!file.isFile()) {
            throw new IOException("Object does not exist: " + path);
        }
        if (file.length() > maxBytes) {
            throw new IOException("Object " + path + " has " + file.length()
                    + " bytes, more than the maximum " + maxBytes);
        }
        byte[] bytes = new byte[(int) file.length()];
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        try {
            in.readFully(bytes);
        } finally {
            in.close();
        }
        return bytes;
    }
}
