// Stand-in for the storage engine of Realm Java (Realm's native library cannot run on a desktop JVM):
// one in-memory store per Realm file name. Objects are kept as the app's own model instances (fields
// read and written by reflection); a store that a migration is reshaping keeps its rows as plain
// field maps until a model class reads them again. There are no versions as in Realm: a query on another
// thread waits for an open write to commit, so it sees no half-done write; the store's monitor guards
// its tables and rows.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.exceptions.RealmMigrationNeededException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;

final class RealmStore {

    private static final Map<String, RealmStore> STORES = new HashMap<>();
    /** Every managed model instance, with the row that holds it. */
    static final Map<Object, Row> MANAGED = Collections.synchronizedMap(new IdentityHashMap<>());
    private static final Map<Class<?>, Map<String, Field>> FIELDS = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Object> PROTOTYPES = new ConcurrentHashMap<>();
    /** Async transactions run one after another on this thread, as Realm's writes are serialised. */
    static final ExecutorService ASYNC = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "realm-async");
        thread.setDaemon(true);
        return thread;
    });

    final String name;
    volatile long schemaVersion = -1;
    final Map<String, Table> tables = new LinkedHashMap<>();
    /** The model classes this store has held, as Realm's schema lists them. */
    final Set<Class<? extends RealmModel>> classes = new LinkedHashSet<>();
    final ReentrantLock writeLock = new ReentrantLock();
    /** Raised on every commit or rollback; results re-evaluate when it moved. */
    volatile long modCount;
    private Snapshot snapshot;
    final List<Registration> registrations = new CopyOnWriteArrayList<>();

    static final class Table {
        final RealmStore store;
        String name;
        Class<?> type;
        final LinkedHashSet<String> fields = new LinkedHashSet<>();
        String primaryKey;
        /** Embedded objects live only inside their parent: replaced or deleted with it. */
        boolean embedded;
        /** The value a new row gets in each field (a list field gets a new empty list). */
        final Map<String, Object> defaults = new HashMap<>();
        final List<Row> rows = new ArrayList<>();

        Table(RealmStore store, String name) {
            this.store = store;
            this.name = name;
        }
    }

    static final class Row {
        final Table table;
        Object obj;
        Map<String, Object> extra = new HashMap<>();
        boolean deleted;

        Row(Table table, Object obj) {
            this.table = table;
            this.obj = obj;
        }
    }

    /** A listener on live results or on one object, called on the looper of the thread that added it. */
    static final class Registration {
        final Object owner;
        final Object listener;
        final Handler handler;
        Object signature;

        Registration(Object owner, Object listener, Object signature) {
            Looper looper = Looper.myLooper();
            if (looper == null) {
                throw new IllegalStateException("Realm cannot be automatically updated on a thread without a looper.");
            }
            this.owner = owner;
            this.listener = listener;
            this.handler = new Handler(looper);
            this.signature = signature;
        }
    }

    private RealmStore(String name) {
        this.name = name;
    }

    // ---- opening, versions and migration

    static RealmStore forName(String name) {
        synchronized (STORES) {
            return STORES.computeIfAbsent(name, RealmStore::new);
        }
    }

    static RealmStore open(RealmConfiguration configuration) {
        RealmStore store = forName(configuration.getRealmFileName());
        // Only the version number decides here. A configured version lower than the stored one
        // opens the store unchanged, whereas Realm throws IllegalArgumentException. A changed
        // model class at the same version needs no migration here, whereas Realm throws
        // RealmMigrationNeededException.
        if (store.schemaVersion == configuration.getSchemaVersion()) {
            return store;
        }
        store.writeLock.lock();
        try {
            if (store.schemaVersion < 0) {
                store.schemaVersion = configuration.getSchemaVersion();
            } else if (store.schemaVersion < configuration.getSchemaVersion()) {
                if (configuration.shouldDeleteRealmIfMigrationNeeded()) {
                    synchronized (store) {
                        for (Table table : store.tables.values()) {
                            table.rows.forEach(row -> row.deleted = true);
                        }
                        store.tables.clear();
                    }
                    store.modCount++;
                } else if (configuration.getMigration() == null) {
                    throw new RealmMigrationNeededException(configuration.getRealmFileName(),
                            "Migration is required due to a schema version change from " + store.schemaVersion
                                    + " to " + configuration.getSchemaVersion());
                } else {
                    store.migrate(configuration);
                }
                store.schemaVersion = configuration.getSchemaVersion();
            }
        } finally {
            store.writeLock.unlock();
        }
        return store;
    }

    private void migrate(RealmConfiguration configuration) {
        snapshot = new Snapshot();
        try {
            for (Table table : tables.values()) {
                for (Row row : table.rows) {
                    toRaw(row);
                }
            }
            for (Table table : tables.values()) {
                for (Row row : table.rows) {
                    if (row.obj != null) {
                        MANAGED.remove(row.obj);
                        row.obj = null;
                    }
                }
                table.type = null;
            }
            configuration.getMigration().migrate(new DynamicRealm(this, configuration), schemaVersion,
                    configuration.getSchemaVersion());
        } catch (RuntimeException e) {
            snapshot.restore();
            throw e;
        } finally {
            snapshot = null;
            modCount++;
        }
    }

    // ---- transactions

    boolean isInTransaction() {
        return writeLock.isHeldByCurrentThread();
    }

    void begin() {
        if (isInTransaction()) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        writeLock.lock();
        synchronized (this) {
            snapshot = new Snapshot();
        }
    }

    void commit() {
        checkInTransaction();
        snapshot = null;
        modCount++;
        writeLock.unlock();
        notifyListeners();
    }

    void cancel() {
        checkInTransaction();
        synchronized (this) {
            snapshot.restore();
        }
        snapshot = null;
        modCount++;
        writeLock.unlock();
    }

    /** Waits for a write on another thread to end (false if it takes longer than a write should). */
    boolean awaitWrite() {
        try {
            return writeLock.tryLock(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    void checkInTransaction() {
        if (!isInTransaction()) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    /** Everything needed to roll a transaction back: tables, rows and the field values of every object. */
    private final class Snapshot {
        private final Map<String, Table> savedTables = new LinkedHashMap<>(tables);
        private final List<Object[]> savedMeta = new ArrayList<>();
        private final List<Object[]> savedRows = new ArrayList<>();

        Snapshot() {
            for (Table table : tables.values()) {
                savedMeta.add(new Object[]{table, table.name, table.type, new ArrayList<>(table.fields),
                        table.primaryKey, new ArrayList<>(table.rows), new HashMap<>(table.defaults)});
                for (Row row : table.rows) {
                    Object[] values = null;
                    if (row.obj != null) {
                        Collection<Field> fields = fields(row.obj.getClass()).values();
                        values = new Object[fields.size() * 2];
                        int i = 0;
                        for (Field field : fields) {
                            Object value = get(field, row.obj);
                            values[i++] = value;
                            values[i++] = value instanceof RealmList ? new ArrayList<Object>((RealmList<?>) value) : null;
                        }
                    }
                    savedRows.add(new Object[]{row, row.obj, new HashMap<>(row.extra), values});
                }
            }
        }

        @SuppressWarnings("unchecked")
        void restore() {
            Set<Row> kept = Collections.newSetFromMap(new IdentityHashMap<>());
            for (Object[] saved : savedRows) {
                Row row = (Row) saved[0];
                kept.add(row);
                if (row.obj != null && row.obj != saved[1]) {
                    MANAGED.remove(row.obj);
                }
                row.obj = saved[1];
                row.extra = (Map<String, Object>) saved[2];
                row.deleted = false;
                if (row.obj != null) {
                    MANAGED.put(row.obj, row);
                    Object[] values = (Object[]) saved[3];
                    int i = 0;
                    for (Field field : fields(row.obj.getClass()).values()) {
                        Object value = values[i++];
                        List<Object> elements = (List<Object>) values[i++];
                        set(field, row.obj, value);
                        if (elements != null) {
                            RealmList<Object> list = (RealmList<Object>) value;
                            list.clear();
                            list.addAllPlain(elements);
                        }
                    }
                }
            }
            for (Table table : tables.values()) {
                for (Row row : table.rows) {
                    if (!kept.contains(row)) {
                        row.deleted = true;
                    }
                }
            }
            tables.clear();
            tables.putAll(savedTables);
            for (Object[] meta : savedMeta) {
                Table table = (Table) meta[0];
                table.name = (String) meta[1];
                table.type = (Class<?>) meta[2];
                table.fields.clear();
                table.fields.addAll((List<String>) meta[3]);
                table.primaryKey = (String) meta[4];
                table.rows.clear();
                table.rows.addAll((List<Row>) meta[5]);
                table.defaults.clear();
                table.defaults.putAll((Map<String, Object>) meta[6]);
            }
        }
    }

    // ---- model classes and their fields

    static boolean isModelClass(Class<?> type) {
        return RealmModel.class.isAssignableFrom(type) || type.isAnnotationPresent(RealmClass.class);
    }

    /** The stored fields of a model class by name: not static, transient or @Ignore, nor linking results. */
    static Map<String, Field> fields(Class<?> type) {
        return FIELDS.computeIfAbsent(type, t -> {
            Map<String, Field> fields = new LinkedHashMap<>();
            for (Class<?> c = t; c != null && c != Object.class && c != RealmObject.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                            || field.isAnnotationPresent(Ignore.class) || RealmResults.class.isAssignableFrom(field.getType())
                            || fields.containsKey(field.getName())) {
                        continue;
                    }
                    field.setAccessible(true);
                    fields.put(field.getName(), field);
                }
            }
            return fields;
        });
    }

    static Object get(Field field, Object obj) {
        try {
            return field.get(obj);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void set(Field field, Object obj, Object value) {
        try {
            Class<?> type = field.getType();
            if (value instanceof Number) {
                Number number = (Number) value;
                if (type == int.class || type == Integer.class) value = number.intValue();
                else if (type == long.class || type == Long.class) value = number.longValue();
                else if (type == double.class || type == Double.class) value = number.doubleValue();
                else if (type == float.class || type == Float.class) value = number.floatValue();
                else if (type == short.class || type == Short.class) value = number.shortValue();
                else if (type == byte.class || type == Byte.class) value = number.byteValue();
            }
            if (value == null && type.isPrimitive()) {
                value = get(field, prototype(field.getDeclaringClass()));
            }
            field.set(obj, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reads a stored field of a model object by name, as Realm queries name them. */
    static Object read(Object obj, String fieldName) {
        Field field = fields(obj.getClass()).get(fieldName);
        if (field == null) {
            throw new IllegalArgumentException("Invalid query: field '" + fieldName + "' not found in class '"
                    + obj.getClass().getSimpleName() + "'.");
        }
        return get(field, obj);
    }

    static Object newInstance(Class<?> type) {
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Class " + type.getName() + " needs a constructor without arguments", e);
        }
    }

    /** A fresh instance of the class: its field values are the defaults of a new row. */
    static Object prototype(Class<?> type) {
        return PROTOTYPES.computeIfAbsent(type, RealmStore::newInstance);
    }

    static Class<?> elementType(Field field) {
        Type generic = field.getGenericType();
        if (generic instanceof ParameterizedType) {
            Type argument = ((ParameterizedType) generic).getActualTypeArguments()[0];
            if (argument instanceof Class) {
                return (Class<?>) argument;
            }
        }
        return Object.class;
    }

    // ---- tables and rows

    synchronized Table table(Class<?> type) {
        String tableName = type.getSimpleName();
        Table table = tables.get(tableName);
        if (table == null) {
            table = new Table(this, tableName);
            RealmClass realmClass = type.getAnnotation(RealmClass.class);
            table.embedded = realmClass != null && realmClass.embedded();
            for (Field field : fields(type).values()) {
                table.fields.add(field.getName());
                Object value = get(field, prototype(type));
                table.defaults.put(field.getName(), value instanceof RealmList ? new RealmList<>()
                        : value != null && isModelClass(value.getClass()) ? null : value);
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    table.primaryKey = field.getName();
                }
            }
            tables.put(tableName, table);
        }
        bind(table, type);
        return table;
    }

    /** Ties a table to its model class, once known. */
    @SuppressWarnings("unchecked")
    private void bind(Table table, Class<?> type) {
        if (table.type == null) {
            table.type = type;
            if (RealmModel.class.isAssignableFrom(type)) {
                classes.add((Class<? extends RealmModel>) type);
            }
        }
    }

    /** The live objects of a table, in insertion order. */
    synchronized List<Object> objects(Class<?> type) {
        Table table = table(type);
        List<Object> objects = new ArrayList<>(table.rows.size());
        for (Row row : table.rows) {
            objects.add(materialize(row));
        }
        return objects;
    }

    /** Gives a row kept as a field map (after a migration) its model instance again. */
    synchronized Object materialize(Row row) {
        if (row.obj != null || row.table.type == null) {
            return row.obj;
        }
        Object obj = newInstance(row.table.type);
        row.obj = obj;
        MANAGED.put(obj, row);
        for (Field field : fields(row.table.type).values()) {
            if (row.extra.containsKey(field.getName())) {
                set(field, obj, fromRaw(row.extra.remove(field.getName()), field));
            }
        }
        return obj;
    }

    @SuppressWarnings("unchecked")
    private Object fromRaw(Object value, Field field) {
        if (value instanceof Row) {
            Row linked = (Row) value;
            bind(linked.table, field.getType());
            return materialize(linked);
        }
        if (value instanceof RealmList) {
            Class<?> elementType = elementType(field);
            RealmList<Object> list = new RealmList<>();
            list.store = this;
            for (Object element : (RealmList<Object>) value) {
                if (element instanceof Row) {
                    bind(((Row) element).table, elementType);
                }
                list.addPlain(element instanceof Row ? materialize((Row) element) : element);
            }
            return list;
        }
        return value;
    }

    /** Writes a row's fields into its plain field map, the form a migration reshapes. */
    private void toRaw(Row row) {
        if (row.obj == null) {
            return;
        }
        for (Field field : fields(row.obj.getClass()).values()) {
            Object value = get(field, row.obj);
            if (value instanceof RealmList) {
                RealmList<Object> raw = new RealmList<>();
                for (Object element : (RealmList<?>) value) {
                    Row linked = element == null ? null : MANAGED.get(element);
                    raw.addPlain(linked != null ? linked : element);
                }
                value = raw;
            } else if (value != null && MANAGED.containsKey(value)) {
                value = MANAGED.get(value);
            }
            row.extra.put(field.getName(), value);
        }
    }

    static Object normalizeKey(Object key) {
        if (key instanceof Number && !(key instanceof Double) && !(key instanceof Float)) {
            return ((Number) key).longValue();
        }
        return key;
    }

    Row findByKey(Table table, Object key) {
        Object normalized = normalizeKey(key);
        for (Row row : table.rows) {
            Object value = row.obj != null ? read(row.obj, table.primaryKey) : row.extra.get(table.primaryKey);
            if (normalized == null ? value == null : normalized.equals(normalizeKey(value))) {
                return row;
            }
        }
        return null;
    }

    // ---- writing objects in and copying them out

    /** Copies an unmanaged object graph in (an object already managed here is kept as it is). */
    @SuppressWarnings("unchecked")
    synchronized <E> E copyIn(E object, boolean update, Map<Object, Object> done) {
        if (object == null) {
            return null;
        }
        Row managed = MANAGED.get(object);
        if (managed != null) {
            if (managed.deleted) {
                throw new IllegalArgumentException("Object is no longer valid to operate on. Was it deleted?");
            }
            return object;
        }
        Object copied = done.get(object);
        if (copied != null) {
            return (E) copied;
        }
        Class<?> type = object.getClass();
        Table table = table(type);
        Object target = null;
        if (table.primaryKey != null) {
            Row existing = findByKey(table, read(object, table.primaryKey));
            if (existing != null) {
                // Realm Java reports a duplicate primary key with
                // RealmPrimaryKeyConstraintException, while this stub throws
                // IllegalArgumentException with the same kind of message.
                if (!update) {
                    throw new IllegalArgumentException("Primary key value already exists: "
                            + read(object, table.primaryKey) + " in " + table.name);
                }
                target = materialize(existing);
            }
        }
        boolean created = target == null;
        List<Row> oldEmbedded = created ? Collections.emptyList() : embeddedChildren(target);
        if (created) {
            target = newInstance(type);
        }
        done.put(object, target);
        for (Field field : fields(type).values()) {
            Object value = get(field, object);
            if (value instanceof RealmList) {
                Object current = get(field, target);
                RealmList<Object> list = current instanceof RealmList && ((RealmList<?>) current).store == this
                        ? (RealmList<Object>) current : new RealmList<>();
                List<Object> elements = new ArrayList<Object>((RealmList<Object>) value);
                list.store = this;
                list.clear();
                for (Object element : elements) {
                    list.addPlain(element != null && isModelClass(element.getClass())
                            ? copyIn(element, update, done) : element);
                }
                value = list;
            } else if (value != null && isModelClass(value.getClass())) {
                value = copyIn(value, update, done);
            }
            set(field, target, value);
        }
        if (created) {
            Row row = new Row(table, target);
            table.rows.add(row);
            MANAGED.put(target, row);
        } else {
            oldEmbedded.removeAll(embeddedChildren(target));
            delete(oldEmbedded);
        }
        return (E) target;
    }

    /** A detached deep copy of a managed object graph. */
    @SuppressWarnings("unchecked")
    static <E> E copyOut(E object, Map<Object, Object> done) {
        if (object == null) {
            return null;
        }
        Object copied = done.get(object);
        if (copied != null) {
            return (E) copied;
        }
        Object copy = newInstance(object.getClass());
        done.put(object, copy);
        for (Field field : fields(object.getClass()).values()) {
            Object value = get(field, object);
            if (value instanceof RealmList) {
                RealmList<Object> list = new RealmList<>();
                for (Object element : (RealmList<?>) value) {
                    list.add(element != null && isModelClass(element.getClass()) ? copyOut(element, done) : element);
                }
                value = list;
            } else if (value != null && isModelClass(value.getClass())) {
                value = copyOut(value, done);
            }
            set(field, copy, value);
        }
        return (E) copy;
    }

    /** The embedded objects directly held by an object (or a row kept as a field map). */
    private List<Row> embeddedChildren(Object owner) {
        List<Object> values = new ArrayList<>();
        if (owner instanceof Row) {
            Row row = (Row) owner;
            values.addAll(row.extra.values());
            owner = row.obj;
        }
        if (owner != null) {
            for (Field field : fields(owner.getClass()).values()) {
                values.add(get(field, owner));
            }
        }
        List<Row> children = new ArrayList<>();
        for (Object value : values) {
            for (Object element : value instanceof RealmList ? (RealmList<?>) value : Collections.singletonList(value)) {
                Row child = element instanceof Row ? (Row) element : element == null ? null : MANAGED.get(element);
                if (child != null && child.table.embedded && !child.deleted) {
                    children.add(child);
                }
            }
        }
        return children;
    }

    /** Deletes rows with their embedded objects; links to them become null and lists drop them, as in Realm. */
    synchronized void delete(Collection<Row> rows) {
        checkInTransaction();
        if (rows.isEmpty()) {
            return;
        }
        List<Row> toDelete = new ArrayList<>(rows);
        for (int i = 0; i < toDelete.size(); i++) {
            toDelete.addAll(embeddedChildren(toDelete.get(i)));
        }
        Set<Object> gone = Collections.newSetFromMap(new IdentityHashMap<>());
        for (Row row : toDelete) {
            row.deleted = true;
            gone.add(row);
            if (row.obj != null) {
                gone.add(row.obj);
            }
        }
        for (Table table : tables.values()) {
            table.rows.removeIf(row -> row.deleted);
        }
        for (Table table : tables.values()) {
            for (Row row : table.rows) {
                if (row.obj != null) {
                    for (Field field : fields(row.obj.getClass()).values()) {
                        Object value = get(field, row.obj);
                        if (value instanceof RealmList) {
                            ((RealmList<?>) value).removeIf(gone::contains);
                        } else if (value != null && gone.contains(value)) {
                            set(field, row.obj, null);
                        }
                    }
                }
                for (Map.Entry<String, Object> entry : row.extra.entrySet()) {
                    if (entry.getValue() instanceof RealmList) {
                        ((RealmList<?>) entry.getValue()).removeIf(gone::contains);
                    } else if (entry.getValue() != null && gone.contains(entry.getValue())) {
                        entry.setValue(null);
                    }
                }
            }
        }
    }

    static boolean isValid(Object object) {
        Row row = object == null ? null : MANAGED.get(object);
        return row == null ? object != null : !row.deleted;
    }

    // ---- change listeners

    void addRegistration(Registration registration) {
        registrations.add(registration);
    }

    void removeRegistrations(Object owner, Object listener) {
        registrations.removeIf(r -> r.owner == owner && (listener == null || r.listener == listener));
    }

    /**
     * What a listener compares between commits: field values, and linked objects and list members
     * by their own fields, four links deep as Realm reports them.
     */
    static Object signature(Object owner) {
        return signature(owner, 4);
    }

    private static Object signature(Object owner, int depth) {
        if (owner instanceof RealmResults) {
            List<Object> signature = new ArrayList<>();
            for (Object element : ((RealmResults<?>) owner).snapshot()) {
                signature.add(signature(element, depth));
            }
            return signature;
        }
        if (!isValid(owner)) {
            return null;
        }
        List<Object> signature = new ArrayList<>();
        signature.add(System.identityHashCode(owner));
        for (Field field : fields(owner.getClass()).values()) {
            Object value = get(field, owner);
            if (value instanceof RealmList) {
                List<Object> members = new ArrayList<>();
                for (Object element : (RealmList<?>) value) {
                    members.add(element != null && isModelClass(element.getClass())
                            ? (depth > 0 ? signature(element, depth - 1) : System.identityHashCode(element)) : element);
                }
                value = members;
            } else if (value instanceof byte[]) {
                value = Arrays.toString((byte[]) value);
            } else if (value != null && isModelClass(value.getClass())) {
                value = depth > 0 ? signature(value, depth - 1) : System.identityHashCode(value);
            }
            signature.add(value);
        }
        return signature;
    }

    private void notifyListeners() {
        for (Registration registration : registrations) {
            registration.handler.post(() -> fire(registration, false));
        }
    }

    /** Calls the listener when what it watches changed since it was last called (or always, on a first load). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    void fire(Registration registration, boolean always) {
        if (!registrations.contains(registration)) {
            return;
        }
        Object owner = registration.owner;
        if (owner instanceof RealmResults && !((RealmResults<?>) owner).isValid()) {
            return;
        }
        Object signature;
        // read between writes, as a query is: lists are read whole
        boolean locked = awaitWrite();
        try {
            synchronized (this) {
                signature = signature(owner);
            }
        } finally {
            if (locked) {
                writeLock.unlock();
            }
        }
        if (!always && java.util.Objects.equals(signature, registration.signature)) {
            return;
        }
        registration.signature = signature;
        // The change sets passed below are built with no arguments, so they carry none of the
        // inserted, deleted or changed indices or field names that Realm reports to these
        // listeners.
        if (registration.listener instanceof RealmChangeListener) {
            ((RealmChangeListener) registration.listener).onChange(owner);
        } else if (registration.listener instanceof OrderedRealmCollectionChangeListener) {
            ((OrderedRealmCollectionChangeListener) registration.listener).onChange(owner, new OrderedCollectionChangeSet());
        } else {
            ((RealmObjectChangeListener) registration.listener).onChange((RealmModel) owner, new ObjectChangeSet());
        }
    }
}
