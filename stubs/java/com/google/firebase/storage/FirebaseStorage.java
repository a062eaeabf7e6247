package com.google.firebase.storage;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Storage (firebase-storage, not served): files are kept in memory by path.
 * An upload reads the Uri's bytes, reports its progress and then its outcome on the main thread.
 */
public class FirebaseStorage {

    private static FirebaseStorage instance;
    final Map<String, byte[]> files = new HashMap<>();

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) instance = new FirebaseStorage();
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    /** The bytes stored at path, or null. */
    public byte[] getBytes(String path) {
        return files.get(path);
    }
}
