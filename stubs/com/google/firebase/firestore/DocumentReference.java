// Stand-in for Cloud Firestore's DocumentReference (not served here): reads and writes one
// document kept in memory by the Firestore stand-in; each write completes at once as a real Task.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FieldMapper;

import java.util.LinkedHashMap;
import java.util.Map;

public class DocumentReference {

    private final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(firestore, path + "/" + FirebaseFirestore.normalize(collectionPath));
    }

    public Task<DocumentSnapshot> get() {
        synchronized (firestore) {
            Map<String, Object> data = firestore.documents.get(path);
            return Tasks.forResult(new DocumentSnapshot(getId(), data == null ? null : copy(data)));
        }
    }

    /** Merges the object's fields into the document (nested maps merged, sentinels applied). */
    @SuppressWarnings("unchecked")
    public Task<Void> set(Object data, SetOptions options) {
        // The options argument is ignored here: every call merges all of the object's fields into
        // the stored document, whereas in Firestore SetOptions.mergeFields limits the write to the
        // named fields.
        synchronized (firestore) {
            Map<String, Object> document = copy(firestore.documents.get(path));
            merge(document, (Map<String, Object>) FieldMapper.toPlain(data));
            firestore.write(path, document);
        }
        return Tasks.forResult(null);
    }

    /** Sets each field path ("a.b" reaches into nested maps); fails when the document does not exist. */
    @SuppressWarnings("unchecked")
    public Task<Void> update(Map<String, Object> data) {
        synchronized (firestore) {
            Map<String, Object> existing = firestore.documents.get(path);
            if (existing == null) {
                return Tasks.forException(new FirebaseFirestoreException("NOT_FOUND: No document to update: " + path));
            }
            Map<String, Object> document = copy(existing);
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                String[] fieldPath = entry.getKey().split("\\.");
                Map<String, Object> parent = document;
                for (int i = 0; i < fieldPath.length - 1; i++) {
                    Object child = parent.get(fieldPath[i]);
                    if (!(child instanceof Map)) {
                        child = new LinkedHashMap<String, Object>();
                        parent.put(fieldPath[i], child);
                    }
                    parent = (Map<String, Object>) child;
                }
                String field = fieldPath[fieldPath.length - 1];
                parent.put(field, resolve(parent.get(field), FieldMapper.toPlain(entry.getValue())));
            }
            firestore.write(path, document);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> delete() {
        firestore.write(path, null);
        return Tasks.forResult(null);
    }

    @SuppressWarnings("unchecked")
    private static void merge(Map<String, Object> target, Map<String, Object> source) {
        for (Map.Entry<String, Object> entry : source.entrySet()) {
            Object current = target.get(entry.getKey());
            Object value = entry.getValue();
            if (value instanceof Map && current instanceof Map) {
                merge((Map<String, Object>) current, (Map<String, Object>) value);
            } else {
                target.put(entry.getKey(), resolve(current, value));
            }
        }
    }

    private static Object resolve(Object current, Object value) {
        return value instanceof FieldValue ? ((FieldValue) value).applyTo(current) : value;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> copy(Map<String, Object> data) {
        return data == null ? new LinkedHashMap<>() : (Map<String, Object>) FieldMapper.copy(data);
    }

    @Override
    public String toString() {
        return "DocumentReference{" + path + "}";
    }
}
