// Stand-in for Realm Java's io.realm.RealmMigration (Realm's native library cannot run on a desktop JVM):
// called when a store opens with a higher schema version than it holds.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
