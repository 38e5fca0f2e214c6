// Stands in for the app's backend server (REST API v1/... answering JSON:API documents, and its
// GraphQL endpoint), which can't be had here: the data of the stand-in server. Loaded from
// backend-data.json on the class path and kept in memory, so what the app writes shows in later reads.
package backend;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okio.Okio;

final class BackendData {

    static final JsonAdapter<Object> JSON = new Moshi.Builder().build().adapter(Object.class);
    private static final JsonAdapter<Map<String, Object>> MAP_JSON = new Moshi.Builder().build()
            .adapter(Types.newParameterizedType(Map.class, String.class, Object.class));

    /** Every resource record: type, id, attributes, relationships, path (its collection), extra keys. */
    final List<Map<String, Object>> resources = new ArrayList<>();
    /** Connection pairs: source_id, target_id, status (pending/accepted), connected_at, note, bookmark. */
    final List<Map<String, Object>> connections = new ArrayList<>();
    /** Shakes: user_id, latitude, longitude (where a user shook the phone). */
    final List<Map<String, Object>> shakes = new ArrayList<>();
    /** API token → user id. */
    final Map<String, Long> tokens = new LinkedHashMap<>();
    /** "likes", "reports": post id + "/" + user id → true. */
    final Map<String, Boolean> marks = new LinkedHashMap<>();
    private long nextId = 100000;

