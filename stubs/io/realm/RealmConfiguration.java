// Stand-in for Realm Java's io.realm.RealmConfiguration (Realm's native library cannot run on a desktop JVM):
// which in-memory store to open (by the file's path), at which schema version, and how to migrate it.
package io.realm;

import android.os.Looper;

public class RealmConfiguration {

    private final String name;
    private final long schemaVersion;
    private final RealmMigration migration;
    private final boolean deleteRealmIfMigrationNeeded;
    private final boolean allowQueriesOnUiThread;
    private final boolean allowWritesOnUiThread;

    private RealmConfiguration(Builder builder) {
        // the store is the file in the app's files folder: another install (another folder) has its own
        name = Realm.directory != null ? Realm.directory + "/" + builder.name : builder.name;
        schemaVersion = builder.schemaVersion;
        migration = builder.migration;
        deleteRealmIfMigrationNeeded = builder.deleteRealmIfMigrationNeeded;
        allowQueriesOnUiThread = builder.allowQueriesOnUiThread;
        allowWritesOnUiThread = builder.allowWritesOnUiThread;
    }

    String getRealmFileName() {
        return name;
    }

    long getSchemaVersion() {
        return schemaVersion;
    }

    /** The model classes of this Realm's schema: those its store has held. */
    public java.util.Set<Class<? extends RealmModel>> getRealmObjectClasses() {
        return java.util.Collections.unmodifiableSet(new java.util.LinkedHashSet<>(RealmStore.forName(name).classes));
    }

    RealmMigration getMigration() {
        return migration;
    }

    boolean shouldDeleteRealmIfMigrationNeeded() {
        return deleteRealmIfMigrationNeeded;
    }

    private static boolean onUiThread() {
        return Looper.getMainLooper() != null && Looper.getMainLooper().isCurrentThread();
    }

    void checkQuery() {
        if (!allowQueriesOnUiThread && onUiThread()) {
            throw new IllegalStateException("Running synchronous queries is not allowed on the UI thread.");
        }
    }

    void checkWrite() {
        if (!allowWritesOnUiThread && onUiThread()) {
            throw new IllegalStateException("Running transactions on the UI thread has been disabled.");
        }
    }

    public static class Builder {
        private String name = "default.realm";
        private long schemaVersion;
        private RealmMigration migration;
        private boolean deleteRealmIfMigrationNeeded;
        private boolean allowQueriesOnUiThread = true;
        private boolean allowWritesOnUiThread;

        public Builder name(String filename) {
            // A null or empty name is accepted here, where Realm Java's Builder throws
            // IllegalArgumentException for it.
            name = filename;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            if (schemaVersion < 0) {
                throw new IllegalArgumentException("Realm schema version numbers must be 0 (zero) or higher. Yours was: " + schemaVersion);
            }
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            // A null migration is accepted here, where Realm Java throws IllegalArgumentException.
            this.migration = migration;
            return this;
        }

        public Builder deleteRealmIfMigrationNeeded() {
            deleteRealmIfMigrationNeeded = true;
            return this;
        }

        public Builder allowQueriesOnUiThread(boolean allowQueriesOnUiThread) {
            this.allowQueriesOnUiThread = allowQueriesOnUiThread;
            return this;
        }

        public Builder allowWritesOnUiThread(boolean allowWritesOnUiThread) {
            this.allowWritesOnUiThread = allowWritesOnUiThread;
            return this;
        }

        public RealmConfiguration build() {
            // Builds even when Realm.init has not run, and then uses the bare name as the store's
            // path; Realm Java's Builder throws IllegalStateException in that case.
            return new RealmConfiguration(this);
        }
    }
}
