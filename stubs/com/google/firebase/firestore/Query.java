// Stand-in for Cloud Firestore's Query: orderBy, startAfter and limit over a collection of the
// JSON file, read again at each get().
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class Query {

    public enum Direction { ASCENDING, DESCENDING }

    private final String collection;
    private final String field;        // null = by document id
    private final Direction direction;
    private final long limit;          // 0 = no limit
    private final DocumentSnapshot after;

    Query(String collection, String field, Direction direction, long limit, DocumentSnapshot after) {
        this.collection = collection;
        this.field = field;
        this.direction = direction;
        this.limit = limit;
        this.after = after;
    }

    /**
     * A later orderBy replaces the earlier field here, where Firestore adds it as a further
     * ordering.
     */
    public Query orderBy(String field, Direction direction) {
        return new Query(collection, field, direction, limit, after);
    }

    /**
     * Zero or less means no limit here, where Firestore throws IllegalArgumentException for a
     * limit below 1.
     */
    public Query limit(long limit) {
        return new Query(collection, field, direction, limit, after);
    }

    public Query startAfter(DocumentSnapshot document) {
        return new Query(collection, field, direction, limit, document);
    }

    public Task<QuerySnapshot> get() {
        List<QueryDocumentSnapshot> docs = new ArrayList<>();
        String name = System.getProperty("firebase.firestore.file");
        if (name != null && new File(name).isFile()) {
            try (Reader r = new FileReader(name)) {
                JsonElement c = JsonParser.parseReader(r).getAsJsonObject().get(collection);
                if (c != null && c.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> en : c.getAsJsonObject().entrySet()) {
                        docs.add(new QueryDocumentSnapshot(en.getKey(), en.getValue().getAsJsonObject()));
                    }
                }
            } catch (Exception e) {
                return Tasks.forException(e);
            }
        }
        Comparator<DocumentSnapshot> order = (a, b) -> {
            int c = field == null ? 0 : compare(a.data.get(field), b.data.get(field));
            return c != 0 ? c : a.getId().compareTo(b.getId());
        };
        if (direction == Direction.DESCENDING) order = order.reversed();
        if (field != null) docs.removeIf(d -> !d.data.has(field));   // as Firestore: no field, not in an orderBy
        docs.sort(order);
        if (after != null) {
            final Comparator<DocumentSnapshot> o = order;
            docs.removeIf(d -> o.compare(d, after) <= 0);
        }
        if (limit > 0 && docs.size() > limit) docs = docs.subList(0, (int) limit);
        return Tasks.forResult(new QuerySnapshot(new ArrayList<>(docs)));
    }

    // null, booleans, numbers, strings, then anything else.
    private static int rank(JsonElement e) {
        if (e == null || e.isJsonNull()) return 0;
        if (!e.isJsonPrimitive()) return 4;
        JsonPrimitive p = e.getAsJsonPrimitive();
        return p.isBoolean() ? 1 : p.isNumber() ? 2 : 3;
    }

    /**
     * Arrays and maps all compare equal here, so their order falls back to document ids, while
     * Firestore orders them by their contents.
     */
    private static int compare(JsonElement a, JsonElement b) {
        int ra = rank(a), rb = rank(b);
        if (ra != rb) return Integer.compare(ra, rb);
        if (ra == 1) return Boolean.compare(a.getAsBoolean(), b.getAsBoolean());
        if (ra == 2) return Double.compare(a.getAsDouble(), b.getAsDouble());
        if (ra == 3) return a.getAsString().compareTo(b.getAsString());
        return 0;
    }
}
