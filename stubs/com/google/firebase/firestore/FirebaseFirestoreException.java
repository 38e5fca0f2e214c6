// Stand-in for Cloud Firestore's FirebaseFirestoreException (not served here); raised by the
// in-memory Firestore stand-in, e.g. when an update names a document that does not exist.
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception {

    public FirebaseFirestoreException(String message) {
        super(message);
    }
}
