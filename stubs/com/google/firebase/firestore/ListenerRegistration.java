// Stand-in for Cloud Firestore's ListenerRegistration (not served here): detaches a snapshot
// listener from the in-memory Firestore stand-in.
package com.google.firebase.firestore;

public interface ListenerRegistration {
    void remove();
}
