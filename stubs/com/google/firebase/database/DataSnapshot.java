// Stand-in for the Realtime Database's DataSnapshot (not served here): a copy of the value found at
// one location (or query) of the in-memory database stand-in.
package com.google.firebase.database;

import androidx.annotation.Nullable;

import com.google.firebase.FieldMapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final DatabaseReference ref;
    private final Object value;

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    public DatabaseReference getRef() {
        return ref;
    }

    /** The value as Map / Long / Double / Boolean / String, or null when nothing is stored. */
    @Nullable
    public Object getValue() {
        return FieldMapper.copy(value);
    }

    /** The value as a {@code valueType}, fields filled by name for objects. */
    @Nullable
    public <T> T getValue(Class<T> valueType) {
        return FieldMapper.toObject(value, valueType);
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot(ref.child((String) entry.getKey()), entry.getValue()));
            }
        }
        return children;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + ref.getKey() + ", value = " + value + " }";
    }
}
