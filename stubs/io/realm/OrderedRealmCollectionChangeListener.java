// Stand-in for Realm Java's io.realm.OrderedRealmCollectionChangeListener (Realm's native library cannot
// run on a desktop JVM).
package io.realm;

public interface OrderedRealmCollectionChangeListener<T> {
    void onChange(T t, OrderedCollectionChangeSet changeSet);
}
