// Stand-in for the Realtime Database's FirebaseDatabase (not served here). Keeps the whole database
// as one tree of values in memory; after each write every child listener whose query result
// changed is told, on the main thread, as the Realtime Database does.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private Map<String, Object> root = new LinkedHashMap<>();
    final List<Query.Registration> registrations = new ArrayList<>();

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, "").child(path);
    }

    /** The value at a path ("" is the root), or null. */
    synchronized Object read(String path) {
        Object node = root;
        for (String key : DatabaseReference.segments(path)) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    /** Puts a plain value (null deletes) at a path, drops emptied parents, then tells the listeners. */
    @SuppressWarnings("unchecked")
    synchronized void write(String path, Object value) {
        List<String> keys = DatabaseReference.segments(path);
        if (keys.isEmpty()) {
            root = value instanceof Map ? (Map<String, Object>) value : new LinkedHashMap<>();
        } else {
            List<Map<String, Object>> parents = new ArrayList<>();
            Map<String, Object> node = root;
            for (String key : keys.subList(0, keys.size() - 1)) {
                parents.add(node);
                Object child = node.get(key);
                if (!(child instanceof Map)) {
                    if (value == null) {
                        node = null;
                        break;
                    }
                    child = new LinkedHashMap<String, Object>();
                    node.put(key, child);
                }
                node = (Map<String, Object>) child;
            }
            if (node != null) {
                String last = keys.get(keys.size() - 1);
                if (value == null) {
                    node.remove(last);
                    for (int i = parents.size() - 1; i >= 0 && node.isEmpty(); i--) {
                        node = parents.get(i);
                        node.remove(keys.get(i));
                    }
                } else {
                    node.put(last, value);
                }
            }
        }
        for (Query.Registration registration : new ArrayList<>(registrations)) {
            registration.refresh();
        }
    }

    static void runOnMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
