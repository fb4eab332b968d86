// Stand-in for Firebase Realtime Database's ServerValue: the increment placeholder, which the
// in-memory database adds to the number it holds when the write arrives.
package com.google.firebase.database;

import java.util.Map;

public class ServerValue {

    public static Object increment(long delta) {
        return Map.of(".sv", Map.of("increment", delta));
    }
}
