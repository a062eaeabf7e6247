package com.google.firebase.storage;

import android.net.Uri;

/** Stand-in for Firebase's StorageReference: a path in {@link FirebaseStorage}'s in-memory store. */
public class StorageReference {

    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    /**
     * Unlike Firebase, an empty name doesn't throw, and repeated inner slashes are kept.
     */
    public StorageReference child(String child) {
        return new StorageReference(storage, path + "/" + child.replaceAll("^/+|/+$", ""));
    }

    public String getPath() {
        return path.isEmpty() ? "/" : path;
    }

    public UploadTask putFile(Uri uri) {
        return new UploadTask(storage, getPath(), uri);
    }
}
