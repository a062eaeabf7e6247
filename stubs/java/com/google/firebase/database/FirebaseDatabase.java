/*
 * Keeps data only in this process's memory, so nothing reaches a server or survives a restart; it
 * checks no security rules, never calls onCancelled, and does not reject paths with characters
 * Firebase forbids.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Firebase Realtime Database (firebase-database, not served): one in-memory JSON tree
 * per process. Writes land at once; value listeners get the value of their path when added and
 * after every write at, above or below it, posted to the main thread as Firebase does.
 */
public class FirebaseDatabase {

    private static FirebaseDatabase instance;
    final JsonObject root = new JsonObject();
    final List<Object[]> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    JsonElement get(String path) {
        JsonElement node = root;
        for (String part : DatabaseReference.parts(path)) {
            if (node == null || !node.isJsonObject()) return null;
            node = node.getAsJsonObject().get(part);
        }
        return node;
    }

    void set(String path, JsonElement value) {
        List<String> parts = DatabaseReference.parts(path);
        JsonObject node = root;
        for (int i = 0; i < parts.size() - 1; i++) {
            JsonElement next = node.get(parts.get(i));
            if (next == null || !next.isJsonObject()) {
                if (value == null) return;
                next = new JsonObject();
                node.add(parts.get(i), next);
            }
            node = next.getAsJsonObject();
        }
        String last = parts.get(parts.size() - 1);
        if (value == null || value.isJsonNull()) node.remove(last);
        else node.add(last, value);
        for (Object[] entry : new ArrayList<>(listeners)) {
            String at = (String) entry[0];
            if (at.equals(path) || at.startsWith(path + "/") || path.startsWith(at + "/") || at.isEmpty())
                deliver(at, (ValueEventListener) entry[1], false);
        }
    }

    void deliver(String path, ValueEventListener listener, boolean once) {
        handler.post(() -> {
            if (!once && !isListening(path, listener)) return;
            JsonElement value = get(path);
            listener.onDataChange(new DataSnapshot(DatabaseReference.lastPart(path), value == null ? null : value.deepCopy()));
        });
    }

    private boolean isListening(String path, ValueEventListener listener) {
        for (Object[] entry : listeners) if (entry[0].equals(path) && entry[1] == listener) return true;
        return false;
    }
}
