// Stand-in for Cloud Firestore's FirebaseFirestore: collections read from the JSON file named by
// the system property firebase.firestore.file ({"<collection>": {"<docId>": {fields}}}).
package com.google.firebase.firestore;

public class FirebaseFirestore {

    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    private FirebaseFirestore() {
    }

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String name) {
        return new CollectionReference(name);
    }
}
