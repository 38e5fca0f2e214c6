// Stand-in for Realm Java's io.realm.ObjectChangeSet (Realm's native library cannot run on a desktop JVM):
// handed to object listeners; the code reads none of its details.
package io.realm;

public final class ObjectChangeSet {
}
