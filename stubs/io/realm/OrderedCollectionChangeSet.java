// Stand-in for Realm Java's io.realm.OrderedCollectionChangeSet (Realm's native library cannot run on a
// desktop JVM): handed to results listeners; the code reads none of its details.
package io.realm;

public final class OrderedCollectionChangeSet {
}
