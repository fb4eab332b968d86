// Stand-in for Cloud Firestore's DocumentSnapshot: a document's id and fields, mapped through Gson.
package com.google.firebase.firestore;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class DocumentSnapshot {

    private static final Gson GSON = new Gson();

    private final String id;
    final JsonObject data;

    DocumentSnapshot(String id, JsonObject data) {
        this.id = id;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    /**
     * Gson ignores Firestore's mapping annotations.
     */
    public <T> T toObject(Class<T> type) {
        return GSON.fromJson(data, type);
    }
}
