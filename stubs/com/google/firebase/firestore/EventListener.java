// Stand-in for Cloud Firestore's EventListener (not served here): receives the snapshots that the
// in-memory Firestore stand-in delivers on the main thread.
package com.google.firebase.firestore;

import androidx.annotation.Nullable;

public interface EventListener<T> {
    void onEvent(@Nullable T value, @Nullable FirebaseFirestoreException error);
}
