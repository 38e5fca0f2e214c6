// Stand-in for Realm Java's io.realm.RealmSchema (Realm's native library cannot run on a desktop JVM):
// the classes of a store by name, as a migration edits them.
package io.realm;

import java.util.ArrayList;

public class RealmSchema {

    private final RealmStore store;

    RealmSchema(RealmStore store) {
        this.store = store;
    }

    /** The class of this name, or null when the store has none. */
    public RealmObjectSchema get(String className) {
        RealmStore.Table table = store.tables.get(className);
        return table == null ? null : new RealmObjectSchema(table);
    }

    public RealmObjectSchema create(String className) {
        store.checkInTransaction();
        if (store.tables.containsKey(className)) {
            throw new IllegalArgumentException("Class already exists: " + className);
        }
        RealmStore.Table table = new RealmStore.Table(store, className);
        store.tables.put(className, table);
        return new RealmObjectSchema(table);
    }

    public void remove(String className) {
        RealmStore.Table table = store.tables.get(className);
        if (table == null) {
            throw new IllegalArgumentException("Cannot remove class because it is not in this Realm: " + className);
        }
        store.delete(new ArrayList<>(table.rows));
        store.tables.remove(className);
    }
}
