// Stand-in for Firebase Realtime Database's DatabaseReference: a path in the in-memory tree.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

public class DatabaseReference extends Query {

    private static final Gson GSON = new Gson();

    DatabaseReference(FirebaseDatabase db, String path) {
        super(db, path, null, null, 0, 0);
    }

    public DatabaseReference child(String child) {
        StringBuilder p = new StringBuilder(path);
        // Keys are not checked for '.', '#', '$', '[' or ']', which Firebase rejects.
        for (String s : child.split("/")) {
            if (!s.isEmpty()) p.append(p.length() == 0 ? "" : "/").append(s);
        }
        return new DatabaseReference(db, p.toString());
    }

    // null deletes the node; the write is done at once, so the task is already complete.
    public Task<Void> setValue(Object value) {
        db.write(path, value == null ? null : value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value));
        return Tasks.forResult(null);
    }
}
