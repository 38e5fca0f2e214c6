// Stand-in for Realm Java's io.realm.RealmModel (Realm's native library cannot run on a desktop JVM):
// marks a class whose objects the in-memory store keeps.
package io.realm;

public interface RealmModel {
}
