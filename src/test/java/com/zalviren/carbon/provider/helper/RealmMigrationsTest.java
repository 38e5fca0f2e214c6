/*
 * Builds an old Realm store by hand with the dynamic schema API, then reopens it at the app's
 * current schema version with RealmMigrations, and checks that old rows survive as the current
 * entities. open replaces the default configuration each time with the same file name, so every
 * open within a test works on one store. The version passed decides whether Realm runs the given
 * migration.
 */
package com.zalviren.carbon.provider.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalviren.carbon.core.CarbonApp;
import com.zalviren.carbon.model.entity.Group;
import com.zalviren.carbon.model.entity.VideoRoom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.realm.DynamicRealmObject;
import io.realm.FieldAttribute;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmMigration;

@RunWith(RobolectricTestRunner.class)
public class RealmMigrationsTest {

    /**
     * The migration may be null when the store is new or already at that version.
     */
    private static Realm open(long schemaVersion, RealmMigration migration) {
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder()
                .name("migration-test.realm")
                .schemaVersion(schemaVersion)
                .allowWritesOnUiThread(true)
                .migration(migration)
                .build());
        return Realm.getDefaultInstance();
    }

    @Test
    public void migrationFrom48RenamesBadgeToGroupWithItsRows() {
        // A store at version 48, holding a Badge row as the app wrote them then (and the
        // Description class that version still had).
        open(47, null).close();
        // Opening the empty store, created at 47 just before, at version 48 runs this lambda as a
        // migration; that is how the old Badge and Description classes get created.
        open(48, (realm, oldVersion, newVersion) -> {
            realm.getSchema().create("Description").addField("id", long.class, FieldAttribute.PRIMARY_KEY);
            realm.getSchema().create("Badge")
                    .addField("id", long.class, FieldAttribute.PRIMARY_KEY)
                    .addField("eventId", long.class)
                    .addField("name", String.class)
                    .addField("isNoTrack", boolean.class);
            // createObject with a primary key value creates the row with id 7.
            DynamicRealmObject badge = realm.createObject("Badge", 7L);
            badge.setLong("eventId", 3);
            badge.setString("name", "Speakers");
            badge.setBoolean("isNoTrack", true);
        }).close();

        // Reopening at the app's own schema version makes RealmMigrations take the store from 48
        // up to that version.
        try (Realm realm = open(CarbonAppInfoHelper.getRealmSchemaVersion(), new RealmMigrations())) {
            Group group = realm.where(Group.class).equalTo("id", 7L).findFirst();
            assertEquals("Speakers", group.getName());
            assertEquals(3, group.getEventId());
            // The stored isNoTrack value true is read back through isNoLane.
            assertTrue(group.isNoLane());
        }
        // Set by the last step, and cleared again if any step had failed.
        assertTrue(RealmMigrationHelper.isV6MigrationNeeded(CarbonApp.getInstance()));
    }

    @Test
    public void migrationFrom39RunsSteps40And41Once() {
        // A store at version 39 whose video rooms still keep name and pictureUrl.
        open(38, null).close();
        // The same approach at version 39: a VideoRoom class with name, pictureUrl and a list of
        // moderator ids, plus the Description class.
        open(39, (realm, oldVersion, newVersion) -> {
            realm.getSchema().create("VideoRoom")
                    .addField("id", long.class, FieldAttribute.PRIMARY_KEY)
                    .addField("name", String.class)
                    .addField("pictureUrl", String.class)
                    .addRealmListField("moderators", Long.class);
            realm.getSchema().create("Description").addField("id", long.class, FieldAttribute.PRIMARY_KEY);
            // Only name is set on room 5, so the check below shows that value carried over into
            // the internal name.
            realm.createObject("VideoRoom", 5L).setString("name", "Lounge");
        }).close();

        try (Realm realm = open(CarbonAppInfoHelper.getRealmSchemaVersion(), new RealmMigrations())) {
            // After migration the old name value is read through getInternalName.
            assertEquals("Lounge", realm.where(VideoRoom.class).equalTo("id", 5L).findFirst().getInternalName());
        }
        // The flag is read from the application, so it holds after the store is closed.
        assertTrue(RealmMigrationHelper.isV6MigrationNeeded(CarbonApp.getInstance()));
    }
}
