// Stand-in for Realm Java's io.realm.DynamicRealm (Realm's native library cannot run on a desktop JVM):
// the store as a migration sees it, classes and fields by name.
package io.realm;

import java.util.ArrayList;
import java.util.Map;

public class DynamicRealm {

    private final RealmStore store;
    private final RealmConfiguration configuration;

    DynamicRealm(RealmStore store, RealmConfiguration configuration) {
        this.store = store;
        this.configuration = configuration;
    }

    public RealmSchema getSchema() {
        return new RealmSchema(store);
    }

    public RealmConfiguration getConfiguration() {
        return configuration;
    }

    RealmStore.Table table(String className) {
        RealmStore.Table table = store.tables.get(className);
        if (table == null) {
            throw new IllegalArgumentException("Class '" + className + "' does not exist.");
        }
        return table;
    }

    /** A new row whose primary key is given; every other field holds its default. */
    public DynamicRealmObject createObject(String className, Object primaryKeyValue) {
        store.checkInTransaction();
        RealmStore.Table table = table(className);
        if (table.primaryKey == null) {
            throw new IllegalArgumentException("'" + className + "' does not have a primary key defined.");
        }
        if (store.findByKey(table, primaryKeyValue) != null) {
            throw new IllegalArgumentException("Primary key value already exists: " + primaryKeyValue + " in " + className);
        }
        RealmStore.Row row = new RealmStore.Row(table, null);
        for (Map.Entry<String, Object> entry : table.defaults.entrySet()) {
            row.extra.put(entry.getKey(), entry.getValue() instanceof RealmList ? new RealmList<>() : entry.getValue());
        }
        row.extra.put(table.primaryKey, primaryKeyValue);
        table.rows.add(row);
        return new DynamicRealmObject(row);
    }

    public void delete(String className) {
        store.delete(new ArrayList<>(table(className).rows));
    }
}
