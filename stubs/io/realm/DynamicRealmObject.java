// Stand-in for Realm Java's io.realm.DynamicRealmObject (Realm's native library cannot run on a desktop JVM):
// one stored row read and written by field name during a migration.
package io.realm;

public class DynamicRealmObject implements RealmModel {

    final RealmStore.Row row;

    DynamicRealmObject(RealmStore.Row row) {
        this.row = row;
    }

    private Object value(String fieldName) {
        if (!row.table.fields.contains(fieldName)) {
            throw new IllegalArgumentException("Illegal Argument: Field not found: " + fieldName);
        }
        return row.extra.get(fieldName);
    }

    private void put(String fieldName, Object value) {
        value(fieldName);
        row.table.store.checkInTransaction();
        row.extra.put(fieldName, value);
    }

    /** A field's value; a link comes as a DynamicRealmObject and a list of links as a list of them. */
    @SuppressWarnings("unchecked")
    public <E> E get(String fieldName) {
        Object value = value(fieldName);
        if (value instanceof RealmStore.Row) {
            return (E) new DynamicRealmObject((RealmStore.Row) value);
        }
        if (value instanceof RealmList) {
            return (E) getList(fieldName);
        }
        return (E) value;
    }

    public boolean isNull(String fieldName) {
        return value(fieldName) == null;
    }

    public String getString(String fieldName) {
        return (String) value(fieldName);
    }

    public boolean getBoolean(String fieldName) {
        return (Boolean) value(fieldName);
    }

    public int getInt(String fieldName) {
        return ((Number) value(fieldName)).intValue();
    }

    public long getLong(String fieldName) {
        return ((Number) value(fieldName)).longValue();
    }

    /**
     * Each call builds a new list of wrappers, so adding to or removing from it leaves the stored
     * row unchanged, unlike Realm, whose getList returns a live managed list.
     */
    public RealmList<DynamicRealmObject> getList(String fieldName) {
        RealmList<DynamicRealmObject> list = new RealmList<>();
        for (Object element : (RealmList<?>) value(fieldName)) {
            list.add(new DynamicRealmObject((RealmStore.Row) element));
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    public <E> RealmList<E> getList(String fieldName, Class<E> primitiveType) {
        return (RealmList<E>) value(fieldName);
    }

    public void set(String fieldName, Object value) {
        put(fieldName, value instanceof DynamicRealmObject ? ((DynamicRealmObject) value).row : value);
    }

    public void setString(String fieldName, String value) {
        put(fieldName, value);
    }

    public void setBoolean(String fieldName, boolean value) {
        put(fieldName, value);
    }

    public void setInt(String fieldName, int value) {
        put(fieldName, value);
    }

    public void setLong(String fieldName, long value) {
        put(fieldName, value);
    }
}
