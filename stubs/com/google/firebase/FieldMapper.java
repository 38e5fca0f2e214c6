// Stand-in helper (no Firebase class of this name): turns objects into the plain values (maps,
// lists, Long, Double, Boolean, String) that the in-memory Firestore and Realtime Database
// stand-ins keep, and back, by the objects' fields. Keeps nothing itself.
package com.google.firebase;

import com.google.firebase.firestore.Exclude;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.PropertyName;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class FieldMapper {

    private FieldMapper() {
    }

    /** Plain form of a value: numbers widen to Long/Double, enums to their name, objects to a map of their fields. */
    public static Object toPlain(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean || value instanceof Date) {
            return value;
        }
        if (value instanceof Double || value instanceof Float) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof Character || value instanceof Enum) {
            return value instanceof Enum ? ((Enum<?>) value).name() : value.toString();
        }
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(String.valueOf(entry.getKey()), toPlain(entry.getValue()));
            }
            return map;
        }
        if (value instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object element : (Collection<?>) value) {
                list.add(toPlain(element));
            }
            return list;
        }
        // Arrays are turned into lists here, unlike Firestore's own mapper, which refuses to
        // serialize Java arrays and asks for lists instead.
        if (value.getClass().isArray()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0, n = Array.getLength(value); i < n; i++) {
                list.add(toPlain(Array.get(value, i)));
            }
            return list;
        }
        if (value instanceof FieldValue) {
            return value; // applied by the write that carries it
        }
        Map<String, Object> map = new LinkedHashMap<>();
        try {
            for (Field field : fields(value.getClass())) {
                map.put(key(field), toPlain(field.get(value)));
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return map;
    }

    /** Builds a {@code type} from a plain value; a map fills the fields of a new instance. */
    @SuppressWarnings("unchecked")
    public static <T> T toObject(Object plain, Class<T> type) {
        return (T) convert(plain, type);
    }

    /** Deep copy of a plain value, so stored data and handed-out data never share maps or lists. */
    @SuppressWarnings("unchecked")
    public static Object copy(Object plain) {
        if (plain instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) plain).entrySet()) {
                map.put(entry.getKey(), copy(entry.getValue()));
            }
            return map;
        }
        if (plain instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object element : (List<Object>) plain) {
                list.add(copy(element));
            }
            return list;
        }
        return plain;
    }

    /** Equality of plain values, numbers compared by value (1L equals 1.0). */
    public static boolean valuesEqual(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return compare(a, b) == 0;
        }
        if (a instanceof List && b instanceof List) {
            List<?> x = (List<?>) a;
            List<?> y = (List<?>) b;
            if (x.size() != y.size()) {
                return false;
            }
            for (int i = 0; i < x.size(); i++) {
                if (!valuesEqual(x.get(i), y.get(i))) {
                    return false;
                }
            }
            return true;
        }
        if (a instanceof Map && b instanceof Map) {
            Map<?, ?> x = (Map<?, ?>) a;
            Map<?, ?> y = (Map<?, ?>) b;
            if (!x.keySet().equals(y.keySet())) {
                return false;
            }
            for (Object k : x.keySet()) {
                if (!valuesEqual(x.get(k), y.get(k))) {
                    return false;
                }
            }
            return true;
        }
        return a == null ? b == null : a.equals(b);
    }

    /** Sort order of plain values: null, booleans, numbers, dates, strings, lists, maps. */
    public static int compare(Object a, Object b) {
        int rank = Integer.compare(rank(a), rank(b));
        if (rank != 0) {
            return rank;
        }
        if (a instanceof Boolean) {
            return ((Boolean) a).compareTo((Boolean) b);
        }
        if (a instanceof Number) {
            if (a instanceof Long && b instanceof Long) {
                return ((Long) a).compareTo((Long) b);
            }
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Date) {
            return ((Date) a).compareTo((Date) b);
        }
        if (a instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        if (a instanceof List) {
            List<?> x = (List<?>) a;
            List<?> y = (List<?>) b;
            for (int i = 0; i < Math.min(x.size(), y.size()); i++) {
                int c = compare(x.get(i), y.get(i));
                if (c != 0) {
                    return c;
                }
            }
            return Integer.compare(x.size(), y.size());
        }
        return 0;
    }

    private static int rank(Object value) {
        return value == null ? 0 : value instanceof Boolean ? 1 : value instanceof Number ? 2
                : value instanceof Date ? 3 : value instanceof String ? 4 : value instanceof List ? 5 : 6;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object convert(Object plain, Type type) {
        Class<?> raw = type instanceof Class ? (Class<?>) type
                : type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType() : Object.class;
        if (plain == null || raw == Object.class) {
            return copy(plain);
        }
        if (raw == long.class || raw == Long.class) {
            return ((Number) plain).longValue();
        }
        if (raw == int.class || raw == Integer.class) {
            return ((Number) plain).intValue();
        }
        if (raw == double.class || raw == Double.class) {
            return ((Number) plain).doubleValue();
        }
        if (raw == float.class || raw == Float.class) {
            return ((Number) plain).floatValue();
        }
        if (raw == short.class || raw == Short.class) {
            return ((Number) plain).shortValue();
        }
        if (raw == byte.class || raw == Byte.class) {
            return ((Number) plain).byteValue();
        }
        if (raw == boolean.class) {
            return plain;
        }
        if (raw.isEnum()) {
            return Enum.valueOf((Class<Enum>) raw, (String) plain);
        }
        if (raw.isInstance(plain) && !(plain instanceof Map) && !(plain instanceof List)) {
            return plain;
        }
        if (Collection.class.isAssignableFrom(raw)) {
            Collection<Object> collection = raw.isInterface() || Modifier.isAbstract(raw.getModifiers())
                    ? (Set.class.isAssignableFrom(raw) ? new LinkedHashSet<>() : new ArrayList<>())
                    : (Collection<Object>) newInstance(raw);
            Collection<?> elements = plain instanceof Map ? ((Map<?, ?>) plain).values() : (Collection<?>) plain;
            for (Object element : elements) {
                collection.add(convert(element, typeArgument(type, 0)));
            }
            return collection;
        }
        if (Map.class.isAssignableFrom(raw)) {
            Map<String, Object> map = raw.isInterface() ? new LinkedHashMap<>() : (Map<String, Object>) newInstance(raw);
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) plain).entrySet()) {
                map.put(entry.getKey(), convert(entry.getValue(), typeArgument(type, 1)));
            }
            return map;
        }
        Map<String, Object> map = (Map<String, Object>) plain;
        Object instance = newInstance(raw);
        try {
            for (Field field : fields(raw)) {
                String key = key(field);
                Object value = map.get(key);
                if (map.containsKey(key) && !(value == null && field.getType().isPrimitive())) {
                    field.set(instance, convert(value, field.getGenericType()));
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return instance;
    }

    private static Type typeArgument(Type type, int index) {
        if (type instanceof ParameterizedType) {
            Type[] arguments = ((ParameterizedType) type).getActualTypeArguments();
            if (index < arguments.length) {
                return arguments[index];
            }
        }
        return Object.class;
    }

    private static Object newInstance(Class<?> type) {
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Class " + type.getName() + " does not define a no-argument constructor", e);
        }
    }

    /** Instance fields of the class and its superclasses, less static, transient and @Exclude ones. */
    private static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        // Every declared instance field, private ones included, is read and written directly here,
        // unlike Firestore's mapper, which works through public getters, setters and public
        // fields.
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || field.isAnnotationPresent(Exclude.class) || isExcludedGetter(field)) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static boolean isExcludedGetter(Field field) {
        Method getter = getter(field);
        return getter != null && getter.isAnnotationPresent(Exclude.class);
    }

    private static String key(Field field) {
        PropertyName name = field.getAnnotation(PropertyName.class);
        Method getter = getter(field);
        if (name == null && getter != null) {
            name = getter.getAnnotation(PropertyName.class);
        }
        return name != null ? name.value() : field.getName();
    }

    private static Method getter(Field field) {
        String name = field.getName();
        String capitalized = name.isEmpty() ? name : Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (String candidate : new String[]{"get" + capitalized, "is" + capitalized, name}) {
            try {
                return field.getDeclaringClass().getDeclaredMethod(candidate);
            } catch (NoSuchMethodException ignored) {
                // next candidate
            }
        }
        return null;
    }
}
