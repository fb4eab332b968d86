// Stand-in for Cloud Storage for Firebase's StorageReference: an object path whose download URL is
// the system property firebase.storage.url (default http://localhost:8080/) plus the path, given
// when the file exists under the folder named by firebase.storage.dir.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;

public class StorageReference {

    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String child) {
        StringBuilder p = new StringBuilder(path);
        for (String s : child.split("/")) {
            if (!s.isEmpty()) p.append(p.length() == 0 ? "" : "/").append(s);
        }
        return new StorageReference(p.toString());
    }

    public Task<Uri> getDownloadUrl() {
        String dir = System.getProperty("firebase.storage.dir");
        if (dir == null || path.isEmpty() || !new File(dir, path).isFile()) {
            // Firebase fails with a StorageException in this case, not FileNotFoundException.
            return Tasks.forException(new FileNotFoundException("Object does not exist at location: " + path));
        }
        return Tasks.forResult(Uri.parse(System.getProperty("firebase.storage.url", "http://localhost:8080/") + path));
    }
}
