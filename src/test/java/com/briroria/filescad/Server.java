package com.briroria.filescad;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.file.Files;

/**
 * What the tests give the stand-ins: the Realtime Database tree, the Firestore collections and the
 * Storage folder. JSON may be written with single quotes.
 */
public final class Server {

    private Server() {
    }

    /** Replaces the whole Realtime Database with this JSON. */
    public static void database(String json) {
        // Every single quote becomes a double quote, so a value cannot hold an apostrophe. Writing
        // at the root replaces the whole tree and notifies every listener.
        FirebaseDatabase.getInstance().getReference().setValue(JsonParser.parseString(json.replace('\'', '"')));
        // Notifications are posted to the main looper, so they run here before the test goes on.
        idle();
    }

    /** The node at path as the app would read it now. */
    public static DataSnapshot read(String path) {
        // A one-element array, because the anonymous listener can only capture effectively final
        // locals.
        DataSnapshot[] got = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                got[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        // Stays null if nothing was delivered during idle().
        return got[0];
    }

    /** Serves these Firestore collections. */
    public static void firestore(String json) throws Exception {
        // The collections reach Firestore only through the file named by the
        // firebase.firestore.file property.
        File file = File.createTempFile("firestore", ".json");
        Files.writeString(file.toPath(), json.replace('\'', '"'));
        System.setProperty("firebase.firestore.file", file.getPath());
    }

    /** A new, empty Storage folder; files put in it can be downloaded. */
    public static File storage() throws Exception {
        // A new directory on every call, so files from earlier tests are never found.
        File dir = Files.createTempDirectory("storage").toFile();
        System.setProperty("firebase.storage.dir", dir.getPath());
        return dir;
    }

    /** Runs what the main thread has due now. */
    public static void idle() {
        // Runs only tasks due now; delayed ones need MainActivityTest.settle().
        shadowOf(Looper.getMainLooper()).idle();
    }
}
