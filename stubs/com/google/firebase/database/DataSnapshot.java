// Stand-in for Firebase Realtime Database's DataSnapshot: an immutable node, read through Gson.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

public class DataSnapshot {

    private static final Gson GSON = new Gson();

    private final String key;
    final JsonElement value;
    private List<DataSnapshot> children;   // null = not yet listed (key order)

    DataSnapshot(String key, JsonElement value, List<DataSnapshot> children) {
        this.key = key;
        this.value = value;
        this.children = children;
    }

    public boolean exists() {
        return value != null;
    }

    /**
     * In this stub, values are mapped with Gson's field rules, unlike the Firebase SDK, which maps
     * through its own class mapper using public fields and bean properties.
     */
    public <T> T getValue(Class<T> type) {
        return value == null ? null : GSON.fromJson(value, type);
    }

    public String getKey() {
        return key;
    }

    public Iterable<DataSnapshot> getChildren() {
        if (children == null) {
            children = value != null && value.isJsonObject()
                    ? new Query(null, "", null, null, 0, 0).children(value.getAsJsonObject()) : new ArrayList<>();
        }
        return children;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + key + ", value = " + value + " }";
    }
}
