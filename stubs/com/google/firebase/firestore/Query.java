// Stand-in for Cloud Firestore's Query (not served here): filters, orders and limits the documents
// of one collection kept in memory by the Firestore stand-in. Snapshot listeners get the full
// result at once, then a new snapshot (with its document changes) after each write that alters it.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FieldMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {

    public enum Direction { ASCENDING, DESCENDING }

    private enum Operator { EQUAL, LESS, GREATER, ARRAY_CONTAINS, ARRAY_CONTAINS_ANY }

    final FirebaseFirestore firestore;
    final String collectionPath;
    private final List<Object[]> filters;   // {field, Operator, plain value}
    private final List<Object[]> orders;    // {field, Direction}
    private final long limit;

    Query(FirebaseFirestore firestore, String collectionPath) {
        this(firestore, collectionPath, new ArrayList<>(), new ArrayList<>(), -1);
    }

    private Query(FirebaseFirestore firestore, String collectionPath, List<Object[]> filters, List<Object[]> orders, long limit) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.filters = filters;
        this.orders = orders;
        this.limit = limit;
    }

    public Query whereEqualTo(String field, Object value) {
        return where(field, Operator.EQUAL, value);
    }

    public Query whereLessThan(String field, Object value) {
        return where(field, Operator.LESS, value);
    }

    public Query whereGreaterThan(String field, Object value) {
        return where(field, Operator.GREATER, value);
    }

    public Query whereArrayContains(String field, Object value) {
        return where(field, Operator.ARRAY_CONTAINS, value);
    }

    public Query whereArrayContainsAny(String field, List<?> values) {
        return where(field, Operator.ARRAY_CONTAINS_ANY, values);
    }

    public Query orderBy(String field) {
        return orderBy(field, Direction.ASCENDING);
    }

    public Query orderBy(String field, Direction direction) {
        List<Object[]> newOrders = new ArrayList<>(orders);
        newOrders.add(new Object[]{field, direction});
        return new Query(firestore, collectionPath, filters, newOrders, limit);
    }

    /**
     * Any limit is accepted here: a negative one means no limit and zero gives an empty result,
     * whereas Cloud Firestore's Query.limit throws IllegalArgumentException for a limit that is
     * not positive.
     */
    public Query limit(long limit) {
        return new Query(firestore, collectionPath, filters, orders, limit);
    }

    /**
     * The result is computed at once and handed back as a Task that is already complete, unlike
     * Cloud Firestore, where get() completes later with a server or cache result; every document
     * is reported as an ADDED change.
     */
    public Task<QuerySnapshot> get() {
        List<DocumentSnapshot> documents = run();
        List<DocumentChange> changes = new ArrayList<>();
        for (DocumentSnapshot document : documents) {
            changes.add(new DocumentChange(document, DocumentChange.Type.ADDED));
        }
        return Tasks.forResult(new QuerySnapshot(documents, changes));
    }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        Registration registration = new Registration(listener);
        synchronized (firestore) {
            firestore.registrations.add(registration);
            registration.refresh();
        }
        return registration;
    }

    private Query where(String field, Operator operator, Object value) {
        List<Object[]> newFilters = new ArrayList<>(filters);
        newFilters.add(new Object[]{field, operator, FieldMapper.toPlain(value)});
        return new Query(firestore, collectionPath, newFilters, orders, limit);
    }

    /** The current result: matching documents of the collection, sorted, then limited. */
    private List<DocumentSnapshot> run() {
        List<DocumentSnapshot> result = new ArrayList<>();
        synchronized (firestore) {
            String prefix = collectionPath + "/";
            for (Map.Entry<String, Map<String, Object>> entry
                    : firestore.documents.subMap(prefix, prefix + Character.MAX_VALUE).entrySet()) {
                String id = entry.getKey().substring(prefix.length());
                if (!id.contains("/") && matches(entry.getValue())) {
                    result.add(new DocumentSnapshot(id, copy(entry.getValue())));
                }
            }
        }
        Collections.sort(result, (a, b) -> {
            Direction last = Direction.ASCENDING;
            for (Object[] order : orders) {
                last = (Direction) order[1];
                int c = FieldMapper.compare(valueAt(a.data, (String) order[0]), valueAt(b.data, (String) order[0]));
                if (c != 0) {
                    return last == Direction.ASCENDING ? c : -c;
                }
            }
            int c = a.getId().compareTo(b.getId());
            return last == Direction.ASCENDING ? c : -c;
        });
        return limit >= 0 && result.size() > limit ? new ArrayList<>(result.subList(0, (int) limit)) : result;
    }

    private boolean matches(Map<String, Object> document) {
        for (Object[] order : orders) {
            if (valueAt(document, (String) order[0]) == null) {
                return false; // ordering by a field leaves out documents without it
            }
        }
        for (Object[] filter : filters) {
            Object value = valueAt(document, (String) filter[0]);
            Object operand = filter[2];
            boolean match;
            switch ((Operator) filter[1]) {
                case EQUAL:
                    // A null operand never matches here, since a missing or null field gives value
                    // == null, unlike Cloud Firestore, where whereEqualTo(field, null) matches
                    // documents whose field holds null.
                    match = value != null && FieldMapper.valuesEqual(value, operand);
                    break;
                case LESS:
                    match = comparable(value, operand) && FieldMapper.compare(value, operand) < 0;
                    break;
                case GREATER:
                    match = comparable(value, operand) && FieldMapper.compare(value, operand) > 0;
                    break;
                case ARRAY_CONTAINS:
                    match = contains(value, operand);
                    break;
                default:
                    match = false;
                    for (Object any : (List<?>) operand) {
                        match |= contains(value, any);
                    }
            }
            if (!match) {
                return false;
            }
        }
        return true;
    }

    private static boolean comparable(Object value, Object operand) {
        return value != null && operand != null
                && (value instanceof Number ? operand instanceof Number : value.getClass() == operand.getClass());
    }

    private static boolean contains(Object array, Object element) {
        if (array instanceof List) {
            for (Object value : (List<?>) array) {
                if (FieldMapper.valuesEqual(value, element)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The value at a dotted field path such as "relations.session_id", or null. */
    private static Object valueAt(Map<String, Object> document, String fieldPath) {
        Object value = document;
        for (String part : fieldPath.split("\\.")) {
            if (!(value instanceof Map)) {
                return null;
            }
            value = ((Map<?, ?>) value).get(part);
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> copy(Map<String, Object> data) {
        return (Map<String, Object>) FieldMapper.copy(data);
    }

    /** One snapshot listener and the result it saw last. */
    final class Registration implements ListenerRegistration {

        private final EventListener<QuerySnapshot> listener;
        private Map<String, DocumentSnapshot> lastSeen;
        private volatile boolean active = true;

        Registration(EventListener<QuerySnapshot> listener) {
            this.listener = listener;
        }

        /** Compares the current result with the last one and, if it changed, delivers a snapshot. */
        void refresh() {
            List<DocumentSnapshot> documents = run();
            Map<String, DocumentSnapshot> current = new LinkedHashMap<>();
            List<DocumentChange> changes = new ArrayList<>();
            for (DocumentSnapshot document : documents) {
                current.put(document.getId(), document);
                DocumentSnapshot previous = lastSeen == null ? null : lastSeen.get(document.getId());
                if (previous == null) {
                    changes.add(new DocumentChange(document, DocumentChange.Type.ADDED));
                } else if (!FieldMapper.valuesEqual(previous.data, document.data)) {
                    changes.add(new DocumentChange(document, DocumentChange.Type.MODIFIED));
                }
            }
            if (lastSeen != null) {
                for (DocumentSnapshot previous : lastSeen.values()) {
                    if (!current.containsKey(previous.getId())) {
                        changes.add(new DocumentChange(previous, DocumentChange.Type.REMOVED));
                    }
                }
            }
            boolean first = lastSeen == null;
            boolean reordered = !first && !new ArrayList<>(lastSeen.keySet()).equals(new ArrayList<>(current.keySet()));
            lastSeen = current;
            if (first || reordered || !changes.isEmpty()) {
                QuerySnapshot snapshot = new QuerySnapshot(documents, changes);
                FirebaseFirestore.runOnMain(() -> {
                    if (active) {
                        listener.onEvent(snapshot, null);
                    }
                });
            }
        }

        @Override
        public void remove() {
            active = false;
            synchronized (firestore) {
                firestore.registrations.remove(this);
            }
        }
    }
}
