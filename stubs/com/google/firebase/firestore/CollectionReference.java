// Stand-in for Cloud Firestore's CollectionReference: a query of a whole collection.
package com.google.firebase.firestore;

public class CollectionReference extends Query {

    CollectionReference(String collection) {
        super(collection, null, Direction.ASCENDING, 0, null);
    }
}
