// Stand-in for Cloud Firestore's DocumentSnapshot (not served here): a copy of one document of the
// in-memory Firestore stand-in, turned into objects field by field.
package com.google.firebase.firestore;

import androidx.annotation.Nullable;

import com.google.firebase.FieldMapper;

import java.util.Map;

public class DocumentSnapshot {

    private final String id;
    final Map<String, Object> data;

    DocumentSnapshot(String id, @Nullable Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    /** The document as a new {@code valueType}, or null when the document does not exist. */
    @Nullable
    public <T> T toObject(Class<T> valueType) {
        return data == null ? null : FieldMapper.toObject(data, valueType);
    }

    @Override
    public String toString() {
        return "DocumentSnapshot{id=" + id + ", data=" + data + "}";
    }
}
