// Stand-in for moshi-jsonapi's moe.banana.jsonapi2.ResourceAdapterFactory (the library is not
// served): the Moshi adapter factory that reads and writes JSON:API documents (Document,
// ObjectDocument, ArrayDocument and their subclasses), resources, relationships, JsonBuffer.
// Resource classes are found by their @JsonApi type: those added to the builder, the document's
// data class, and every class their HasOne/HasMany fields point to.
package moe.banana.jsonapi2;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okio.Buffer;
import okio.BufferedSource;

public final class ResourceAdapterFactory implements JsonAdapter.Factory {

    private final Map<String, Class<? extends Resource>> types = new ConcurrentHashMap<>();

    private ResourceAdapterFactory() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private final List<Class<? extends Resource>> classes = new ArrayList<>();

        @SafeVarargs
        public final Builder add(Class<? extends Resource>... resourceClasses) {
            Collections.addAll(classes, resourceClasses);
            return this;
        }

        public ResourceAdapterFactory build() {
            ResourceAdapterFactory factory = new ResourceAdapterFactory();
            for (Class<? extends Resource> c : classes) factory.register(c);
            return factory;
        }
    }

    /** Registers the class under its @JsonApi type, then the classes its relationships point to. */
    @SuppressWarnings("unchecked")
    private void register(Class<?> c) {
        JsonApi jsonApi = c.getAnnotation(JsonApi.class);
        if (jsonApi == null || !Resource.class.isAssignableFrom(c) || Modifier.isAbstract(c.getModifiers())
                || types.putIfAbsent(jsonApi.type(), (Class<? extends Resource>) c) != null) {
            return;
        }
        for (Field field : relationshipFields(c).values()) {
            Type fieldType = field.getGenericType();
            if (fieldType instanceof ParameterizedType) {
                register(Types.getRawType(((ParameterizedType) fieldType).getActualTypeArguments()[0]));
            }
        }
    }

    /** HasOne/HasMany fields of the class and its superclasses, by relationship name. */
    private static Map<String, Field> relationshipFields(Class<?> c) {
        Map<String, Field> fields = new LinkedHashMap<>();
        for (; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getType() == HasOne.class || field.getType() == HasMany.class) {
                    Json json = field.getAnnotation(Json.class);
                    field.setAccessible(true);
                    fields.put(json != null ? json.name() : field.getName(), field);
                }
            }
        }
        return fields;
    }

    @Override
    public JsonAdapter<?> create(Type type, Set<? extends Annotation> annotations, Moshi moshi) {
        if (!annotations.isEmpty()) return null;
        Class<?> raw = Types.getRawType(type);
        if (raw == JsonBuffer.class) return new JsonBufferAdapter();
        if (raw == ResourceIdentifier.class) return new IdentifierAdapter();
        if (raw == HasOne.class || raw == HasMany.class) return new RelationshipAdapter(raw, moshi);
        if (Document.class.isAssignableFrom(raw)) return new DocumentAdapter(type, raw, moshi).nullSafe();
        if (Resource.class.isAssignableFrom(raw) && !Modifier.isAbstract(raw.getModifiers())) {
            register(raw);
            return new ResourceAdapter<>(moshi.nextAdapter(this, raw, annotations), relationshipFields(raw), moshi).nullSafe();
        }
        return null;
    }

    private static final class JsonBufferAdapter extends JsonAdapter<JsonBuffer> {
        @Override
        public JsonBuffer fromJson(JsonReader reader) throws IOException {
            if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull();
            try (BufferedSource source = reader.nextSource()) {
                return new JsonBuffer(source.readUtf8());
            }
        }

        @Override
        public void toJson(JsonWriter writer, JsonBuffer value) throws IOException {
            if (value == null) writer.nullValue();
            else writer.value(new Buffer().writeUtf8(value.toString()));
        }
    }

    private static final class IdentifierAdapter extends JsonAdapter<ResourceIdentifier> {
        @Override
        public ResourceIdentifier fromJson(JsonReader reader) throws IOException {
            if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull();
            ResourceIdentifier identifier = new ResourceIdentifier();
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if ("type".equals(name)) identifier.setType(reader.nextString());
                else if ("id".equals(name)) identifier.setId(reader.nextString());
                else reader.skipValue();
            }
            reader.endObject();
            return identifier;
        }

        @Override
        public void toJson(JsonWriter writer, ResourceIdentifier value) throws IOException {
            if (value == null) {
                writer.nullValue();
                return;
            }
            writer.beginObject().name("type").value(value.getType()).name("id").value(value.getId()).endObject();
        }
    }

    /** A relationship object: {"data": identifier} for HasOne, {"data": [identifiers]} for HasMany. */
    private static final class RelationshipAdapter extends JsonAdapter<Object> {
        private final boolean many;
        private final JsonAdapter<List<ResourceIdentifier>> listAdapter;
        private final JsonAdapter<ResourceIdentifier> identifierAdapter;

        RelationshipAdapter(Class<?> raw, Moshi moshi) {
            many = raw == HasMany.class;
            listAdapter = moshi.adapter(Types.newParameterizedType(List.class, ResourceIdentifier.class));
            identifierAdapter = moshi.adapter(ResourceIdentifier.class);
        }

        @Override
        public Object fromJson(JsonReader reader) throws IOException {
            if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull();
            List<ResourceIdentifier> list = null;
            ResourceIdentifier one = null;
            reader.beginObject();
            while (reader.hasNext()) {
                // Only "data" is kept from a relationship object; the "meta" and "links" that
                // moshi-jsonapi keeps on a relationship are skipped here.
                if (!"data".equals(reader.nextName())) reader.skipValue();
                else if (many) list = listAdapter.fromJson(reader);
                else one = identifierAdapter.fromJson(reader);
            }
            reader.endObject();
            if (many) return new HasMany<>(list != null ? list : new ArrayList<>());
            return new HasOne<>(one);
        }

        @Override
        public void toJson(JsonWriter writer, Object value) throws IOException {
            if (value == null) {
                writer.nullValue();
                return;
            }
            writer.beginObject().name("data");
            if (value instanceof HasMany) listAdapter.toJson(writer, ((HasMany<?>) value).getLinkedResources());
            else identifierAdapter.toJson(writer, ((HasOne<?>) value).getLinkedResource());
            writer.endObject();
        }
    }

    /** {"type", "id", "attributes", "relationships"}; attributes go through Moshi's class adapter. */
    private static final class ResourceAdapter<T extends Resource> extends JsonAdapter<T> {
        private final JsonAdapter<T> attributeAdapter;
        private final Map<String, Field> relationships;
        private final Moshi moshi;

        ResourceAdapter(JsonAdapter<T> attributeAdapter, Map<String, Field> relationships, Moshi moshi) {
            this.attributeAdapter = attributeAdapter;
            this.relationships = relationships;
            this.moshi = moshi;
        }

        @Override
        public T fromJson(JsonReader reader) throws IOException {
            String type = null;
            String id = null;
            T resource = null;
            Map<Field, Object> links = new LinkedHashMap<>();
            reader.beginObject();
            while (reader.hasNext()) {
                switch (reader.nextName()) {
                    case "type":
                        type = reader.nextString();
                        break;
                    case "id":
                        id = reader.peek() == JsonReader.Token.NULL ? reader.<String>nextNull() : reader.nextString();
                        break;
                    case "attributes":
                        resource = attributeAdapter.fromJson(reader);
                        break;
                    case "relationships":
                        reader.beginObject();
                        while (reader.hasNext()) {
                            Field field = relationships.get(reader.nextName());
                            if (field == null) reader.skipValue();
                            else links.put(field, moshi.adapter(field.getGenericType()).fromJson(reader));
                        }
                        reader.endObject();
                        break;
                    // A resource's own "meta" and "links" fall through to here and are dropped,
                    // while moshi-jsonapi reads them into the resource.
                    default:
                        reader.skipValue();
                }
            }
            reader.endObject();
            if (resource == null) resource = attributeAdapter.fromJsonValue(Collections.emptyMap());
            if (type != null) resource.setType(type);
            resource.setId(id);
            try {
                for (Map.Entry<Field, Object> link : links.entrySet()) link.getKey().set(resource, link.getValue());
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
            return resource;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void toJson(JsonWriter writer, T value) throws IOException {
            Map<String, Object> attributes = (Map<String, Object>) attributeAdapter.toJsonValue(value);
            Map<String, Object> links = new LinkedHashMap<>();
            for (String name : relationships.keySet()) {
                if (attributes.containsKey(name)) links.put(name, attributes.remove(name));
            }
            JsonAdapter<Object> objectAdapter = moshi.adapter(Object.class);
            writer.beginObject().name("type").value(value.getType()).name("id").value(value.getId());
            writer.name("attributes");
            objectAdapter.toJson(writer, attributes);
            if (!links.isEmpty()) {
                writer.name("relationships");
                objectAdapter.toJson(writer, links);
            }
            writer.endObject();
        }
    }

    /**
     * A whole document. The requested class is filled directly when it can be made with no
     * arguments; otherwise (e.g. a Document subclass built from a copy) the library document is read
     * and handed to the class's one-argument constructor.
     */
    private final class DocumentAdapter extends JsonAdapter<Document> {
        private final Class<?> raw;
        private final Class<?> dataClass;
        private final Moshi moshi;
        private final JsonAdapter<List<Error>> errorsAdapter;
        private final JsonAdapter<JsonBuffer> bufferAdapter = new JsonBufferAdapter();

        DocumentAdapter(Type type, Class<?> raw, Moshi moshi) {
            this.raw = raw;
            this.moshi = moshi;
            Class<?> data = type instanceof ParameterizedType
                    ? Types.getRawType(((ParameterizedType) type).getActualTypeArguments()[0]) : Resource.class;
            dataClass = ResourceIdentifier.class.isAssignableFrom(data) ? data : Resource.class;
            register(dataClass);
            errorsAdapter = moshi.adapter(Types.newParameterizedType(List.class, Error.class));
        }

        private Document newDocument(boolean array) {
            try {
                return (Document) raw.getConstructor().newInstance();
            } catch (NoSuchMethodException e) {
                return array ? new ArrayDocument<>() : new ObjectDocument<>();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        /** Reads one resource as the class registered for its type, else as the declared class. */
        private ResourceIdentifier readResource(JsonReader reader, Class<?> declared) throws IOException {
            String type = null;
            JsonReader peek = reader.peekJson();
            peek.beginObject();
            while (peek.hasNext()) {
                if ("type".equals(peek.nextName())) {
                    type = peek.nextString();
                    break;
                }
                peek.skipValue();
            }
            peek.close();
            Class<?> c = type != null ? types.get(type) : null;
            if (c == null || !declared.isAssignableFrom(c)) {
                c = Resource.class.isAssignableFrom(declared) && !Modifier.isAbstract(declared.getModifiers())
                        ? declared : ResourceIdentifier.class;
            }
            return (ResourceIdentifier) moshi.adapter(c).fromJson(reader);
        }

        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public Document fromJson(JsonReader reader) throws IOException {
            Object data = null;
            boolean array = ArrayDocument.class.isAssignableFrom(raw);
            List<Resource> included = new ArrayList<>();
            JsonBuffer meta = null;
            JsonBuffer links = null;
            List<Error> errors = null;
            reader.beginObject();
            while (reader.hasNext()) {
                switch (reader.nextName()) {
                    case "data":
                        if (reader.peek() == JsonReader.Token.NULL) {
                            reader.nextNull();
                        } else if (reader.peek() == JsonReader.Token.BEGIN_ARRAY) {
                            List<ResourceIdentifier> list = new ArrayList<>();
                            reader.beginArray();
                            while (reader.hasNext()) list.add(readResource(reader, dataClass));
                            reader.endArray();
                            data = list;
                            array = true;
                        } else {
                            data = readResource(reader, dataClass);
                        }
                        break;
                    case "included":
                        reader.beginArray();
                        while (reader.hasNext()) {
                            ResourceIdentifier resource = readResource(reader, Resource.class);
                            if (resource instanceof Resource) included.add((Resource) resource);
                        }
                        reader.endArray();
                        break;
                    case "meta":
                        meta = bufferAdapter.fromJson(reader);
                        break;
                    case "links":
                        links = bufferAdapter.fromJson(reader);
                        break;
                    case "errors":
                        errors = errorsAdapter.fromJson(reader);
                        break;
                    default:
                        reader.skipValue();
                }
            }
            reader.endObject();

            Document document = newDocument(array);
            for (Resource resource : included) document.addInclude(resource);
            if (document instanceof ArrayDocument) {
                if (data instanceof List) ((ArrayDocument) document).addAll((List) data);
                else if (data != null) ((ArrayDocument) document).add(data);
            } else if (document instanceof ObjectDocument) {
                if (data instanceof List) data = ((List) data).isEmpty() ? null : ((List) data).get(0);
                ((ObjectDocument) document).set((ResourceIdentifier) data);
            }
            for (ResourceIdentifier resource : document.data()) {
                if (resource instanceof Resource) ((Resource) resource).setDocument(document);
            }
            document.setMeta(meta);
            document.setLinks(links);
            if (errors != null) document.getErrors().addAll(errors);
            return raw.isInstance(document) ? document : copyInto(document);
        }

        private Document copyInto(Document document) {
            for (Constructor<?> constructor : raw.getConstructors()) {
                Class<?>[] parameters = constructor.getParameterTypes();
                if (parameters.length == 1 && parameters[0].isInstance(document)) {
                    try {
                        return (Document) constructor.newInstance(document);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
            throw new IllegalArgumentException("No way to make " + raw + " from a JSON:API document");
        }

        @Override
        @SuppressWarnings("unchecked")
        public void toJson(JsonWriter writer, Document value) throws IOException {
            writer.beginObject();
            if (value instanceof ArrayDocument) {
                writer.name("data").beginArray();
                for (ResourceIdentifier resource : value.data()) writeResource(writer, resource);
                writer.endArray();
            } else if (value instanceof ObjectDocument) {
                writer.name("data");
                writeResource(writer, ((ObjectDocument<?>) value).get());
            }
            if (!value.getIncluded().isEmpty()) {
                writer.name("included").beginArray();
                for (Resource resource : value.getIncluded()) writeResource(writer, resource);
                writer.endArray();
            }
            if (value.getMeta() != null) bufferAdapter.toJson(writer.name("meta"), value.getMeta());
            if (value.getLinks() != null) bufferAdapter.toJson(writer.name("links"), value.getLinks());
            if (!value.getErrors().isEmpty()) errorsAdapter.toJson(writer.name("errors"), value.getErrors());
            writer.endObject();
        }

        @SuppressWarnings("unchecked")
        private void writeResource(JsonWriter writer, ResourceIdentifier resource) throws IOException {
            if (resource == null) writer.nullValue();
            else ((JsonAdapter<ResourceIdentifier>) moshi.adapter(resource.getClass())).toJson(writer, resource);
        }
    }
}
