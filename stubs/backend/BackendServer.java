// Stands in for the app's backend server (REST API v1/... answering JSON:API documents, and its
// GraphQL endpoint), which can't be had here: a local OkHttp MockWebServer on 127.0.0.1 that answers
// the paths the Retrofit services call from BackendData, keeps what the app writes in memory and
// answers 404 for a path it doesn't know. The app reaches it through the system property
// carbon.baseUrl (read by CarbonNetworkManager), which startForApp sets.
package backend;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public final class BackendServer {

    /** The setting CarbonNetworkManager reads its base URL from. */
    public static final String BASE_URL_PROPERTY = "carbon.baseUrl";
    private static final int DEFAULT_PAGE_SIZE = 5;
    /** Paths answered without a signed-in user. */
    private static final List<String> PUBLIC_PATHS = Arrays.asList("POST v1/users/login", "POST v1/users/continue",
            "GET v1/users/login_method", "POST v1/users/forgot_password", "POST v1/users", "POST v1/users/sso_token",
            "POST v1/users/custom_token", "GET v1/apps/*/versions", "GET v1/storage/auth-token");

    private final MockWebServer server = new MockWebServer();
    private final BackendData data = BackendData.load();
    /** The files uploaded to storage/... (the S3 bucket's stand-in), by path. */
    private final Map<String, byte[]> files = new HashMap<>();
    /** The connections the answer being built links its attendees to, by id (they are the viewer's, not stored). */
    private final Map<String, Map<String, Object>> linkedConnections = new LinkedHashMap<>();
    private volatile String baseUrl;

    public void start() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                synchronized (data) {
                    linkedConnections.clear();
                    return answer(request);
                }
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        writeGroupChats();
        // kept, as answers read it while shutdown holds the server's lock
        baseUrl = "http://127.0.0.1:" + server.getPort() + "/";
    }

    /**
     * As the server does, a group chat in Firestore (the app's stand-in) for each session, item and live
     * stream with its chat on: {@code <type>-<id>}, related by {@code relations.<type>_id}.
     */
    private void writeGroupChats() {
        for (Map<String, Object> r : data.resources) {
            String path = String.valueOf(r.get("path"));
            if (!path.startsWith("v1/events/") || !Boolean.TRUE.equals(BackendData.attributes(r).get("is_chat_enabled"))) continue;
            String type = String.valueOf(r.get("type")).replaceAll("s$", "");
            String chatId = type + "-" + r.get("id");
            Map<String, Object> groupChat = new LinkedHashMap<>();
            groupChat.put("chatId", chatId);
            groupChat.put("relations", new LinkedHashMap<>(Map.of(type + "_id", Long.parseLong(String.valueOf(r.get("id"))))));
            com.google.firebase.firestore.FirebaseFirestore.getInstance().collection("carbon").document("event_based")
                    .collection("events").document(path.split("/")[2]).collection("group_chats").document(chatId)
                    .set(groupChat, com.google.firebase.firestore.SetOptions.merge());
        }
    }

    /** The base URL the Retrofit services resolve their v1/... paths against. */
    public String getBaseUrl() {
        return baseUrl;
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    /** Starts a server with the data set and points the app at it. */
    public static BackendServer startForApp() throws IOException {
        BackendServer backend = new BackendServer();
        backend.start();
        System.setProperty(BASE_URL_PROPERTY, backend.getBaseUrl());
        return backend;
    }

    /**
     * Hides a component, as an organiser does on the server, which then tells the event's apps
     * through the realtime database (the app's Firebase stand-in; its root node is the app's string
     * realtime_database_ref): a change of all items under the event's "component" node, upon which
     * the app fetches the event's components again.
     */
    @SuppressWarnings("unchecked")
    public void hideComponent(String componentId) {
        synchronized (data) {
            Map<String, Object> settings = (Map<String, Object>) BackendData.attributes(data.find("components", componentId)).get("settings");
            settings.put("is_hidden", true);
        }
        componentChange(componentId, "component", "all", false);
    }

    /**
     * Tells the event's apps to show a component's change to their users: a changed single item
     * under the event's "notify_user/component" node.
     */
    public void notifyComponent(String componentId) {
        componentChange(componentId, "notify_user/component", "single_item", true);
    }

    /**
     * Bans an attendee from its event, as an organiser does on the server, which then tells the
     * event's apps through the realtime database: a changed single item under the event's
     * "attendee" node.
     */
    public void banAttendee(String attendeeId) {
        String eventId;
        synchronized (data) {
            Map<String, Object> attributes = BackendData.attributes(data.find("attendees", attendeeId));
            attributes.put("status", "banned");
            eventId = String.valueOf(BackendData.number(attributes.get("event_id")));
        }
        realtimeChange(eventId, "attendee", "single_item", attendeeId, false);
    }

    private void componentChange(String componentId, String node, String items, boolean notifyUser) {
        String eventId;
        synchronized (data) {
            eventId = String.valueOf(BackendData.number(BackendData.attributes(data.find("components", componentId)).get("event_id")));
        }
        realtimeChange(eventId, node, items, componentId, notifyUser);
    }

    private static void realtimeChange(String eventId, String node, String items, String id, boolean notifyUser) {
        Map<String, Object> change = new LinkedHashMap<>();
        change.put("id", Long.parseLong(id));
        change.put("event_id", Long.parseLong(eventId));
        change.put("type", 1L);
        // later than any point the app has read up to
        change.put("last_updated_at", System.currentTimeMillis());
        if (notifyUser) change.put("notify_user", true);
        com.google.firebase.database.FirebaseDatabase.getInstance().getReference("carbon").child("event_dependent").child(eventId)
                .child(node).child("set").child(items).child(id).setValue(change);
    }

    // ---- routing

    private MockResponse answer(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String method = request.getMethod();
        String path = String.join("/", url.pathSegments());
        String[] s = url.pathSegments().toArray(new String[0]);
        if (s.length > 1 && s[0].equals("storage")) return storage(request, method, path);
        Map<String, Object> body = BackendData.parseBody(request.getBody().readUtf8());

        if (path.equals("graphql")) return graphQl(body);
        // the MP3 and live HLS media the stream URLs of the data set name, which players fetch without the API's
        // sign-in (MP4 is not served: those URLs answer 404)
        if (method.equals("GET") && s.length == 2 && (s[0].equals("vod") || s[0].equals("live")) && s[1].endsWith(".mp3")) return silentMp3();
        if (method.equals("GET") && s.length == 2 && s[0].equals("live") && s[1].endsWith(".m3u8")) return livePlaylist(s[1]);
        Map<String, Object> me = null;
        if (!isPublic(method + " " + path)) {
            String header = request.getHeader("Authorization");
            me = data.userForToken(header != null ? header.replaceFirst("^Bearer ", "") : null);
            if (me == null) return error(401, "4001", "Unauthorized", "Sign in first.");
        }
        long myId = me != null ? BackendData.number(me.get("id")) : 0;

        switch (method + " " + path) {
            case "POST v1/users/login":
                return login(body);
            case "POST v1/users/logout":
                data.tokens.values().removeIf(id -> id == myId);
                return meta("v1/users#logout");
            case "POST v1/users/continue":
                return continueUser(body);
            case "POST v1/users/forgot_password":
                return meta("2113");
            case "POST v1/users":
                return createUser(body);
            case "POST v1/users/sso_token":
            case "POST v1/users/custom_token": {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("custom_token", "custom-" + body.get("uid"));
                return document(null, false, m, null, false);
            }
            case "GET v1/users/me":
                return object(me, "2102");
            case "PUT v1/users/tos":
                me.put("terms_version", String.valueOf(body.get("terms_version_id")));
                return termsVersion(me, "25002");
            case "GET v1/users/tos":
                return termsVersion(me, "25001");
            case "GET v1/events/attended":
                return list(attendedEvents(me), url, "2301");
            case "GET v1/events/featured":
                return list(withKey(data.under("v1/events"), "featured"), url, "2302");
            case "GET v1/events/access_attempts":
                return meta("v1/access_attempts#index");
            case "GET v1/accounts":
                return list(owned(data.under("v1/accounts"), myId), url, null);
            case "POST v1/accounts": {
                Map<String, Object> account = data.add("v1/accounts", "accounts", body);
                account.put("owner", myId);
                BackendData.attributes(account).put("profile_id", BackendData.number(data.profileOf(me).get("id")));
                return object(account, null);
            }
            case "GET v1/connections":
                return connections(myId, url);
            case "POST v1/connections":
                return addConnection(myId, BackendData.number(body.get("user_id")));
            case "POST v1/connections/export":
                return meta("22001");
            case "GET v1/meetings":
                return list(meetingsOf(myId), url, null);
            case "POST v1/shake":
                return shake(myId, body);
            case "GET v1/streams/captions":
                return captionFeed(url, request.getHeader("X-User-Lang"));
            default:
                break;
        }

        // v1/users/{id}, v1/profiles/{id}, v1/accounts/{id}, v1/connections/{id}[/note|bookmark]
        if (s.length == 3 && s[1].equals("users") && method.equals("PATCH")) return object(data.find("users", s[2]), null);
        if (s.length == 3 && s[1].equals("users") && method.equals("DELETE")) {
            Map<String, Object> user = data.find("users", s[2]);
            if (user == null) return notFound();
            BackendData.attributes(user).put("is_deleted", true);
            data.tokens.values().removeIf(id -> id == BackendData.number(user.get("id")));
            return meta("v1/users#destroy");
        }
        if (s.length == 3 && s[1].equals("profiles") && method.equals("PATCH")) {
            Map<String, Object> profile = data.find("profiles", s[2]);
            if (profile == null) return notFound();
            BackendData.attributes(profile).putAll(body);
            return object(profile, null);
        }
        if (s.length == 3 && s[1].equals("accounts") && (method.equals("PATCH") || method.equals("DELETE"))) {
            Map<String, Object> account = data.find("accounts", s[2]);
            if (account == null) return notFound();
            if (method.equals("DELETE")) {
                data.resources.remove(account);
                return meta("v1/accounts#destroy");
            }
            BackendData.attributes(account).putAll(body);
            return object(account, null);
        }
        if (s.length >= 3 && s[1].equals("connections")) return connection(myId, s, method, body);
        if (s.length == 3 && s[1].equals("meetings") && method.equals("GET")) {
            Map<String, Object> meeting = data.find("meetings", s[2]);
            return meeting != null && meetingsOf(myId).contains(meeting) ? object(meeting, null) : notFound();
        }
        if (s.length == 3 && s[1].equals("events") && s[2].equals("search") || s.length == 4 && s[2].equals("search")) {
            return list(searchEvents(url), url, null);
        }
        if (s.length >= 3 && s[1].equals("events")) {
            MockResponse answer = event(me, s, method, body, url);
            if (answer != null) return answer;
        }
        if (s.length == 4 && s[1].equals("apps") && s[3].equals("review") && method.equals("POST")) return meta("20003");
        if (method.equals("GET")) return read(path, url);
        return notFound();
    }

    /** The S3 bucket's stand-in: a PUT with the storage token keeps the file, a GET gives it back. */
    private MockResponse storage(RecordedRequest request, String method, String path) {
        if (method.equals("GET")) {
            byte[] file = files.get(path);
            return file != null ? new MockResponse().setBody(new Buffer().write(file)) : notFound();
        }
        Object token = BackendData.attributes(data.single("v1/storage/auth-token")).get("token");
        if (!method.equals("PUT") || !("Bearer " + token).equals(request.getHeader("Authorization"))) {
            return error(403, "403", "Forbidden", "Upload with the storage token.");
        }
        files.put(path, request.getBody().readByteArray());
        return new MockResponse();
    }

    private static boolean isPublic(String route) {
        for (String p : PUBLIC_PATHS) {
            String[] parts = p.split(" ");
            if (route.startsWith(parts[0] + " ") && BackendData.pathMatches(parts[1], route.substring(parts[0].length() + 1))) return true;
        }
        return false;
    }

    /** A plain read: the single answer of the path, its collection, or one member of a collection. */
    private MockResponse read(String path, HttpUrl url) {
        Map<String, Object> single = data.single(path);
        if (single != null) return object(single, null);
        List<Map<String, Object>> list = data.under(path);
        // an event's components come whole, unpaged: the app reads their first page only
        if (path.endsWith("/components")) return document(list, true, null, null, true);
        if (!list.isEmpty()) return list(list, url, null);
        Map<String, Object> member = member(path);
        if (member != null) return object(member, null);
        int cut = path.lastIndexOf('/');
        if (cut > 0 && member(path.substring(0, cut)) != null) return list(list, url, null);
        return notFound();
    }

    private Map<String, Object> member(String path) {
        int cut = path.lastIndexOf('/');
        if (cut < 0) return null;
        String id = path.substring(cut + 1);
        for (Map<String, Object> r : data.under(path.substring(0, cut))) {
            if (String.valueOf(r.get("id")).equals(id)) return r;
        }
        return null;
    }

    // ---- users

    private MockResponse login(Map<String, Object> body) {
        Map<String, Object> user = data.userByFirebaseId((String) body.get("token"));
        if (user == null) return error(404, "4107", "User not found", "No user signs in with this account.");
        if (!Boolean.TRUE.equals(user.get("can_login")) || Boolean.TRUE.equals(BackendData.attributes(user).get("is_deleted"))) {
            return error(403, "4108", "Sign-in refused", "This user can't sign in.");
        }
        return signedIn(user, "2107");
    }

    private MockResponse signedIn(Map<String, Object> user, String code) {
        Map<String, Object> meta = new LinkedHashMap<>();
        meta.put("code", code);
        meta.put("firebase_token", data.issueToken(BackendData.number(user.get("id"))));
        return document(user, false, meta, null, false);
    }

    private MockResponse continueUser(Map<String, Object> body) {
        Map<String, Object> user = data.userByFirebaseId((String) body.get("uid"));
        if (user == null) {
            for (Map<String, Object> u : data.under("v1/users")) {
                if (body.get("email") != null && body.get("email").equals(BackendData.attributes(u).get("email"))) user = u;
            }
        }
        if (user == null) return meta("v1/users#continue#sign-up");
        Map<String, Object> profile = data.profileOf(user);
        Map<String, Object> cont = new LinkedHashMap<>();
        cont.put("type", "continues");
        cont.put("id", profile.get("id"));
        Map<String, Object> attributes = new LinkedHashMap<>(BackendData.attributes(profile));
        attributes.put("email", BackendData.attributes(user).get("email"));
        cont.put("attributes", attributes);
        Map<String, Object> meta = new LinkedHashMap<>();
        meta.put("code", "v1/users#continue#login");
        return document(cont, false, meta, null, false);
    }

    private MockResponse createUser(Map<String, Object> body) {
        Map<String, Object> attributes = new LinkedHashMap<>();
        attributes.put("email", body.get("email"));
        String token = (String) body.get("token");
        // the Firebase ID token names the account's uid (the Auth stand-in's "uid.nonce")
        String uid = token != null && token.contains(".") ? token.substring(0, token.indexOf('.')) : token;
        attributes.put("firebase_id", body.get("provider_uid") != null ? body.get("provider_uid") : uid);
        attributes.put("is_deleted", false);
        Map<String, Object> user = data.add("v1/users", "users", attributes);
        user.put("can_login", true);
        Map<String, Object> profileAttributes = new LinkedHashMap<>();
        profileAttributes.put("user_id", BackendData.number(user.get("id")));
        for (String key : Arrays.asList("first_name", "last_name", "title", "company", "bio", "picture_url", "place_address", "place_id")) {
            profileAttributes.put(key, body.get(key));
        }
        profileAttributes.put("is_deleted", false);
        Map<String, Object> profile = data.add("v1/profiles", "profiles", profileAttributes);
        Map<String, Object> relationship = new LinkedHashMap<>();
        relationship.put("data", Collections.singletonList(BackendData.link("profiles", (String) profile.get("id")).get("data")));
        ((Map<String, Object>) user.get("relationships")).put("profiles", relationship);
        return signedIn(user, "2106");
    }

    private MockResponse termsVersion(Map<String, Object> me, String code) {
        Map<String, Object> tos = new LinkedHashMap<>(data.single("v1/users/tos"));
        Map<String, Object> attributes = new LinkedHashMap<>(BackendData.attributes(tos));
        attributes.put("is_confirm_required", !String.valueOf(attributes.get("current_version")).equals(me.get("terms_version")));
        tos.put("attributes", attributes);
        return object(tos, code);
    }

    // ---- events

    /** The events I attend, less those I am banned from. */
    private List<Map<String, Object>> attendedEvents(Map<String, Object> me) {
        List<Map<String, Object>> events = new ArrayList<>();
        for (Map<String, Object> event : data.under("v1/events")) {
            Map<String, Object> attendee = data.attendeeOf(me, String.valueOf(event.get("id")));
            if (attendee != null && !"banned".equals(BackendData.attributes(attendee).get("status"))) events.add(event);
        }
        return events;
    }

    private List<Map<String, Object>> searchEvents(HttpUrl url) {
        String code = url.queryParameter("access_code");
        List<Map<String, Object>> events = new ArrayList<>();
        for (Map<String, Object> event : data.under("v1/events")) {
            if (code == null || code.equalsIgnoreCase(String.valueOf(event.get("access_code")))) events.add(event);
        }
        return filter(events, url.queryParameter("query"));
    }

    /** Paths under v1/events/{id}: joining, the signed-in user's records, writes on the wall. */
    private MockResponse event(Map<String, Object> me, String[] s, String method, Map<String, Object> body, HttpUrl url) {
        String eventId = s[2];
        long myId = BackendData.number(me.get("id"));
        if (data.find("events", eventId) == null && !eventId.equals("access_attempts")) return notFound();
        if (s.length == 3 && eventId.equals("access_attempts")) return notFound();
        if (s.length == 4 && s[2].equals("access_attempts")) return meta("v1/access_attempts#show");
        if (s.length == 4 && s[3].equals("attendees") && method.equals("POST")) return join(me, eventId, body);
        if (s.length == 4 && s[3].equals("attendees") && method.equals("GET")) {
            return list(withConnections(myId, data.under("v1/events/" + eventId + "/attendees")), url, null);
        }
        if (s.length == 5 && s[3].equals("attendees") && s[4].equals("me")) {
            Map<String, Object> attendee = data.attendeeOf(me, eventId);
            return attendee != null ? object(attendee, null) : error(404, "4404", "Not an attendee", "Join the event first.");
        }
        if (s.length == 6 && s[3].equals("attendees") && s[5].equals("contact")) return contact(me, eventId, s[4], body);
        if (s.length == 4 && s[3].equals("contact_planner")) return meta("v1/events#contact_planner");
        if (s.length == 4 && (s[3].equals("sessions") || s[3].equals("items")) && method.equals("GET")) {
            return list(data.under("v1/events/" + eventId + "/components/*/" + s[3]), url, null);
        }
        if (s.length == 5 && s[3].equals("streams") && method.equals("POST")) return stream(myId, eventId, s[4], url, body);
        if (s.length < 6 || !s[3].equals("components")) return null;

        String base = String.join("/", Arrays.copyOfRange(s, 0, 5));
        Map<String, Object> component = data.find("components", s[4]);
        if (s.length == 6 && s[5].equals("qr")) return qr(me, eventId, s[4]);
        if (s.length == 6 && s[5].equals("attendee_specific")) return attendeeSpecific(me, base, component);
        if (s[5].equals("posts")) return wall(me, s, method, body, url, String.join("/", Arrays.copyOfRange(s, 0, 6)));
        // a lobby block's contents (.../blocks/{id}/items|sessions|live_streams|happening_now_sessions)
        if (s.length == 8 && s[5].equals("blocks") && method.equals("GET")) return list(blockContents(s[6], s[7]), url, null);
        // Polls of a component, session or live stream: each answer shows the signed-in user's vote and the counts.
        if (s[s.length - 1].equals("polls") && method.equals("GET")) {
            List<Map<String, Object>> polls = new ArrayList<>();
            for (Map<String, Object> poll : data.under(String.join("/", s))) polls.add(pollFor(myId, poll));
            return list(polls, url, null);
        }
        if (s.length >= 9 && s[s.length - 3].equals("polls") && s[s.length - 1].equals("vote") && method.equals("POST")) {
            Map<String, Object> poll = member(String.join("/", Arrays.copyOfRange(s, 0, s.length - 1)));
            if (poll == null) return notFound();
            ((Map<String, Object>) poll.computeIfAbsent("votes", k -> new LinkedHashMap<String, Object>())).put(String.valueOf(myId), BackendData.number(body.get("option_id")));
            return object(pollFor(myId, poll), null);
        }
        // Exchanges: what the signed-in user keeps on a session or item (join, note, rating, reminder, bookmark).
        if (s.length == 8 && (s[5].equals("sessions") || s[5].equals("items"))) {
            Map<String, Object> target = data.find(s[5], s[6]);
            if (target == null) return notFound();
            if (s[7].equals("watch") || s[7].equals("contact")) return meta(s[7].equals("contact") ? "2414" : "v1/sessions#watch");
            Map<String, Object> exchange = exchange(myId, s[5], s[6]);
            Map<String, Object> attributes = BackendData.attributes(exchange);
            if (s[7].equals("join")) {
                boolean attending = body.containsKey("is_attending") ? Boolean.TRUE.equals(body.get("is_attending"))
                        : !Boolean.TRUE.equals(attributes.get("is_attending"));
                List<Map<String, Object>> conflicts = attending && s[5].equals("sessions") ? conflicts(myId, target) : Collections.emptyList();
                if (!conflicts.isEmpty()) {
                    Map<String, Object> meta = new LinkedHashMap<>();
                    meta.put("type", 1);
                    meta.put("conflictedSessionList", conflicts);
                    return error(422, "v1/sessions#join#session_conflict", "Session conflict", "You have joined a session at this time:", meta);
                }
                if (attending != Boolean.TRUE.equals(attributes.get("is_attending"))) {
                    Map<String, Object> session = BackendData.attributes(target);
                    session.put("attendee_count", BackendData.number(session.get("attendee_count")) + (attending ? 1 : -1));
                }
                attributes.put("is_attending", attending);
                // the reminder comes in minutes before the start and is kept in seconds, as exchanges carry it
                if (attending && body.get("reminder_time") != null) attributes.put("reminder_time", BackendData.number(body.get("reminder_time")) * 60);
                return exchangeAnswer(exchange, "session_exchange_joins", attending ? "2702" : "2703");
            }
            if (s[7].equals("note") || s[7].equals("rate") || s[7].equals("reminder") || s[7].equals("bookmark")) {
                attributes.putAll(body);
                // a bookmark is asked for as is_bookmarked and kept on the exchange as is_bookmark
                if (body.containsKey("is_bookmarked")) attributes.put("is_bookmark", body.get("is_bookmarked"));
                // a changed reminder comes in minutes, as the join's, and is kept in seconds
                if (s[7].equals("reminder") && body.get("reminder_time") != null) attributes.put("reminder_time", BackendData.number(body.get("reminder_time")) * 60);
                String type = (s[5].equals("sessions") ? "session_exchange" : "item_exchange") + (s[7].equals("rate") ? "_rates" : "s");
                return exchangeAnswer(exchange, type, s[7].equals("bookmark") ? "21002" : null);
            }
        }
        if (s.length >= 7 && method.equals("POST") && s[s.length - 1].equals("questions")) {
            Map<String, Object> attributes = new LinkedHashMap<>(body);
            attributes.put("created_at", System.currentTimeMillis() / 1000);
            return object(data.add(String.join("/", s), "questions", attributes), null);
        }
        return null;
    }

    /**
     * A lobby block's contents, made from what the block lists (its 'contents': the path of items,
     * sessions or a live stream of the data set), in that order, each linking its item, session or
     * live stream; happening_now_sessions keeps the sessions running now. A block without 'contents'
     * has none.
     */
    private List<Map<String, Object>> blockContents(String blockId, String kind) {
        Map<String, Object> block = data.find("lobby_blocks", blockId);
        List<Map<String, Object>> contents = new ArrayList<>();
        if (block == null || block.get("contents") == null) return contents;
        String source = String.valueOf(block.get("contents"));
        Map<String, Object> single = data.single(source);
        long now = System.currentTimeMillis() / 1000;
        for (Map<String, Object> target : single != null ? Collections.singletonList(single) : data.under(source)) {
            Map<String, Object> attributes = BackendData.attributes(target);
            if (kind.equals("happening_now_sessions") && (BackendData.number(attributes.get("start_time")) > now
                    || BackendData.number(attributes.get("end_time")) <= now)) continue;
            String type = String.valueOf(target.get("type"));
            String itemType = type.substring(0, type.length() - 1);
            Map<String, Object> shown = new LinkedHashMap<>();
            shown.put("name", attributes.get("name"));
            shown.put("display_name", attributes.get("name"));
            shown.put("display_description", attributes.get("overview"));
            Map<String, Object> content = new LinkedHashMap<>();
            content.put("block_id", BackendData.number(blockId));
            content.put("order_value", contents.size() + 1);
            content.put("item_type", itemType);
            content.put("item_id", BackendData.number(target.get("id")));
            content.put("data", shown);
            Map<String, Object> resource = new LinkedHashMap<>();
            resource.put("type", "lobby_block_contents");
            resource.put("id", String.format(Locale.ROOT, "%s%02d", blockId, contents.size() + 1));
            resource.put("attributes", content);
            BackendData.relate(resource, itemType, type, String.valueOf(target.get("id")));
            contents.add(resource);
        }
        return contents;
    }

    /** The sessions of the same event the user attends whose times overlap the session's, as id and name. */
    private List<Map<String, Object>> conflicts(long myId, Map<String, Object> session) {
        Map<String, Object> times = BackendData.attributes(session);
        String event = String.valueOf(session.get("path")).split("/")[2];
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> e : data.under("v1/exchanges/" + myId + "/sessions")) {
            Map<String, Object> other = data.find("sessions", String.valueOf(e.get("target")));
            if (other == null || other == session || !Boolean.TRUE.equals(BackendData.attributes(e).get("is_attending"))
                    || !String.valueOf(other.get("path")).split("/")[2].equals(event)) continue;
            Map<String, Object> o = BackendData.attributes(other);
            if (BackendData.number(o.get("start_time")) < BackendData.number(times.get("end_time"))
                    && BackendData.number(times.get("start_time")) < BackendData.number(o.get("end_time"))) {
                Map<String, Object> c = new LinkedHashMap<>();
                c.put("id", BackendData.number(other.get("id")));
                c.put("name", o.get("name"));
                out.add(c);
            }
        }
        return out;
    }

    /** A poll as the user sees it: the option they voted for is answered, and each result counts the votes. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> pollFor(long myId, Map<String, Object> poll) {
        Map<String, Object> votes = poll.get("votes") != null ? (Map<String, Object>) poll.get("votes") : Collections.emptyMap();
        Map<String, Object> attributes = new LinkedHashMap<>(BackendData.attributes(poll));
        List<Map<String, Object>> options = new ArrayList<>();
        List<Map<String, Object>> results = new ArrayList<>();
        for (Map<String, Object> option : (List<Map<String, Object>>) attributes.get("options")) {
            long id = BackendData.number(option.get("id"));
            int count = 0;
            for (Object vote : votes.values()) if (BackendData.number(vote) == id) count++;
            float percentage = votes.isEmpty() ? 0 : 100f * count / votes.size();
            Map<String, Object> o = new LinkedHashMap<>(option);
            o.put("is_answered", votes.get(String.valueOf(myId)) != null && BackendData.number(votes.get(String.valueOf(myId))) == id);
            o.put("percentage", percentage);
            options.add(o);
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("option_id", id);
            result.put("count", count);
            result.put("percentage", percentage);
            results.add(result);
        }
        attributes.put("options", options);
        attributes.put("results", results);
        Map<String, Object> out = new LinkedHashMap<>(poll);
        out.put("attributes", attributes);
        return out;
    }

    /** The attendees, each one the signed-in user has a connection with linked to it ("connection"). */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> withConnections(long myId, List<Map<String, Object>> attendees) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> attendee : attendees) {
            Map<String, Object> profile = data.find("profiles", BackendData.linkedId(attendee, "profile"));
            Map<String, Object> pair = profile == null ? null
                    : data.connectionBetween(myId, BackendData.number(BackendData.attributes(profile).get("user_id")));
            if (pair != null) {
                Map<String, Object> connection = data.connectionResource(pair, myId);
                attendee = new LinkedHashMap<>(attendee);
                Map<String, Object> relationships = new LinkedHashMap<>((Map<String, Object>) attendee.get("relationships"));
                relationships.put("connection", BackendData.link("connections", String.valueOf(connection.get("id"))));
                attendee.put("relationships", relationships);
                linkedConnections.put(String.valueOf(connection.get("id")), connection);
            }
            out.add(attendee);
        }
        return out;
    }

    /** Joins the event; an event with an access code takes only that code as the passphrase. */
    private MockResponse join(Map<String, Object> me, String eventId, Map<String, Object> body) {
        Map<String, Object> attendee = data.attendeeOf(me, eventId);
        if (attendee != null) return error(422, "v1/attendees#create#already_joined", "Already joined", "You are in this event.");
        Object accessCode = data.find("events", eventId).get("access_code");
        if (accessCode != null && !String.valueOf(accessCode).equalsIgnoreCase(String.valueOf(body.get("passphrase")))) {
            return error(422, "v1/attendees#create#wrong_passphrase", "Wrong code", "This code does not open the event.");
        }
        Map<String, Object> attributes = new LinkedHashMap<>();
        attributes.put("event_id", Long.parseLong(eventId));
        attributes.put("status", "active");
        attributes.put("visibility", "visible");
        attributes.put("group_ids", new ArrayList<>());
        attributes.put("groups", new ArrayList<>());
        attendee = data.add("v1/events/" + eventId + "/attendees", "attendees", attributes);
        BackendData.relate(attendee, "profile", "profiles", String.valueOf(data.profileOf(me).get("id")));
        return object(attendee, "v1/attendees#create#success");
    }

    /** The signed-in attendee's QR badge of a QR component: its code names the attendee. */
    private MockResponse qr(Map<String, Object> me, String eventId, String componentId) {
        Map<String, Object> attendee = data.attendeeOf(me, eventId);
        if (attendee == null) return error(403, "4002", "Not an attendee", "Join the event first.");
        Map<String, Object> attributes = new LinkedHashMap<>();
        attributes.put("component_id", Long.parseLong(componentId));
        attributes.put("event_id", Long.parseLong(eventId));
        attributes.put("code", "attendee-" + attendee.get("id"));
        Map<String, Object> qr = new LinkedHashMap<>();
        qr.put("type", "qr_items");
        qr.put("id", componentId);
        qr.put("attributes", attributes);
        return object(qr, null);
    }

    private Map<String, Object> exchange(long myId, String targetType, String targetId) {
        String path = "v1/exchanges/" + myId + "/" + targetType;
        for (Map<String, Object> e : data.under(path)) {
            if (targetId.equals(e.get("target"))) return e;
        }
        Map<String, Object> attributes = new LinkedHashMap<>();
        attributes.put(targetType.equals("sessions") ? "session_id" : "item_id", Long.parseLong(targetId));
        Map<String, Object> exchange = data.add(path, targetType.equals("sessions") ? "session_exchanges" : "item_exchanges", attributes);
        exchange.put("target", targetId);
        return exchange;
    }

    private MockResponse exchangeAnswer(Map<String, Object> exchange, String type, String code) {
        Map<String, Object> r = new LinkedHashMap<>(exchange);
        r.put("type", type);
        r.put("id", exchange.get("target"));
        return object(r, code);
    }

    /** What the signed-in user did inside a component: exchanges for agenda and lists, interactions for a wall. */
    private MockResponse attendeeSpecific(Map<String, Object> me, String base, Map<String, Object> component) {
        if (component == null) return notFound();
        long myId = BackendData.number(me.get("id"));
        long typeId = BackendData.number(BackendData.attributes(component).get("type_id"));
        if (typeId == 7) {
            List<Long> liked = new ArrayList<>();
            List<Long> commented = new ArrayList<>();
            List<Long> reported = new ArrayList<>();
            Map<String, Object> attendee = data.attendeeOf(me, String.valueOf(BackendData.attributes(component).get("event_id")));
            for (Map<String, Object> post : data.under(base + "/posts")) {
                long postId = BackendData.number(post.get("id"));
                if (data.marks.containsKey("likes/" + postId + "/" + myId)) liked.add(postId);
                if (data.marks.containsKey("reports/" + postId + "/" + myId)) reported.add(postId);
                for (Map<String, Object> comment : data.under(base + "/posts/" + postId + "/comments")) {
                    if (attendee != null && BackendData.number(BackendData.attributes(comment).get("attendee_id")) == BackendData.number(attendee.get("id"))) {
                        commented.add(postId);
                        break;
                    }
                }
            }
            Map<String, Object> attributes = new LinkedHashMap<>();
            attributes.put("liked_post_ids", liked);
            attributes.put("commented_post_ids", commented);
            attributes.put("reported_post_ids", reported);
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("type", "wall_attendee_specifics");
            r.put("id", component.get("id"));
            r.put("attributes", attributes);
            return object(r, null);
        }
        String targetType = typeId == 2 ? "sessions" : "items";
        Set<String> ids = new LinkedHashSet<>();
        for (Map<String, Object> target : data.under(base + "/" + targetType)) ids.add(String.valueOf(target.get("id")));
        List<Map<String, Object>> exchanges = new ArrayList<>();
        for (Map<String, Object> e : data.under("v1/exchanges/" + myId + "/" + targetType)) {
            if (ids.contains(e.get("target"))) {
                Map<String, Object> r = new LinkedHashMap<>(e);
                r.put("id", e.get("target"));
                exchanges.add(r);
            }
        }
        return document(exchanges, true, null, null, false);
    }

    // ---- wall

    private MockResponse wall(Map<String, Object> me, String[] s, String method, Map<String, Object> body, HttpUrl url, String posts) {
        long myId = BackendData.number(me.get("id"));
        String eventId = s[2];
        Map<String, Object> attendee = data.attendeeOf(me, eventId);
        if (s.length == 6 && method.equals("GET")) {
            List<Map<String, Object>> list = new ArrayList<>(data.under(posts));
            list.sort((a, b) -> Long.compare(BackendData.number(b.get("id")), BackendData.number(a.get("id"))));
            String lastId = url.queryParameter("last_id");
            if (lastId != null) list.removeIf(p -> BackendData.number(p.get("id")) >= BackendData.number(lastId));
            return page(list, url, "21101", true);
        }
        if (attendee == null && !method.equals("GET")) return error(403, "4002", "Not an attendee", "Join the event first.");
        if (s.length == 6 && method.equals("POST")) {
            Map<String, Object> attributes = new LinkedHashMap<>();
            attributes.put("event_id", Long.parseLong(eventId));
            attributes.put("component_id", Long.parseLong(s[4]));
            attributes.put("attendee_id", BackendData.number(attendee.get("id")));
            attributes.put("caption", body.get("caption"));
            attributes.put("picture_url", body.get("picture_url"));
            attributes.put("created_at", System.currentTimeMillis() / 1000);
            attributes.put("comment_count", 0);
            attributes.put("like_count", 0);
            Map<String, Object> post = data.add(posts, "posts", attributes);
            BackendData.relate(post, "profile", "profiles", String.valueOf(data.profileOf(me).get("id")));
            return object(post, null);
        }
        Map<String, Object> post = s.length >= 7 ? data.find("posts", s[6]) : null;
        if (post == null) return notFound();
        Map<String, Object> postAttributes = BackendData.attributes(post);
        String mark = post.get("id") + "/" + myId;
        if (s.length == 7 && method.equals("DELETE")) {
            data.resources.remove(post);
            return meta("v1/posts#destroy");
        }
        if (s.length == 8 && s[7].equals("likes") && method.equals("POST")) {
            boolean liked = body.containsKey("liked") ? Boolean.TRUE.equals(body.get("liked")) : !data.marks.containsKey("likes/" + mark);
            if (liked) data.marks.put("likes/" + mark, true);
            else data.marks.remove("likes/" + mark);
            postAttributes.put("like_count", likers(post).size());
            return object(post, "21106");
        }
        if (s.length == 8 && s[7].equals("likes") && method.equals("GET")) return page(likers(post), url, null, false);
        if (s.length == 8 && s[7].equals("reports") && method.equals("POST")) {
            data.marks.put("reports/" + mark, true);
            return meta("v1/posts#report");
        }
        if (s.length == 8 && s[7].equals("comments") && method.equals("POST")) {
            Map<String, Object> attributes = new LinkedHashMap<>();
            attributes.put("post_id", BackendData.number(post.get("id")));
            attributes.put("attendee_id", BackendData.number(attendee.get("id")));
            attributes.put("created_at", System.currentTimeMillis() / 1000);
            attributes.put("body", body.get("caption"));
            Map<String, Object> comment = data.add(String.join("/", s), "comments", attributes);
            BackendData.relate(comment, "profile", "profiles", String.valueOf(data.profileOf(me).get("id")));
            postAttributes.put("comment_count", data.under(String.join("/", s)).size());
            // The meta carries the updated post as a document of its own.
            Map<String, Object> meta = new LinkedHashMap<>();
            meta.put("code", "21107");
            meta.put("post", documentMap(post, false, null, null, false));
            return document(comment, false, meta, null, false);
        }
        if (s.length == 9 && s[7].equals("comments") && method.equals("DELETE")) {
            Map<String, Object> comment = data.find("comments", s[8]);
            if (comment == null) return notFound();
            if (BackendData.number(BackendData.attributes(comment).get("attendee_id")) != BackendData.number(attendee.get("id"))) {
                return error(403, "21111", "Not your comment", "Only its author can delete a comment.");
            }
            data.resources.remove(comment);
            postAttributes.put("comment_count", data.under(String.join("/", Arrays.copyOfRange(s, 0, 8))).size());
            Map<String, Object> meta = new LinkedHashMap<>();
            meta.put("code", "21110");
            meta.put("comment_exists", false);
            return document(post, false, meta, null, false);
        }
        return method.equals("GET") ? read(String.join("/", s), url) : notFound();
    }

    /** The attendees who like the post, as mini attendees. */
    private List<Map<String, Object>> likers(Map<String, Object> post) {
        List<Map<String, Object>> list = new ArrayList<>();
        String eventId = String.valueOf(BackendData.attributes(post).get("event_id"));
        for (String key : data.marks.keySet()) {
            String[] parts = key.split("/");
            if (!parts[0].equals("likes") || !parts[1].equals(String.valueOf(post.get("id")))) continue;
            Map<String, Object> attendee = data.attendeeOf(data.find("users", parts[2]), eventId);
            if (attendee == null) continue;
            Map<String, Object> mini = new LinkedHashMap<>(attendee);
            mini.put("type", "mini_attendees");
            list.add(mini);
        }
        return list;
    }

    /** A message to an attendee of the event, kept under the attendee's messages. */
    private MockResponse contact(Map<String, Object> me, String eventId, String attendeeId, Map<String, Object> body) {
        if (member("v1/events/" + eventId + "/attendees/" + attendeeId) == null) return notFound();
        if (body.get("message") == null || String.valueOf(body.get("message")).trim().isEmpty()) {
            return error(422, "4414", "No message", "Write a message.");
        }
        Map<String, Object> attributes = new LinkedHashMap<>();
        attributes.put("sender_id", BackendData.number(me.get("id")));
        attributes.put("message", body.get("message"));
        data.add("v1/events/" + eventId + "/attendees/" + attendeeId + "/messages", "messages", attributes);
        return meta("2414");
    }

    // ---- connections

    private MockResponse connections(long myId, HttpUrl url) {
        String type = url.queryParameter("type");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> pair : data.connections) {
            long source = BackendData.number(pair.get("source_id"));
            long target = BackendData.number(pair.get("target_id"));
            if ((source == myId || target == myId) && BackendData.connectionOfType(pair, myId, type)) {
                list.add(data.connectionResource(pair, myId));
            }
        }
        return page(list, url, "22007", false);
    }

    /** Asking someone who already asked me accepts; otherwise a pending request goes out. */
    private MockResponse addConnection(long myId, long userId) {
        if (data.find("users", String.valueOf(userId)) == null || userId == myId) return notFound();
        Map<String, Object> pair = data.connectionBetween(myId, userId);
        if (pair != null && "accepted".equals(pair.get("status"))) {
            return error(422, "22003", "Already connected", "You are already connected.");
        }
        if (pair != null && BackendData.number(pair.get("source_id")) == myId) {
            return error(422, "22002", "Already sent", "The request is already sent.");
        }
        if (pair != null) {
            pair.put("status", "accepted");
            return object(data.connectionResource(pair, myId), "22006");
        }
        pair = new LinkedHashMap<>();
        pair.put("source_id", myId);
        pair.put("target_id", userId);
        pair.put("status", "pending");
        pair.put("connected_at", System.currentTimeMillis() / 1000);
        data.connections.add(pair);
        return object(data.connectionResource(pair, myId), "22004");
    }

    private MockResponse connection(long myId, String[] s, String method, Map<String, Object> body) {
        Map<String, Object> pair = data.connectionBetween(myId, BackendData.number(s[2]));
        if (pair == null) return error(404, "42008", "Not found", "No such connection.");
        if (s.length == 3 && method.equals("GET")) return object(data.connectionResource(pair, myId), null);
        if (s.length == 3 && method.equals("DELETE")) {
            data.connections.remove(pair);
            return meta("accepted".equals(pair.get("status")) ? "22013" : "22015");
        }
        if (s.length == 4 && s[3].equals("note")) {
            pair.put("note_" + myId, body.get("note"));
            return object(data.connectionResource(pair, myId), "22012");
        }
        if (s.length == 4 && s[3].equals("bookmark")) {
            Object bookmark = body.containsKey("is_bookmarked") ? body.get("is_bookmarked") : !Boolean.TRUE.equals(pair.get("bookmark_" + myId));
            pair.put("bookmark_" + myId, bookmark);
            return object(data.connectionResource(pair, myId), Boolean.TRUE.equals(bookmark) ? "22009" : "22010");
        }
        return notFound();
    }

    // ---- meetings

    /** The stored meetings the user is in, as the one who offered it (source) or the one asked (target). */
    private List<Map<String, Object>> meetingsOf(long userId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> meeting : data.under("v1/meetings")) {
            Map<String, Object> attributes = BackendData.attributes(meeting);
            if (BackendData.number(attributes.get("source_id")) == userId || BackendData.number(attributes.get("target_id")) == userId) {
                out.add(meeting);
            }
        }
        return out;
    }

    // ---- shake: the room of a place

    /**
     * The shake room of a place (cells of about 1 km): my shake is recorded there, and, as the
     * server does, the room's node in the realtime database (the app's Firebase stand-in) gets
     * everyone who shook in that cell.
     */
    private MockResponse shake(long myId, Map<String, Object> body) {
        double latitude;
        double longitude;
        try {
            latitude = Double.parseDouble(String.valueOf(body.get("latitude")));
            longitude = Double.parseDouble(String.valueOf(body.get("longitude")));
        } catch (NumberFormatException e) {
            return error(422, "4422", "No location", "Latitude and longitude are needed.");
        }
        String roomId = shakeRoom(latitude, longitude);
        Map<String, Object> mine = new LinkedHashMap<>();
        mine.put("user_id", myId);
        mine.put("latitude", latitude);
        mine.put("longitude", longitude);
        data.shakes.removeIf(s -> BackendData.number(s.get("user_id")) == myId);
        data.shakes.add(mine);
        for (Map<String, Object> s : data.shakes) {
            long userId = BackendData.number(s.get("user_id"));
            double lat = ((Number) s.get("latitude")).doubleValue();
            double lng = ((Number) s.get("longitude")).doubleValue();
            Map<String, Object> user = data.find("users", String.valueOf(userId));
            if (userId == myId || user == null || !roomId.equals(shakeRoom(lat, lng))) continue;
            Map<String, Object> profile = BackendData.attributes(data.profileOf(user));
            Map<String, Object> node = new LinkedHashMap<>();
            node.put("id", userId);
            for (String key : Arrays.asList("first_name", "last_name", "title", "company", "picture_url")) {
                node.put(key, profile.get(key));
            }
            com.google.firebase.database.FirebaseDatabase.getInstance().getReference("shake").child(roomId).child(String.valueOf(userId)).setValue(node);
        }
        Map<String, Object> room = new LinkedHashMap<>();
        room.put("type", "rooms");
        room.put("id", roomId);
        Map<String, Object> attributes = new LinkedHashMap<>();
        attributes.put("room_id", roomId);
        room.put("attributes", attributes);
        return object(room, null);
    }

    private static String shakeRoom(double latitude, double longitude) {
        return "room_" + Math.round(latitude * 100) + "_" + Math.round(longitude * 100);
    }

    // ---- streams: SSE tokens, watchers, captions and the media itself

    /** The SSE token of a stream for the signed-in user, and the watcher ping that counts viewers. */
    private MockResponse stream(long myId, String eventId, String action, HttpUrl url, Map<String, Object> body) {
        if (action.equals("sse_token")) {
            String stream = url.queryParameter("streamable_type") + "-" + url.queryParameter("streamable_id");
            Map<String, Object> attributes = new LinkedHashMap<>();
            attributes.put("token", "sse-" + stream + "-" + myId);
            Map<String, Object> token = new LinkedHashMap<>();
            token.put("type", "stream_sse_tokens");
            token.put("id", stream);
            token.put("attributes", attributes);
            return object(token, null);
        }
        if (!action.equals("watch")) return notFound();
        String stream = body.get("platform_event_id") + "-" + BackendData.number(body.get("session_id"));
        data.marks.put("watchers/" + stream + "/" + myId, true);
        long viewers = data.marks.keySet().stream().filter(k -> k.startsWith("watchers/" + stream + "/")).count();
        // the count shows where the session's (or the live stream's) component enables it
        boolean enabled = false;
        String id = String.valueOf(BackendData.number(body.get("session_id")));
        List<Map<String, Object>> parents = "LiveStream".equals(body.get("platform_event_id"))
                ? Collections.singletonList(data.find("live_streams", id)) : data.under("v1/events/" + eventId + "/components/*/sessions");
        for (Map<String, Object> session : parents) {
            if (session != null && String.valueOf(session.get("id")).equals(id)) {
                Map<String, Object> component = data.find("components", String.valueOf(BackendData.number(BackendData.attributes(session).get("component_id"))));
                Object settings = component != null ? BackendData.attributes(component).get("settings") : null;
                enabled = settings instanceof Map && Boolean.TRUE.equals(((Map<?, ?>) settings).get("is_viewer_count_enabled"));
            }
        }
        Map<String, Object> attributes = new LinkedHashMap<>();
        attributes.put("viewer_count", viewers);
        attributes.put("viewer_count_enabled", enabled);
        Map<String, Object> watcher = new LinkedHashMap<>();
        watcher.put("type", "watchers");
        watcher.put("id", stream);
        watcher.put("attributes", attributes);
        return object(watcher, null);
    }

    /** The caption feed of a stream in a language: server-sent events, one WebVTT cue each. */
    @SuppressWarnings("unchecked")
    private MockResponse captionFeed(HttpUrl url, String language) {
        StringBuilder events = new StringBuilder();
        for (Map<String, Object> captions : data.under("v1/streams/captions")) {
            Map<String, Object> a = BackendData.attributes(captions);
            if (!String.valueOf(a.get("streamable_type")).equals(url.queryParameter("streamable_type"))
                    || BackendData.number(a.get("streamable_id")) != BackendData.number(url.queryParameter("streamable_id"))
                    || !String.valueOf(a.get("language")).equals(language)) continue;
            int id = 0;
            for (Object cue : (List<Object>) a.get("cues")) {
                events.append("id: ").append(++id).append('\n');
                for (String line : String.valueOf(cue).split("\n")) events.append("data: ").append(line).append('\n');
                events.append('\n');
            }
        }
        return new MockResponse().setHeader("Content-Type", "text/event-stream").setBody(events.toString());
    }

    /**
     * Two minutes of silent MPEG audio (MPEG-1 layer III frames, 32 kbit/s, 32 kHz, mono, 36 ms each),
     * the media behind every stream URL of the data set.
     */
    private static MockResponse silentMp3() {
        int frames = 120000 / 36;
        byte[] mp3 = new byte[frames * 144];
        for (int i = 0; i < frames; i++) {
            mp3[i * 144] = (byte) 0xFF;
            mp3[i * 144 + 1] = (byte) 0xFB;
            mp3[i * 144 + 2] = (byte) 0x18;
            mp3[i * 144 + 3] = (byte) 0xC0;
        }
        return new MockResponse().setHeader("Content-Type", "audio/mpeg").setBody(new okio.Buffer().write(mp3));
    }

    /**
     * A live HLS playlist of the named stream: its last three segments by the clock, each the silent MP3
     * above (119.988 s), named {@code <stream>-<sequence>.mp3} beside the playlist.
     */
    private static MockResponse livePlaylist(String file) {
        long sequence = System.currentTimeMillis() / 119988 - 2;
        StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:120\n#EXT-X-MEDIA-SEQUENCE:" + sequence + "\n");
        for (long i = sequence; i < sequence + 3; i++) {
            m3u8.append("#EXTINF:119.988,\n").append(file, 0, file.length() - 5).append('-').append(i).append(".mp3\n");
        }
        return new MockResponse().setHeader("Content-Type", "application/vnd.apple.mpegurl").setBody(m3u8.toString());
    }

    // ---- GraphQL: the announcements of an event

    @SuppressWarnings("unchecked")
    private MockResponse graphQl(Map<String, Object> body) {
        Object variables = body.get("variables");
        Object eventId = variables instanceof Map ? ((Map<String, Object>) variables).get("eventId") : null;
        List<Object> nodes = new ArrayList<>();
        for (Map<String, Object> a : data.under("v1/events/" + eventId + "/components/*/announcements")) {
            Map<String, Object> node = new LinkedHashMap<>();
            node.put("__typename", "Announcement");
            node.put("id", String.valueOf(a.get("id")));
            node.put("title", BackendData.attributes(a).get("title"));
            nodes.add(node);
        }
        Map<String, Object> announcements = new LinkedHashMap<>();
        announcements.put("__typename", "AnnouncementConnection");
        announcements.put("nodes", nodes);
        Map<String, Object> answer = Collections.singletonMap("data", Collections.singletonMap("announcements", announcements));
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(BackendData.JSON.toJson(answer));
    }

    // ---- lists and documents

    private static List<Map<String, Object>> withKey(List<Map<String, Object>> list, String key) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : list) if (Boolean.TRUE.equals(r.get(key))) out.add(r);
        return out;
    }

    private static List<Map<String, Object>> owned(List<Map<String, Object>> list, long userId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : list) if (BackendData.number(r.get("owner")) == userId) out.add(r);
        return out;
    }

    /** Keeps the resources whose text (their attributes and those of the resources they link) holds every term. */
    private List<Map<String, Object>> filter(List<Map<String, Object>> list, String query) {
        if (query == null || query.trim().isEmpty()) return list;
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : list) {
            StringBuilder text = new StringBuilder(BackendData.JSON.toJson(r.get("attributes")));
            for (Map<String, Object> linked : linked(r)) text.append(BackendData.JSON.toJson(linked.get("attributes")));
            String haystack = text.toString().toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String term : query.toLowerCase(Locale.ROOT).trim().split("\\s+")) all &= haystack.contains(term);
            if (all) out.add(r);
        }
        return out;
    }

    /** A list answer: the text and group filters the services send, then one page. */
    private MockResponse list(List<Map<String, Object>> list, HttpUrl url, String code) {
        list = filter(list, url.queryParameter("filter[lexemes_has_every_term]"));
        String idFilter = url.queryParameter("ids");
        if (idFilter != null && !idFilter.isEmpty()) {
            List<String> wanted = Arrays.asList(idFilter.split(","));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> r : list) {
                if (wanted.contains(String.valueOf(r.get("id")))) out.add(r);
            }
            list = out;
        }
        String groups = url.queryParameter("filter[group_ids_overlaps]");
        if (groups != null && !groups.isEmpty()) {
            List<String> wanted = Arrays.asList(groups.split(","));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> r : list) {
                Object ids = BackendData.attributes(r).get("group_ids");
                if (ids instanceof List) {
                    for (Object id : (List<?>) ids) {
                        if (wanted.contains(String.valueOf(id))) {
                            out.add(r);
                            break;
                        }
                    }
                }
            }
            list = out;
        }
        String sort = url.queryParameter("sort");
        if (sort != null && !sort.isEmpty()) {
            boolean descending = sort.startsWith("-");
            String key = descending ? sort.substring(1) : sort;
            list = new ArrayList<>(list);
            list.sort((a, b) -> (descending ? -1 : 1) * sortValue(a, key).compareToIgnoreCase(sortValue(b, key)));
        }
        return page(list, url, code, false);
    }

    /** The attribute to sort by, from the resource or else from a resource it links (an attendee's profile). */
    private String sortValue(Map<String, Object> resource, String key) {
        Object value = BackendData.attributes(resource).get(key);
        for (Map<String, Object> linked : linked(resource)) {
            if (value == null) value = BackendData.attributes(linked).get(key);
        }
        return value != null ? value.toString() : "";
    }

    /** One page (page[number] from 1, page[size]); links.next names the following page while there is one. */
    private MockResponse page(List<Map<String, Object>> list, HttpUrl url, String code, boolean byLastId) {
        int size = (int) Math.max(1, url.queryParameter("page[size]") != null ? BackendData.number(url.queryParameter("page[size]")) : DEFAULT_PAGE_SIZE);
        int number = (int) Math.max(1, BackendData.number(url.queryParameter("page[number]")));
        int from = byLastId ? 0 : Math.min(list.size(), (number - 1) * size);
        int to = Math.min(list.size(), from + size);
        List<Map<String, Object>> page = list.subList(from, to);
        Map<String, Object> meta = new LinkedHashMap<>();
        if (code != null) meta.put("code", code);
        meta.put("total", list.size());
        String next = null;
        if (to < list.size()) {
            next = byLastId
                    ? url.newBuilder().host("127.0.0.1").setQueryParameter("last_id", String.valueOf(page.get(page.size() - 1).get("id"))).build().toString()
                    : url.newBuilder().host("127.0.0.1").setQueryParameter("page[number]", String.valueOf(number + 1))
                    .setQueryParameter("page[size]", String.valueOf(size)).build().toString();
        }
        return document(page, true, meta, next, true);
    }

    private MockResponse object(Map<String, Object> resource, String code) {
        if (resource == null) return notFound();
        Map<String, Object> meta = null;
        if (code != null) {
            meta = new LinkedHashMap<>();
            meta.put("code", code);
        }
        return document(resource, false, meta, null, false);
    }

    private MockResponse meta(String code) {
        Map<String, Object> meta = new LinkedHashMap<>();
        meta.put("code", code);
        return document(null, false, meta, null, false);
    }

    private static MockResponse notFound() {
        return error(404, "404", "Not found", "Nothing is here.");
    }

    private static MockResponse error(int status, String code, String title, String detail) {
        return error(status, code, title, detail, null);
    }

    private static MockResponse error(int status, String code, String title, String detail, Map<String, Object> meta) {
        Map<String, Object> error = new LinkedHashMap<>();
        error.put("status", String.valueOf(status));
        error.put("code", code);
        error.put("title", title);
        error.put("detail", detail);
        if (meta != null) error.put("meta", meta);
        Map<String, Object> document = Collections.singletonMap("errors", Collections.singletonList(error));
        return new MockResponse().setResponseCode(status).setHeader("Content-Type", "application/vnd.api+json")
                .setBody(BackendData.JSON.toJson(document));
    }

    /**
     * A JSON:API document: data (one resource, a list, or none), the resources they link to in
     * "included" (and those these link to), meta, and links.next when given.
     */
    @SuppressWarnings("unchecked")
    private MockResponse document(Object resources, boolean array, Map<String, Object> meta, String next, boolean withLinks) {
        // the data set's local URLs (stream media) point at this server
        return new MockResponse().setHeader("Content-Type", "application/vnd.api+json")
                .setBody(BackendData.JSON.toJson(documentMap(resources, array, meta, next, withLinks))
                        .replace("\"http://127.0.0.1/", "\"" + getBaseUrl()));
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> documentMap(Object resources, boolean array, Map<String, Object> meta, String next, boolean withLinks) {
        List<Map<String, Object>> data = new ArrayList<>();
        if (resources instanceof List) data.addAll((List<Map<String, Object>>) resources);
        else if (resources != null) data.add((Map<String, Object>) resources);
        Map<String, Object> document = new LinkedHashMap<>();
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> r : data) out.add(plain(r));
        document.put("data", array ? out : out.isEmpty() ? null : out.get(0));
        Set<String> seen = new LinkedHashSet<>();
        for (Map<String, Object> r : data) seen.add(r.get("type") + "/" + r.get("id"));
        List<Object> included = new ArrayList<>();
        List<Map<String, Object>> pending = new ArrayList<>(data);
        for (int depth = 0; depth < 3 && !pending.isEmpty(); depth++) {
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> r : pending) {
                for (Map<String, Object> linked : linked(r)) {
                    if (seen.add(linked.get("type") + "/" + linked.get("id"))) {
                        included.add(plain(linked));
                        found.add(linked);
                    }
                }
            }
            pending = found;
        }
        if (!included.isEmpty()) document.put("included", included);
        if (meta != null) document.put("meta", meta);
        if (withLinks) document.put("links", Collections.singletonMap("next", next));
        return document;
    }

    /** The resources a resource's relationships point at, where the data set has them. */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> linked(Map<String, Object> resource) {
        List<Map<String, Object>> list = new ArrayList<>();
        Object relationships = resource.get("relationships");
        if (!(relationships instanceof Map)) return list;
        for (Object relationship : ((Map<String, Object>) relationships).values()) {
            Object linkData = relationship instanceof Map ? ((Map<String, Object>) relationship).get("data") : null;
            List<Object> identifiers = linkData instanceof List ? (List<Object>) linkData : Collections.singletonList(linkData);
            for (Object identifier : identifiers) {
                if (!(identifier instanceof Map)) continue;
                String type = String.valueOf(((Map<String, Object>) identifier).get("type"));
                String id = String.valueOf(((Map<String, Object>) identifier).get("id"));
                Map<String, Object> target = type.equals("connections") ? linkedConnections.get(id) : this.data.find(type, id);
                if (target != null) list.add(target);
            }
        }
        return list;
    }

    /** The JSON:API part of a record (its type, id, attributes and relationships). */
    private static Map<String, Object> plain(Map<String, Object> r) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("type", r.get("type"));
        out.put("id", String.valueOf(r.get("id")));
        out.put("attributes", r.get("attributes") != null ? r.get("attributes") : new LinkedHashMap<>());
        if (r.get("relationships") != null) out.put("relationships", r.get("relationships"));
        return out;
    }
}
