// Stand-in for Realm Java's io.realm.RealmObject (Realm's native library cannot run on a desktop JVM):
// base class of stored models, and the static helpers on any RealmModel.
package io.realm;

import java.util.Collections;

public abstract class RealmObject implements RealmModel {

    /** Unmanaged objects are always valid; managed ones until deleted. */
    public static <E extends RealmModel> boolean isValid(E object) {
        return RealmStore.isValid(object);
    }

    public static <E extends RealmModel> boolean isManaged(E object) {
        return RealmStore.MANAGED.containsKey(object);
    }

    public static <E extends RealmModel> void deleteFromRealm(E object) {
        RealmStore.Row row = RealmStore.MANAGED.get(object);
        if (row == null) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        if (row.deleted) {
            throw new IllegalStateException("Object malformed: missing object in Realm. Make sure to instantiate RealmObjects with Realm.createObject()");
        }
        row.table.store.delete(Collections.singletonList(row));
    }

    /**
     * A null listener is accepted here, unlike Realm, which throws IllegalArgumentException for
     * it; nor does this stub check that the calling thread can deliver notifications, which Realm
     * requires.
     */
    public static <E extends RealmModel> void addChangeListener(E object, RealmObjectChangeListener<E> listener) {
        RealmStore.Row row = RealmStore.MANAGED.get(object);
        if (row == null) {
            throw new IllegalArgumentException("Cannot add listener from this unmanaged RealmObject (created outside of Realm)");
        }
        row.table.store.addRegistration(new RealmStore.Registration(object, listener, RealmStore.signature(object)));
    }

    public static <E extends RealmModel> void removeAllChangeListeners(E object) {
        RealmStore.Row row = RealmStore.MANAGED.get(object);
        if (row == null) {
            throw new IllegalArgumentException("Cannot remove listeners from this unmanaged RealmObject (created outside of Realm)");
        }
        row.table.store.removeRegistrations(object, null);
    }
}
