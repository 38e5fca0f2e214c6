// Stand-in for Realm Java's io.realm.RealmQuery (Realm's native library cannot run on a desktop JVM):
// conditions on field names (a path such as "event.id" follows links, and a list on the way matches
// when any member does), joined by AND unless or() stands between them, grouped with
// beginGroup/endGroup; sort, distinct and limit apply in the order called.
package io.realm;

import android.os.Looper;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class RealmQuery<E> {

    final RealmStore store;
    final Realm realm;
    private final Supplier<List<Object>> source;
    private final Deque<Group> groups = new ArrayDeque<>();
    private final List<Function<List<Object>, List<Object>>> descriptors = new ArrayList<>();

    private static final class Group {
        final List<List<Predicate<Object>>> alternatives = new ArrayList<>();

        Group() {
            alternatives.add(new ArrayList<>());
        }

        boolean test(Object obj) {
            for (List<Predicate<Object>> conditions : alternatives) {
                boolean all = true;
                for (Predicate<Object> condition : conditions) {
                    if (!condition.test(obj)) {
                        all = false;
                        break;
                    }
                }
                if (all) {
                    return true;
                }
            }
            return false;
        }

        Group copy() {
            Group copy = new Group();
            copy.alternatives.clear();
            for (List<Predicate<Object>> conditions : alternatives) {
                copy.alternatives.add(new ArrayList<>(conditions));
            }
            return copy;
        }
    }

    RealmQuery(RealmStore store, Realm realm, Supplier<List<Object>> source) {
        this.store = store;
        this.realm = realm;
        this.source = source;
        groups.push(new Group());
    }

    // ---- evaluation

    /** The matching objects now, after sort, distinct and limit. */
    List<Object> evaluate() {
        Group root = groups.getLast();
        List<Object> result = new ArrayList<>();
        boolean locked = store != null && store.awaitWrite();
        try {
            for (Object obj : source.get()) {
                if (RealmStore.isValid(obj) && root.test(obj)) {
                    result.add(obj);
                }
            }
        } finally {
            if (locked) {
                store.writeLock.unlock();
            }
        }
        for (Function<List<Object>, List<Object>> descriptor : descriptors) {
            result = descriptor.apply(result);
        }
        return result;
    }

    /** This query as it stands, unaffected by conditions added later. */
    private RealmQuery<E> frozen() {
        if (groups.size() != 1) {
            throw new IllegalStateException("Missing endGroup()");
        }
        RealmQuery<E> copy = new RealmQuery<>(store, realm, source);
        copy.groups.clear();
        copy.groups.push(groups.getLast().copy());
        copy.descriptors.addAll(descriptors);
        return copy;
    }

    /** The values a field path reaches from an object; a null link gives null. */
    static List<Object> values(Object obj, String path) {
        List<Object> current = Collections.singletonList(obj);
        for (String part : path.split("\\.")) {
            List<Object> next = new ArrayList<>();
            for (Object o : current) {
                Object value = o == null ? null : RealmStore.read(o, part);
                if (value instanceof RealmList) {
                    next.addAll((RealmList<?>) value);
                } else {
                    next.add(value);
                }
            }
            current = next;
        }
        return current;
    }

    private RealmQuery<E> add(Predicate<Object> condition) {
        List<List<Predicate<Object>>> alternatives = groups.peek().alternatives;
        alternatives.get(alternatives.size() - 1).add(condition);
        return this;
    }

    private RealmQuery<E> any(String field, Predicate<Object> test) {
        return add(obj -> {
            for (Object value : values(obj, field)) {
                if (test.test(value)) {
                    return true;
                }
            }
            return false;
        });
    }

    static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return compare(a, b) == 0;
        }
        if (a instanceof byte[] && b instanceof byte[]) {
            return Arrays.equals((byte[]) a, (byte[]) b);
        }
        return Objects.equals(a, b);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == b ? 0 : a == null ? -1 : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            boolean integral = !(a instanceof Double || a instanceof Float || b instanceof Double || b instanceof Float);
            return integral ? Long.compare(((Number) a).longValue(), ((Number) b).longValue())
                    : Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return ((Comparable) a).compareTo(b);
    }

    private static String fold(String s, Case casing) {
        // Lower-cases all of Unicode with Locale.ROOT, so letters outside Latin-1 also match
        // regardless of case; Realm Java's Case.INSENSITIVE folds only Latin-1 characters.
        return casing == Case.INSENSITIVE ? s.toLowerCase(Locale.ROOT) : s;
    }

    // ---- conditions

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equalTo(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> equalTo(String fieldName, String value, Case casing) {
        return any(fieldName, v -> v == null ? value == null
                : value != null && fold((String) v, casing).equals(fold(value, casing)));
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return any(fieldName, v -> same(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return any(fieldName, v -> same(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Short value) {
        return any(fieldName, v -> same(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Byte value) {
        return any(fieldName, v -> same(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Double value) {
        return any(fieldName, v -> same(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Float value) {
        return any(fieldName, v -> same(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return any(fieldName, v -> same(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Date value) {
        return any(fieldName, v -> same(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, byte[] value) {
        return any(fieldName, v -> same(v, value));
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value) {
        return any(fieldName, v -> !Objects.equals(v, value));
    }

    public RealmQuery<E> notEqualTo(String fieldName, Long value) {
        return any(fieldName, v -> !same(v, value));
    }

    public RealmQuery<E> in(String fieldName, String[] values) {
        List<String> list = Arrays.asList(values);
        return any(fieldName, list::contains);
    }

    public RealmQuery<E> in(String fieldName, Long[] values) {
        return in(fieldName, (Object[]) values);
    }

    public RealmQuery<E> in(String fieldName, Integer[] values) {
        return in(fieldName, (Object[]) values);
    }

    private RealmQuery<E> in(String fieldName, Object[] values) {
        return any(fieldName, v -> {
            for (Object value : values) {
                if (same(v, value)) {
                    return true;
                }
            }
            return false;
        });
    }

    public RealmQuery<E> isNotNull(String fieldName) {
        return any(fieldName, Objects::nonNull);
    }

    public RealmQuery<E> isNotEmpty(String fieldName) {
        return add(obj -> {
            Object value = lastLink(obj, fieldName);
            return value instanceof RealmList ? !((RealmList<?>) value).isEmpty() : value != null && !"".equals(value);
        });
    }

    /** The value of a path without opening a list at its end (for isEmpty on list fields). */
    private static Object lastLink(Object obj, String path) {
        int dot = path.lastIndexOf('.');
        Object owner = obj;
        if (dot >= 0) {
            List<Object> owners = values(obj, path.substring(0, dot));
            owner = owners.isEmpty() ? null : owners.get(0);
        }
        return owner == null ? null : RealmStore.read(owner, path.substring(dot + 1));
    }

    public RealmQuery<E> contains(String fieldName, String value) {
        return contains(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> contains(String fieldName, String value, Case casing) {
        return any(fieldName, v -> v != null && fold((String) v, casing).contains(fold(value, casing)));
    }

    public RealmQuery<E> greaterThan(String fieldName, long value) {
        return any(fieldName, v -> v != null && compare(v, value) > 0);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, long value) {
        return any(fieldName, v -> v != null && compare(v, value) >= 0);
    }

    public RealmQuery<E> lessThan(String fieldName, long value) {
        return any(fieldName, v -> v != null && compare(v, value) < 0);
    }

    public RealmQuery<E> between(String fieldName, long from, long to) {
        return any(fieldName, v -> v != null && compare(v, from) >= 0 && compare(v, to) <= 0);
    }

    // ---- grouping

    public RealmQuery<E> beginGroup() {
        groups.push(new Group());
        return this;
    }

    public RealmQuery<E> endGroup() {
        if (groups.size() < 2) {
            throw new UnsupportedOperationException("Subgroup has to be opened before closing it.");
        }
        return add(groups.pop()::test);
    }

    public RealmQuery<E> or() {
        groups.peek().alternatives.add(new ArrayList<>());
        return this;
    }

    public RealmQuery<E> and() {
        return this;
    }

    // ---- sort, distinct, limit

    public RealmQuery<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        return sort(new String[]{fieldName}, new Sort[]{sortOrder});
    }

    public RealmQuery<E> sort(String fieldName1, Sort sortOrder1, String fieldName2, Sort sortOrder2) {
        return sort(new String[]{fieldName1, fieldName2}, new Sort[]{sortOrder1, sortOrder2});
    }

    public RealmQuery<E> sort(String[] fieldNames, Sort[] sortOrders) {
        // Empty arrays pass this check and add an ordering that changes nothing, where Realm Java
        // throws IllegalArgumentException for them.
        if (fieldNames.length != sortOrders.length) {
            throw new IllegalArgumentException("Number of fields and sort orders do not match.");
        }
        Comparator<Object> comparator = (a, b) -> 0;
        for (int i = 0; i < fieldNames.length; i++) {
            String field = fieldNames[i];
            Comparator<Object> byField = (a, b) -> compare(first(a, field), first(b, field));
            comparator = comparator.thenComparing(sortOrders[i] == Sort.DESCENDING ? byField.reversed() : byField);
        }
        Comparator<Object> order = comparator;
        descriptors.add(list -> {
            List<Object> sorted = new ArrayList<>(list);
            sorted.sort(order);
            return sorted;
        });
        return this;
    }

    private static Object first(Object obj, String path) {
        List<Object> values = values(obj, path);
        return values.isEmpty() ? null : values.get(0);
    }

    public RealmQuery<E> distinct(String firstFieldName, String... remainingFieldNames) {
        List<String> fields = new ArrayList<>();
        fields.add(firstFieldName);
        fields.addAll(Arrays.asList(remainingFieldNames));
        descriptors.add(list -> {
            Set<List<Object>> seen = new HashSet<>();
            List<Object> distinct = new ArrayList<>();
            for (Object obj : list) {
                List<Object> key = new ArrayList<>();
                for (String field : fields) {
                    Object value = first(obj, field);
                    key.add(value instanceof Number ? RealmStore.normalizeKey(value) : value);
                }
                if (seen.add(key)) {
                    distinct.add(obj);
                }
            }
            return distinct;
        });
        return this;
    }

    public RealmQuery<E> limit(long limit) {
        if (limit < 1) {
            throw new IllegalArgumentException("Only positive numbers above 0 are allowed. Yours was: " + limit);
        }
        descriptors.add(list -> list.size() > limit ? new ArrayList<>(list.subList(0, (int) limit)) : list);
        return this;
    }

    // ---- results

    private void checkQuery() {
        if (realm != null) {
            realm.getConfiguration().checkQuery();
        }
    }

    public long count() {
        checkQuery();
        return evaluate().size();
    }

    public RealmResults<E> findAll() {
        checkQuery();
        return new RealmResults<>(frozen(), true);
    }

    /** Results that load on the next turn of this thread's looper, then call their listeners. */
    public RealmResults<E> findAllAsync() {
        if (Looper.myLooper() == null) {
            throw new IllegalStateException("Async query cannot be created on current thread.");
        }
        RealmResults<E> results = new RealmResults<>(frozen(), false);
        new android.os.Handler(Looper.myLooper()).post(results::finishAsyncLoad);
        return results;
    }

    @SuppressWarnings("unchecked")
    public E findFirst() {
        checkQuery();
        List<Object> result = evaluate();
        return result.isEmpty() ? null : (E) result.get(0);
    }
}
