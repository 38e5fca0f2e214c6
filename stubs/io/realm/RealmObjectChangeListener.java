// Stand-in for Realm Java's io.realm.RealmObjectChangeListener (Realm's native library cannot run on a desktop JVM).
package io.realm;

public interface RealmObjectChangeListener<T extends RealmModel> {
    void onChange(T t, ObjectChangeSet changeSet);
}
