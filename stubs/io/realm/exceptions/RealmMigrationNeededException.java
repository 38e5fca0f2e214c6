// Stand-in for Realm Java's io.realm.exceptions.RealmMigrationNeededException (Realm's native library cannot
// run on a desktop JVM): thrown when a store opens with a higher schema version and no migration.
package io.realm.exceptions;

public class RealmMigrationNeededException extends RuntimeException {

    public RealmMigrationNeededException(String canonicalRealmPath, String detailMessage) {
        super(detailMessage + " (" + canonicalRealmPath + ")");
    }
}
