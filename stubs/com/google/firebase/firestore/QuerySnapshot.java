// Stand-in for Cloud Firestore's QuerySnapshot (not served here): the documents of a query of the
// in-memory Firestore stand-in, with the changes since the listener's previous snapshot.
package com.google.firebase.firestore;

import java.util.List;

public class QuerySnapshot {

    private final List<DocumentSnapshot> documents;
    private final List<DocumentChange> documentChanges;

    QuerySnapshot(List<DocumentSnapshot> documents, List<DocumentChange> documentChanges) {
        this.documents = documents;
        this.documentChanges = documentChanges;
    }

    public List<DocumentSnapshot> getDocuments() {
        return documents;
    }

    public List<DocumentChange> getDocumentChanges() {
        return documentChanges;
    }

    @Override
    public String toString() {
        return "QuerySnapshot{" + documents.size() + " documents, " + documentChanges.size() + " changes}";
    }
}
