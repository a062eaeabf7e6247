/*
 * Unlike Firebase, keys sort as plain strings, so child "10" comes before "2" where Firebase
 * orders integer keys numerically, and a map from getValue() holds numbers as Double rather than
 * Long.
 */
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Stand-in for Firebase's DataSnapshot: a copy of one node of the in-memory tree. */
public class DataSnapshot {

    private final String key;
    private final JsonElement value;

    DataSnapshot(String key, JsonElement value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public boolean exists() {
        return value != null;
    }

    /** Children in key order, as Firebase gives them. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value != null && value.isJsonObject()) {
            List<String> keys = new ArrayList<>(value.getAsJsonObject().keySet());
            keys.sort(null);
            for (String child : keys) children.add(new DataSnapshot(child, value.getAsJsonObject().get(child)));
        }
        return children;
    }

    public long getChildrenCount() {
        return value != null && value.isJsonObject() ? value.getAsJsonObject().size() : 0;
    }

    public DataSnapshot child(String path) {
        JsonElement node = value;
        for (String part : DatabaseReference.parts(path))
            node = node != null && node.isJsonObject() ? node.getAsJsonObject().get(part) : null;
        return new DataSnapshot(DatabaseReference.lastPart(path), node);
    }

    /** String, Long, Double, Boolean or Map, as Firebase gives them. */
    public Object getValue() {
        if (value == null) return null;
        if (value.isJsonPrimitive()) {
            JsonPrimitive primitive = value.getAsJsonPrimitive();
            if (primitive.isBoolean()) return primitive.getAsBoolean();
            if (primitive.isString()) return primitive.getAsString();
            double number = primitive.getAsDouble();
            return number == Math.rint(number) ? (Object) primitive.getAsLong() : (Object) number;
        }
        return new Gson().fromJson(value, Map.class);
    }

    public <T> T getValue(Class<T> type) {
        return value == null ? null : new Gson().fromJson(value, type);
    }
}
