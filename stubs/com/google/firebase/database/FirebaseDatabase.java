// Stand-in for Firebase Realtime Database's FirebaseDatabase: the whole tree in memory, loaded
// at first use from the JSON export named by the system property firebase.database.file.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    // Copy-on-write tree: a node is never changed once a snapshot may hold it; null = empty.
    private JsonElement root;
    private final List<Listening> continuing = new ArrayList<>();

    private record Listening(Query query, ValueEventListener listener) {
    }

    private FirebaseDatabase(JsonElement root) {
        this.root = root;
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            JsonElement tree = null;
            String name = System.getProperty("firebase.database.file");
            if (name != null && new File(name).isFile()) {
                try (Reader r = new FileReader(name)) {
                    tree = normalize(JsonParser.parseReader(r));
                } catch (IOException e) {
                    throw new IllegalStateException("Cannot read " + name, e);
                }
            }
            instance = new FirebaseDatabase(tree);
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    static String[] segments(String path) {
        return path.isEmpty() ? new String[0] : path.split("/");
    }

    // As Firebase stores data: arrays become objects keyed "0","1",..., nulls and empty objects vanish.
    static JsonElement normalize(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonPrimitive()) return e;
        JsonObject o = new JsonObject();
        // Arrays stay objects keyed by index; Firebase returns a list when most keys are such
        // indices.
        if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                JsonElement c = normalize(a.get(i));
                if (c != null) o.add(String.valueOf(i), c);
            }
        } else {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                JsonElement c = normalize(en.getValue());
                if (c != null) o.add(en.getKey(), c);
            }
        }
        return o.size() == 0 ? null : o;
    }

    static JsonElement get(JsonElement node, String[] path) {
        for (String s : path) {
            if (node == null || !node.isJsonObject()) return null;
            node = node.getAsJsonObject().get(s);
        }
        return node;
    }

    synchronized JsonElement read(String path) {
        return get(root, segments(path));
    }

    // Returns a new node with value v at path[i..]; null when nothing is left (empty parents go).
    private static JsonElement put(JsonElement node, String[] path, int i, JsonElement v) {
        if (i == path.length) return v;
        JsonObject o = new JsonObject();
        if (node != null && node.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : node.getAsJsonObject().entrySet()) o.add(en.getKey(), en.getValue());
        }
        JsonElement c = put(o.get(path[i]), path, i + 1, v);
        if (c == null) o.remove(path[i]);
        else o.add(path[i], c);
        return o.size() == 0 ? null : o;
    }

    void write(String path, JsonElement value) {
        List<Listening> notify = new ArrayList<>();
        synchronized (this) {
            JsonElement step = get(value, new String[]{".sv", "increment"});
            if (step != null) {   // ServerValue.increment: added to the number stored now
                JsonElement old = get(root, segments(path));
                boolean number = old != null && old.isJsonPrimitive() && old.getAsJsonPrimitive().isNumber();
                // Long arithmetic only: fractional values are truncated, while Firebase adds
                // doubles.
                value = new JsonPrimitive((number ? old.getAsLong() : 0) + step.getAsLong());
            }
            root = put(root, segments(path), 0, normalize(value));
            for (Listening l : continuing) {
                // Listeners at, above or below the path are notified even when their data did not
                // change; Firebase raises no event then.
                if (related(l.query.path, path)) notify.add(l);
            }
        }
        for (Listening l : notify) deliver(l.query, l.listener);
    }

    // True when one path is the other or lies below it.
    private static boolean related(String a, String b) {
        return a.isEmpty() || b.isEmpty() || a.equals(b) || a.startsWith(b + "/") || b.startsWith(a + "/");
    }

    synchronized void listen(Query q, ValueEventListener l) {
        continuing.add(new Listening(q, l));
    }

    synchronized void unlisten(ValueEventListener l) {
        continuing.removeIf(x -> x.listener == l);
    }

    // Called back later on the main thread, with the data as it is then.
    static void deliver(Query q, ValueEventListener l) {
        new Handler(Looper.getMainLooper()).post(() -> l.onDataChange(q.snapshot()));
    }
}