    @SuppressWarnings("unchecked")
    static BackendData load() {
        BackendData data = new BackendData();
        try (InputStream in = BackendData.class.getResourceAsStream("/backend/backend-data.json")) {
            if (in == null) throw new IllegalStateException("backend/backend-data.json is not on the class path");
            Map<String, Object> root = (Map<String, Object>) normalize(JSON.fromJson(Okio.buffer(Okio.source(in))));
            for (Object r : (List<Object>) root.get("resources")) data.resources.add((Map<String, Object>) r);
            for (Object c : (List<Object>) root.get("connections")) data.connections.add((Map<String, Object>) c);
            if (root.get("shakes") != null) {
                for (Object c : (List<Object>) root.get("shakes")) data.shakes.add((Map<String, Object>) c);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return data;
    }

    /** Moshi reads every number as a double; whole numbers become longs so they are written back as such. */
    @SuppressWarnings("unchecked")
    static Object normalize(Object value) {
        if (value instanceof Double) {
            double d = (Double) value;
            return d == Math.rint(d) && !Double.isInfinite(d) ? (Object) (long) d : value;
        }
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) map.put(e.getKey(), normalize(e.getValue()));
            return map;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object o : (List<Object>) value) list.add(normalize(o));
            return list;
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> parseBody(String body) {
        if (body == null || body.trim().isEmpty()) return new LinkedHashMap<>();
        try {
            Map<String, Object> map = MAP_JSON.fromJson(body);
            return map != null ? (Map<String, Object>) normalize(map) : new LinkedHashMap<>();
        } catch (IOException | RuntimeException e) {
            return new LinkedHashMap<>();
        }
    }

    // ---- records

    @SuppressWarnings("unchecked")
    static Map<String, Object> attributes(Map<String, Object> resource) {
        return (Map<String, Object>) resource.computeIfAbsent("attributes", k -> new LinkedHashMap<>());
    }

    static long number(Object value) {
        if (value instanceof Number) return ((Number) value).longValue();
        try {
            return value != null ? Long.parseLong(value.toString()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The id of the resource a to-one relationship points at, or null. */
    @SuppressWarnings("unchecked")
    static String linkedId(Map<String, Object> resource, String relationship) {
        Map<String, Object> relationships = (Map<String, Object>) resource.get("relationships");
        Object link = relationships != null ? relationships.get(relationship) : null;
        Object data = link instanceof Map ? ((Map<String, Object>) link).get("data") : null;
        return data instanceof Map ? String.valueOf(((Map<String, Object>) data).get("id")) : null;
    }

    static Map<String, Object> link(String type, String id) {
        Map<String, Object> identifier = new LinkedHashMap<>();
        identifier.put("type", type);
        identifier.put("id", id);
        Map<String, Object> relationship = new LinkedHashMap<>();
        relationship.put("data", identifier);
        return relationship;
    }

    Map<String, Object> find(String type, String id) {
        for (Map<String, Object> r : resources) {
            if (type.equals(r.get("type")) && String.valueOf(r.get("id")).equals(id)) return r;
        }
        return null;
    }

    /** Resources listed under the path (a '*' segment, in the record's path or the one asked for, matches any segment). */
    List<Map<String, Object>> under(String path) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> r : resources) {
            if (!Boolean.TRUE.equals(r.get("single")) && pathMatches((String) r.get("path"), path)) list.add(r);
        }
        return list;
    }

    Map<String, Object> single(String path) {
        for (Map<String, Object> r : resources) {
            if (Boolean.TRUE.equals(r.get("single")) && pathMatches((String) r.get("path"), path)) return r;
        }
        return null;
    }

    static boolean pathMatches(String pattern, String path) {
        if (pattern == null) return false;
        String[] p = pattern.split("/");
        String[] s = path.split("/");
        if (p.length != s.length) return false;
        for (int i = 0; i < p.length; i++) {
            if (!p[i].equals("*") && !s[i].equals("*") && !p[i].equals(s[i])) return false;
        }
        return true;
    }

    Map<String, Object> add(String path, String type, Map<String, Object> attributes) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("path", path);
        r.put("type", type);
        r.put("id", String.valueOf(nextId++));
        r.put("attributes", attributes);
        r.put("relationships", new LinkedHashMap<String, Object>());
        resources.add(r);
        return r;
    }

    @SuppressWarnings("unchecked")
    static void relate(Map<String, Object> resource, String name, String type, String id) {
        ((Map<String, Object>) resource.computeIfAbsent("relationships", k -> new LinkedHashMap<>())).put(name, link(type, id));
    }

    // ---- users

    Map<String, Object> userByFirebaseId(String uid) {
        for (Map<String, Object> u : under("v1/users")) {
            if (uid != null && uid.equals(attributes(u).get("firebase_id"))) return u;
        }
        return null;
    }

    /** The user a bearer token names: one issued at login or sign-up. */
    /** A token issued here, or a Firebase ID token (the Auth stand-in's "uid.nonce"), whose uid names the user. */
    Map<String, Object> userForToken(String token) {
        Long userId = token != null ? tokens.get(token) : null;
        if (userId == null && token != null && token.contains(".")) {
            return userByFirebaseId(token.substring(0, token.indexOf('.')));
        }
        return userId != null ? find("users", String.valueOf(userId)) : null;
    }

    String issueToken(long userId) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, userId);
        return token;
    }

    Map<String, Object> profileOf(Map<String, Object> user) {
        for (Map<String, Object> p : under("v1/profiles")) {
            if (number(attributes(p).get("user_id")) == number(user.get("id"))) return p;
        }
        return null;
    }

    /** The user's attendee of the event, or null when the user has not joined it. */
    Map<String, Object> attendeeOf(Map<String, Object> user, String eventId) {
        Map<String, Object> profile = profileOf(user);
        if (profile == null) return null;
        for (Map<String, Object> a : under("v1/events/" + eventId + "/attendees")) {
            if (String.valueOf(profile.get("id")).equals(linkedId(a, "profile"))) return a;
        }
        return null;
    }

    // ---- connections, as one user sees them

    Map<String, Object> connectionBetween(long me, long other) {
        for (Map<String, Object> c : connections) {
            long source = number(c.get("source_id"));
            long target = number(c.get("target_id"));
            if ((source == me && target == other) || (source == other && target == me)) return c;
        }
        return null;
    }

    /**
     * A connection as the resource "connections" with the other user's id, the other user linked
     * and the events both attend (events_together).
     */
    Map<String, Object> connectionResource(Map<String, Object> pair, long me) {
        long source = number(pair.get("source_id"));
        long other = source == me ? number(pair.get("target_id")) : source;
        Map<String, Object> attributes = new LinkedHashMap<>();
        attributes.put("status", pair.get("status"));
        attributes.put("source_id", source);
        attributes.put("target_id", pair.get("target_id"));
        attributes.put("connected_at", pair.get("connected_at"));
        Object note = pair.get("note_" + me);
        attributes.put("note", note);
        attributes.put("has_note", note != null && !note.toString().isEmpty());
        attributes.put("is_bookmarked", Boolean.TRUE.equals(pair.get("bookmark_" + me)));
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("type", "connections");
        r.put("id", String.valueOf(other));
        r.put("attributes", attributes);
        Map<String, Object> relationships = new LinkedHashMap<>();
        relationships.put("user", link("users", String.valueOf(other)));
        List<Object> together = new ArrayList<>();
        Map<String, Object> meUser = find("users", String.valueOf(me));
        Map<String, Object> otherUser = find("users", String.valueOf(other));
        for (Map<String, Object> event : under("v1/events")) {
            String eventId = String.valueOf(event.get("id"));
            if (meUser != null && otherUser != null && attendeeOf(meUser, eventId) != null && attendeeOf(otherUser, eventId) != null) {
                together.add(link("events", eventId).get("data"));
            }
        }
        Map<String, Object> eventsTogether = new LinkedHashMap<>();
        eventsTogether.put("data", together);
        relationships.put("events_together", eventsTogether);
        r.put("relationships", relationships);
        return r;
    }

    /** accepted: both ways; incoming: pending ones sent to me; outgoing: pending ones I sent. */
    static boolean connectionOfType(Map<String, Object> pair, long me, String type) {
        boolean accepted = "accepted".equals(pair.get("status"));
        if ("accepted".equals(type)) return accepted;
        if ("incoming".equals(type)) return !accepted && number(pair.get("target_id")) == me;
        if ("outgoing".equals(type)) return !accepted && number(pair.get("source_id")) == me;
        return true;
    }
}
