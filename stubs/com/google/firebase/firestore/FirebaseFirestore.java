// Stand-in for Cloud Firestore's FirebaseFirestore (not served here). Keeps every document in
// memory (path -> field map) and, after each write, delivers fresh snapshots to the listeners
// whose query result changed, on the main thread as Firestore does.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseFirestore {

    private static final String TAG = "FirestoreStandIn";
    private static FirebaseFirestore instance;
    private static boolean loggingEnabled;

    final TreeMap<String, Map<String, Object>> documents = new TreeMap<>();
    final List<Query.Registration> registrations = new ArrayList<>();

    private FirebaseFirestore() {
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    public static void setLoggingEnabled(boolean enabled) {
        loggingEnabled = enabled;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, normalize(collectionPath));
    }

    /** Stores (or, with null, deletes) a document, then lets every listener see the change. */
    void write(String path, Map<String, Object> data) {
        synchronized (this) {
            if (data == null) {
                documents.remove(path);
            } else {
                documents.put(path, data);
            }
            if (loggingEnabled) {
                Log.d(TAG, (data == null ? "delete " : "write ") + path);
            }
            for (Query.Registration registration : new ArrayList<>(registrations)) {
                registration.refresh();
            }
        }
    }

    static void runOnMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static String normalize(String path) {
        StringBuilder builder = new StringBuilder();
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                builder.append(builder.length() > 0 ? "/" : "").append(segment);
            }
        }
        return builder.toString();
    }
}
