// Stand-in for Cloud Firestore's DocumentChange (not served here): how one document of a query
// result changed between two snapshots of the in-memory Firestore stand-in.
package com.google.firebase.firestore;

public class DocumentChange {

    public enum Type { ADDED, MODIFIED, REMOVED }

    private final DocumentSnapshot document;
    private final Type type;

    DocumentChange(DocumentSnapshot document, Type type) {
        this.document = document;
        this.type = type;
    }

    /** The document (for REMOVED, as it was last seen). */
    public DocumentSnapshot getDocument() {
        return document;
    }

    public Type getType() {
        return type;
    }
}
