// Stand-in for the Realtime Database's Query (not served here): the children of one location of
// the in-memory database stand-in, optionally ordered by a child value and started at a number.
package com.google.firebase.database;

import com.google.firebase.FieldMapper;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {

    final FirebaseDatabase database;
    final String path;
    private final String orderByChild;
    private final Double startAt;

    Query(FirebaseDatabase database, String path, String orderByChild, Double startAt) {
        this.database = database;
        this.path = path;
        this.orderByChild = orderByChild;
        this.startAt = startAt;
    }

    /** The current children arrive as added, later changes as they happen. */
    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        synchronized (database) {
            Registration registration = new Registration(listener);
            database.registrations.add(registration);
            registration.refresh();
        }
        return listener;
    }

    /** The current value, once. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        DataSnapshot snapshot = new DataSnapshot(reference(), result());
        FirebaseDatabase.runOnMain(() -> listener.onDataChange(snapshot));
    }

    /** The children ordered by the value of their child {@code childKey}. */
    public Query orderByChild(String childKey) {
        return new Query(database, path, childKey, startAt);
    }

    /** Detaches the listener from this location, whatever query it was added with. */
    public void removeEventListener(ChildEventListener listener) {
        synchronized (database) {
            Iterator<Registration> iterator = database.registrations.iterator();
            while (iterator.hasNext()) {
                Registration registration = iterator.next();
                if (registration.listener == listener && registration.query().path.equals(path)) {
                    registration.active = false;
                    iterator.remove();
                }
            }
        }
    }

    /** Children whose ordering value is at least {@code value}. */
    public Query startAt(double value) {
        return new Query(database, path, orderByChild, value);
    }

    DatabaseReference reference() {
        return new DatabaseReference(database, path);
    }

    /** The value this query sees: the stored value, children (those matching) in query order. */
    private Object result() {
        Object value = FieldMapper.copy(database.read(path));
        if (!(value instanceof Map)) {
            return orderByChild == null && startAt == null ? value : null;
        }
        List<Map.Entry<String, Object>> children = new ArrayList<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            if (startAt == null || FieldMapper.compare(orderValue(entry.getValue()), startAt) >= 0) {
                children.add(new AbstractMap.SimpleEntry<>((String) entry.getKey(), entry.getValue()));
            }
        }
        children.sort((x, y) -> {
            int c = FieldMapper.compare(orderValue(x.getValue()), orderValue(y.getValue()));
            return c != 0 ? c : DatabaseReference.compareKeys(x.getKey(), y.getKey());
        });
        Map<String, Object> ordered = new LinkedHashMap<>();
        for (Map.Entry<String, Object> child : children) {
            ordered.put(child.getKey(), child.getValue());
        }
        return ordered.isEmpty() ? null : ordered;
    }

    private Object orderValue(Object child) {
        return orderByChild != null && child instanceof Map ? ((Map<?, ?>) child).get(orderByChild) : null;
    }

    /** One child listener and the children it saw last. */
    final class Registration {

        final ChildEventListener listener;
        private Map<String, Object> lastSeen = new LinkedHashMap<>();
        volatile boolean active = true;

        Registration(ChildEventListener listener) {
            this.listener = listener;
        }

        Query query() {
            return Query.this;
        }

        @SuppressWarnings("unchecked")
        void refresh() {
            // Children are compared with what was last seen only by key and value, so a child
            // whose place in the query order changes gets onChildChanged (or nothing when its
            // value is equal) and never onChildMoved, which the Realtime Database sends for
            // ordered queries.
            Object value = result();
            Map<String, Object> current = value instanceof Map ? (Map<String, Object>) value : new LinkedHashMap<>();
            List<Runnable> events = new ArrayList<>();
            DatabaseReference ref = reference();
            for (Map.Entry<String, Object> entry : lastSeen.entrySet()) {
                if (!current.containsKey(entry.getKey())) {
                    DataSnapshot removed = new DataSnapshot(ref.child(entry.getKey()), entry.getValue());
                    events.add(() -> listener.onChildRemoved(removed));
                }
            }
            String previousKey = null;
            for (Map.Entry<String, Object> entry : current.entrySet()) {
                DataSnapshot snapshot = new DataSnapshot(ref.child(entry.getKey()), entry.getValue());
                String previous = previousKey;
                if (!lastSeen.containsKey(entry.getKey())) {
                    events.add(() -> listener.onChildAdded(snapshot, previous));
                } else if (!FieldMapper.valuesEqual(lastSeen.get(entry.getKey()), entry.getValue())) {
                    events.add(() -> listener.onChildChanged(snapshot, previous));
                }
                previousKey = entry.getKey();
            }
            lastSeen = current;
            if (!events.isEmpty()) {
                FirebaseDatabase.runOnMain(() -> {
                    for (Runnable event : events) {
                        if (active) {
                            event.run();
                        }
                    }
                });
            }
        }
    }
}
