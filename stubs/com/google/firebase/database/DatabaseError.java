// Stand-in for Firebase Realtime Database's DatabaseError (only the type of onCancelled's parameter;
// the in-memory database never cancels).
package com.google.firebase.database;

public class DatabaseError {

    /**
     * Has no getCode or getMessage, unlike Firebase's DatabaseError.
     */
    DatabaseError() {
    }
}
