package com.zalviren.carbon.provider.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.drarerex.frame.provider.helper.Logger;
import com.drarerex.frame.provider.widget.OnAsyncGetter;

import io.realm.DynamicRealmObject;
import io.realm.RealmList;

/**
 * Steps of RealmMigrations, and the V6 migration flag: set when the V50 step empties the local data,
 * so the splash fetches the user again; cleared once that has worked (or the migration failed).
 */
public final class RealmMigrationHelper {

    private static final String TAG = RealmMigrationHelper.class.getSimpleName();

    private static final String PREFERENCES_NAME = "carbon_realm_migration";
    private static final String KEY_V6_MIGRATION_NEEDED = "v6_migration_needed";

    private RealmMigrationHelper() {
    }

    /**
     * Runs one migration step, starting from oldVersion. Exceptions reach the caller, which stops
     * the migration.
     */
    public static void migrateAsync(OnAsyncGetter<Boolean, Void> migration, long oldVersion) {
        Logger.a(TAG, "migrateAsync() called with: oldVersion = [" + oldVersion + "]");
        Boolean isMigrated = migration.onGet();
        Logger.a(TAG, "migrateAsync: step from " + oldVersion + " migrated: " + isMigrated);
    }

    /**
     * Adds the ids of the objects in objectListField to the id list idListField.
     */
    public static void prepareItemIdsListByObjectList(DynamicRealmObject dynamicRealmObject, String objectListField, String idListField) {
        RealmList<DynamicRealmObject> objectList = dynamicRealmObject.getList(objectListField);
        RealmList<Long> idList = dynamicRealmObject.getList(idListField, Long.class);
        if (objectList != null && idList != null) {
            for (DynamicRealmObject object : objectList) {
                idList.add(object.getLong("id"));
            }
        }
    }

    public static boolean isV6MigrationNeeded(Context context) {
        return getPreferences(context).getBoolean(KEY_V6_MIGRATION_NEEDED, false);
    }

    public static void setV6MigrationNeeded(Context context, boolean isNeeded) {
        getPreferences(context).edit().putBoolean(KEY_V6_MIGRATION_NEEDED, isNeeded).apply();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
