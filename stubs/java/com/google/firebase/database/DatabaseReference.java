/*
 * Push keys here are a 13-digit millisecond time plus a 4-digit counter within that millisecond
 * (millisecond 5 gives 00000000000050000), not Firebase's 20-character ids, and setValue and
 * removeValue return nothing where Firebase returns a Task.
 */
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Stand-in for Firebase's DatabaseReference: a path in {@link FirebaseDatabase}'s in-memory tree. */
public class DatabaseReference {

    private static long lastPushTime;
    private static int pushCount;
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    static List<String> parts(String path) {
        List<String> parts = new ArrayList<>();
        for (String part : path.split("/")) if (!part.isEmpty()) parts.add(part);
        return parts;
    }

    static String lastPart(String path) {
        List<String> parts = parts(path);
        return parts.isEmpty() ? null : parts.get(parts.size() - 1);
    }

    public DatabaseReference child(String child) {
        String joined = String.join("/", parts(path + "/" + child));
        return new DatabaseReference(database, joined);
    }

    /** A new child whose key sorts after every earlier pushed key, as Firebase's push ids do. */
    public DatabaseReference push() {
        synchronized (DatabaseReference.class) {
            long now = System.currentTimeMillis();
            pushCount = now == lastPushTime ? pushCount + 1 : 0;
            lastPushTime = now;
            return child(String.format("%013d%04d", now, pushCount));
        }
    }

    public String getKey() {
        return lastPart(path);
    }

    /** Stores the value as JSON; {@link ServerValue#TIMESTAMP} anywhere in it becomes the write time. */
    public void setValue(Object value) {
        // TIMESTAMP takes this device's clock at the write, not the server's time as in Firebase.
        database.set(path, value == null ? null : stamp(new Gson().toJsonTree(value), System.currentTimeMillis()));
    }

    public void removeValue() {
        database.set(path, null);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listeners.add(new Object[]{path, listener});
        database.deliver(path, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.deliver(path, listener, true);
    }

    public void removeEventListener(ValueEventListener listener) {
        database.listeners.removeIf(entry -> entry[0].equals(path) && entry[1] == listener);
    }

    private static JsonElement stamp(JsonElement value, long now) {
        if (!value.isJsonObject()) return value;
        JsonObject object = value.getAsJsonObject();
        if (object.size() == 1 && new Gson().toJsonTree(ServerValue.TIMESTAMP).equals(object))
            return new JsonPrimitive(now);
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) entry.setValue(stamp(entry.getValue(), now));
        return object;
    }
}
