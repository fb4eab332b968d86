// Stand-in for Firebase Realtime Database's Query: an immutable read of a path, ordered by key or
// by a child's value, cut by startAt and limitToFirst / limitToLast.
package com.google.firebase.database;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Query {

    final FirebaseDatabase db;
    final String path;
    private final String orderChild;   // null = key order
    private final String start;        // null = from the first child
    private final int first, last;     // 0 = no limit

    Query(FirebaseDatabase db, String path, String orderChild, String start, int first, int last) {
        this.db = db;
        this.path = path;
        this.orderChild = orderChild;
        this.start = start;
        this.first = first;
        this.last = last;
    }

    /**
     * A later orderBy call just replaces the earlier order here, where Firebase throws
     * IllegalArgumentException for a second orderBy.
     */
    public Query orderByKey() {
        return new Query(db, path, null, start, first, last);
    }

    public Query orderByChild(String child) {
        return new Query(db, path, child, start, first, last);
    }

    /**
     * Zero or a negative n means no limit here, and limitToFirst and limitToLast can be combined;
     * Firebase throws IllegalArgumentException for a limit below 1 or for a second limit.
     */
    public Query limitToFirst(int n) {
        return new Query(db, path, orderChild, start, n, last);
    }

    public Query limitToLast(int n) {
        return new Query(db, path, orderChild, start, first, n);
    }

    /**
     * A second startAt just replaces the first here, where Firebase throws
     * IllegalArgumentException.
     */
    public Query startAt(String value) {
        return new Query(db, path, orderChild, value, first, last);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        FirebaseDatabase.deliver(this, listener);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.listen(this, listener);
        FirebaseDatabase.deliver(this, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        db.unlisten(listener);
    }

    DataSnapshot snapshot() {
        String[] seg = FirebaseDatabase.segments(path);
        String key = seg.length == 0 ? null : seg[seg.length - 1];
        JsonElement node = db.read(path);
        if (node == null || !node.isJsonObject()) return new DataSnapshot(key, node, new ArrayList<>());
        List<DataSnapshot> kids = children(node.getAsJsonObject());
        JsonElement value = node;
        if (start != null || first > 0 || last > 0) {   // a cut query's value holds only the kept children
            JsonObject o = new JsonObject();
            for (DataSnapshot k : kids) o.add(k.getKey(), k.value);
            value = o.size() == 0 ? null : o;
        }
        return new DataSnapshot(key, value, kids);
    }

    List<DataSnapshot> children(JsonObject node) {
        List<DataSnapshot> kids = new ArrayList<>();
        for (Map.Entry<String, JsonElement> en : node.entrySet()) {
            DataSnapshot s = new DataSnapshot(en.getKey(), en.getValue(), null);
            if (start == null || (orderChild == null ? compareKeys(s.getKey(), start)
                    : compareValues(orderValue(s), new JsonPrimitive(start))) >= 0) kids.add(s);
        }
        kids.sort((a, b) -> {
            int c = orderChild == null ? 0 : compareValues(orderValue(a), orderValue(b));
            return c != 0 ? c : compareKeys(a.getKey(), b.getKey());
        });
        if (first > 0 && kids.size() > first) kids = kids.subList(0, first);
        if (last > 0 && kids.size() > last) kids = kids.subList(kids.size() - last, kids.size());
        return kids;
    }

    private JsonElement orderValue(DataSnapshot s) {
        return FirebaseDatabase.get(s.value, FirebaseDatabase.segments(orderChild));
    }

    private static Integer intKey(String k) {
        if (!k.matches("-?(0|[1-9][0-9]{0,9})")) return null;
        long v = Long.parseLong(k);
        return v < Integer.MIN_VALUE || v > Integer.MAX_VALUE ? null : (int) v;
    }

    // Keys that are 32-bit integers come first, numerically; then the others as strings.
    static int compareKeys(String a, String b) {
        Integer x = intKey(a), y = intKey(b);
        if (x != null && y != null) return Integer.compare(x, y);
        if (x != null || y != null) return x != null ? -1 : 1;
        return a.compareTo(b);
    }

    // Missing, false, true, numbers, strings, objects.
    private static int rank(JsonElement e) {
        if (e == null || e.isJsonNull()) return 0;
        if (!e.isJsonPrimitive()) return 5;
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) return p.getAsBoolean() ? 2 : 1;
        return p.isNumber() ? 3 : 4;
    }

    private static int compareValues(JsonElement a, JsonElement b) {
        int ra = rank(a), rb = rank(b);
        if (ra != rb) return Integer.compare(ra, rb);
        if (ra == 3) return Double.compare(a.getAsDouble(), b.getAsDouble());
        if (ra == 4) return a.getAsString().compareTo(b.getAsString());
        return 0;
    }
}
