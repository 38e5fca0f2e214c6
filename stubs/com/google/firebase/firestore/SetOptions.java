// Stand-in for Cloud Firestore's SetOptions (not served here). The only option callers use is
// merge: DocumentReference.set merges the object into the document kept in memory.
package com.google.firebase.firestore;

public final class SetOptions {

    private static final SetOptions MERGE = new SetOptions();

    private SetOptions() {
    }

    public static SetOptions merge() {
        return MERGE;
    }
}
