// Stand-in for Cloud Firestore's FieldValue (not served here): array sentinels that the in-memory
// Firestore stand-in applies to the stored array when an update or merge writes them.
package com.google.firebase.firestore;

import com.google.firebase.FieldMapper;

import java.util.ArrayList;
import java.util.List;

public final class FieldValue {

    private final boolean union;
    private final List<Object> elements = new ArrayList<>();

    private FieldValue(boolean union, Object[] elements) {
        this.union = union;
        for (Object element : elements) {
            this.elements.add(FieldMapper.toPlain(element));
        }
    }

    /** Adds each element not already in the array. */
    public static FieldValue arrayUnion(Object... elements) {
        return new FieldValue(true, elements);
    }

    /** Removes every occurrence of each element from the array. */
    public static FieldValue arrayRemove(Object... elements) {
        return new FieldValue(false, elements);
    }

    /** The array that results from applying this sentinel to the stored value (not an array counts as empty). */
    Object applyTo(Object current) {
        List<Object> result = new ArrayList<>();
        if (current instanceof List) {
            for (Object value : (List<?>) current) {
                result.add(FieldMapper.copy(value));
            }
        }
        for (Object element : elements) {
            boolean present = false;
            for (int i = result.size() - 1; i >= 0; i--) {
                if (FieldMapper.valuesEqual(result.get(i), element)) {
                    present = true;
                    if (!union) {
                        result.remove(i);
                    }
                }
            }
            if (union && !present) {
                result.add(FieldMapper.copy(element));
            }
        }
        return result;
    }
}
