// Stand-in for Realm Java's io.realm.RealmObjectSchema (Realm's native library cannot run on a desktop JVM):
// one class of a store during a migration; each change reshapes the stored rows along with the schema.
package io.realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

public class RealmObjectSchema {

    private final RealmStore.Table table;

    public interface Function {
        void apply(DynamicRealmObject obj);
    }

    RealmObjectSchema(RealmStore.Table table) {
        this.table = table;
    }

    private void checkNew(String fieldName) {
        table.store.checkInTransaction();
        if (table.fields.contains(fieldName)) {
            throw new IllegalArgumentException("Field already exists in '" + table.name + "': " + fieldName);
        }
    }

    private void checkExists(String fieldName) {
        table.store.checkInTransaction();
        if (!table.fields.contains(fieldName)) {
            throw new IllegalStateException(fieldName + " does not exist.");
        }
    }

    /** Adds a field; each stored row gets its default (0 or false, null unless required, then ""). */
    private RealmObjectSchema add(String fieldName, Object defaultValue) {
        table.fields.add(fieldName);
        table.defaults.put(fieldName, defaultValue);
        for (RealmStore.Row row : table.rows) {
            row.extra.put(fieldName, defaultValue instanceof RealmList ? new RealmList<>() : defaultValue);
        }
        return this;
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        checkNew(fieldName);
        List<FieldAttribute> attributeList = Arrays.asList(attributes);
        // Any field type is accepted here, and a type not listed below gets a null default;
        // INDEXED is ignored. Realm Java throws IllegalArgumentException for a field type it does
        // not support and builds an index for INDEXED.
        boolean required = fieldType.isPrimitive() || attributeList.contains(FieldAttribute.REQUIRED);
        Object defaultValue = null;
        if (required) {
            if (fieldType == String.class) defaultValue = "";
            else if (fieldType == boolean.class || fieldType == Boolean.class) defaultValue = false;
            else if (fieldType == float.class || fieldType == Float.class) defaultValue = 0f;
            else if (fieldType == double.class || fieldType == Double.class) defaultValue = 0d;
            else if (fieldType == int.class || fieldType == Integer.class) defaultValue = 0;
            else if (fieldType == long.class || fieldType == Long.class) defaultValue = 0L;
            else if (fieldType == short.class || fieldType == Short.class) defaultValue = (short) 0;
            else if (fieldType == byte.class || fieldType == Byte.class) defaultValue = (byte) 0;
        }
        add(fieldName, defaultValue);
        if (attributeList.contains(FieldAttribute.PRIMARY_KEY)) {
            addPrimaryKey(fieldName);
        }
        return this;
    }

    public RealmObjectSchema addRealmObjectField(String fieldName, RealmObjectSchema objectSchema) {
        checkNew(fieldName);
        return add(fieldName, null);
    }

    public RealmObjectSchema addRealmListField(String fieldName, RealmObjectSchema objectSchema) {
        checkNew(fieldName);
        return add(fieldName, new RealmList<>());
    }

    public RealmObjectSchema addRealmListField(String fieldName, Class<?> primitiveType) {
        checkNew(fieldName);
        return add(fieldName, new RealmList<>());
    }

    public boolean hasField(String fieldName) {
        return table.fields.contains(fieldName);
    }

    public RealmObjectSchema removeField(String fieldName) {
        checkExists(fieldName);
        table.fields.remove(fieldName);
        table.defaults.remove(fieldName);
        if (fieldName.equals(table.primaryKey)) {
            table.primaryKey = null;
        }
        for (RealmStore.Row row : table.rows) {
            row.extra.remove(fieldName);
        }
        return this;
    }

    /** Renames a field keeping its place and the values stored in it. */
    public RealmObjectSchema renameField(String currentFieldName, String newFieldName) {
        checkExists(currentFieldName);
        checkNew(newFieldName);
        List<String> names = new ArrayList<>(table.fields);
        names.set(names.indexOf(currentFieldName), newFieldName);
        table.fields.clear();
        table.fields.addAll(new LinkedHashSet<>(names));
        table.defaults.put(newFieldName, table.defaults.remove(currentFieldName));
        if (currentFieldName.equals(table.primaryKey)) {
            table.primaryKey = newFieldName;
        }
        for (RealmStore.Row row : table.rows) {
            row.extra.put(newFieldName, row.extra.remove(currentFieldName));
        }
        return this;
    }

    public RealmObjectSchema addPrimaryKey(String fieldName) {
        checkExists(fieldName);
        if (table.primaryKey != null) {
            throw new IllegalStateException("Field '" + table.primaryKey + "' has been already defined as primary key.");
        }
        table.primaryKey = fieldName;
        return this;
    }

    public RealmObjectSchema setClassName(String className) {
        table.store.checkInTransaction();
        if (table.store.tables.containsKey(className)) {
            throw new IllegalArgumentException("Class already exists: " + className);
        }
        table.store.tables.remove(table.name);
        table.name = className;
        table.store.tables.put(className, table);
        return this;
    }

    public void setEmbedded(boolean embedded) {
        table.store.checkInTransaction();
        // Only the flag is set here. Realm Java throws IllegalStateException instead of making a
        // class embedded while any of its objects has more than one parent.
        table.embedded = embedded;
    }

    /** Runs the function on every stored row of this class. */
    public RealmObjectSchema transform(Function function) {
        table.store.checkInTransaction();
        for (RealmStore.Row row : new ArrayList<>(table.rows)) {
            if (!row.deleted) {
                function.apply(new DynamicRealmObject(row));
            }
        }
        return this;
    }
}
