// Stand-in for Realm Java's io.realm.Realm (Realm's native library cannot run on a desktop JVM):
// an instance per thread and configuration, reference-counted like Realm's, over an in-memory store;
// transactions hold the store's write lock, roll back on cancel, and wake change listeners on commit.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class Realm implements Closeable {

    private static RealmConfiguration defaultConfiguration;
    private static final ThreadLocal<Map<String, Realm>> INSTANCES = ThreadLocal.withInitial(HashMap::new);

    private final RealmConfiguration configuration;
    final RealmStore store;
    private int referenceCount;

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    private Realm(RealmConfiguration configuration, RealmStore store) {
        this.configuration = configuration;
        this.store = store;
    }

    /** The app's files folder, where a configuration's Realm file lives (set by init). */
    static String directory;

    /** No native library to load: the app's files folder and the default configuration Realm starts with. */
    public static synchronized void init(Context context) {
        directory = context.getFilesDir().getPath();
        if (defaultConfiguration == null) {
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        synchronized (Realm.class) {
            configuration = defaultConfiguration;
        }
        if (configuration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return getInstance(configuration);
    }

    static Realm getInstance(RealmConfiguration configuration) {
        Map<String, Realm> instances = INSTANCES.get();
        // Another configuration for the same file on this thread gets back the instance opened
        // with the first one, where Realm Java throws IllegalArgumentException when the two
        // configurations differ.
        Realm realm = instances.get(configuration.getRealmFileName());
        if (realm == null) {
            realm = new Realm(configuration, RealmStore.open(configuration));
            instances.put(configuration.getRealmFileName(), realm);
        }
        realm.referenceCount++;
        return realm;
    }

    public RealmConfiguration getConfiguration() {
        return configuration;
    }

    private void checkIfValid() {
        if (isClosed()) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    /** Closes one reference; the last one closes the instance and cancels a transaction left open. */
    @Override
    public void close() {
        // Closing an instance that is already closed throws IllegalStateException here, where
        // Realm Java only logs a warning; a close from another thread is not refused here, where
        // Realm Java throws.
        checkIfValid();
        if (--referenceCount == 0) {
            INSTANCES.get().remove(configuration.getRealmFileName());
            if (store.isInTransaction()) {
                store.cancel();
            }
        }
    }

    public boolean isClosed() {
        return referenceCount <= 0;
    }

    /** Realm-level listeners: none are ever added here, so there is nothing to remove. */
    public void removeAllChangeListeners() {
        checkIfValid();
    }

    // ---- transactions

    public void beginTransaction() {
        checkIfValid();
        configuration.checkWrite();
        store.begin();
    }

    public void commitTransaction() {
        checkIfValid();
        store.commit();
    }

    public void cancelTransaction() {
        checkIfValid();
        store.cancel();
    }

    public boolean isInTransaction() {
        checkIfValid();
        return store.isInTransaction();
    }

    public void executeTransaction(Transaction transaction) {
        // A null transaction fails here with a NullPointerException after the write has begun, and
        // the write is then cancelled; Realm Java throws IllegalArgumentException before it
        // begins.
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (RuntimeException | Error e) {
            if (isInTransaction()) {
                cancelTransaction();
            }
            throw e;
        }
    }

    /**
     * Runs the transaction on Realm's background writer with its own instance; the callbacks come back on
     * the looper of the calling thread, which therefore must have one when callbacks are given.
     */
    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess, Transaction.OnError onError) {
        // Returns nothing, where Realm Java returns a RealmAsyncTask through which the pending
        // write can be cancelled.
        checkIfValid();
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        Handler handler = null;
        if (onSuccess != null || onError != null) {
            if (Looper.myLooper() == null) {
                throw new IllegalStateException("Callback cannot be delivered on current thread.");
            }
            handler = new Handler(Looper.myLooper());
        }
        Handler callbacks = handler;
        RealmStore.ASYNC.execute(() -> {
            Throwable failure = null;
            Realm background = getInstance(configuration);
            try {
                background.beginTransaction();
                transaction.execute(background);
                background.commitTransaction();
            } catch (Throwable e) {
                failure = e;
                if (background.isInTransaction()) {
                    background.cancelTransaction();
                }
            } finally {
                background.close();
            }
            Throwable error = failure;
            if (error != null && onError != null) {
                callbacks.post(() -> onError.onError(error));
            } else if (error == null && onSuccess != null) {
                callbacks.post(onSuccess::onSuccess);
            }
        });
    }

    // ---- objects

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkIfValid();
        return new RealmQuery<>(store, this, () -> store.objects(clazz));
    }

    private void checkHasPrimaryKey(Class<?> clazz) {
        if (store.table(clazz).primaryKey == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + clazz);
        }
    }

    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        checkIfValid();
        store.checkInTransaction();
        // A null object throws NullPointerException here, where Realm Java throws
        // IllegalArgumentException.
        checkHasPrimaryKey(object.getClass());
        return store.copyIn(object, true, new IdentityHashMap<>());
    }

    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> managed = new ArrayList<>();
        for (E object : objects) {
            managed.add(copyToRealmOrUpdate(object));
        }
        return managed;
    }

    public <E extends RealmModel> E copyFromRealm(E realmObject) {
        checkIfValid();
        if (!RealmObject.isManaged(realmObject) || !RealmObject.isValid(realmObject)) {
            throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
        }
        return RealmStore.copyOut(realmObject, new IdentityHashMap<>());
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> realmObjects) {
        List<E> copies = new ArrayList<>();
        Map<Object, Object> done = new IdentityHashMap<>();
        for (E object : realmObjects) {
            if (!RealmObject.isManaged(object) || !RealmObject.isValid(object)) {
                throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
            }
            copies.add(RealmStore.copyOut(object, done));
        }
        return copies;
    }

    public void deleteAll() {
        checkIfValid();
        List<RealmStore.Row> rows = new ArrayList<>();
        synchronized (store) {
            for (RealmStore.Table table : store.tables.values()) {
                rows.addAll(table.rows);
            }
            store.delete(rows);
        }
    }
}
