/*
 * Holds string constants for Firebase Realtime Database paths: version segments, the slash path
 * delimiter, node names for event and user data, and keys for connection and clock-offset lookups.
 * Like the Firestore key holder, it is a source-retention annotation type used only as a container
 * for implicit public static final constants.
 */
package com.zalviren.carbon.provider.enums.realtime;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface RealtimeCommonKeys {

    /*
    Common
     */
    String V4 = "v4";
    String V5 = "v5";
    String V6 = "v6";

    /**
     * The leading dot matches the special .info location that Firebase Realtime Database reserves
     * for client state such as connection status.
     */
    String INFO = ".info";
    String DELIMITER = "/";

    String USER = "user";
    String EVENT = "event";
    String ITEM = "item";
    String SET = "set";

    String SESSION = "session";
    String SESSION_JOIN = "session_join";

    String MEETING = "meeting";

    String COMPONENT = "component";
    /**
     * The value is plain block, without a lobby prefix.
     */
    String LOBBY_BLOCK = "block";
    String LOBBY_BLOCK_CONTENT = "block_content";
    String BANNER = "banner";
    String ANNOUNCEMENT = "announcement";
    String SESSION_DETAIL = "session_detail";
    String VIDEO_ROOM = "video_room";
    String VIDEO_ROOM_DETAIL = "video_room_detail";

    String MAP = "map";
    String REGION = "region";
    String POLL_RESULTS = "poll_results";
    String CATEGORY = "category";
    String TRACK = "track";
    String BOARD = "board";
    String USER_DEPENDENT = "user_dependent";
    String EVENT_DEPENDENT = "event_dependent";

    String CONNECTION = "connection";
    String HARD_REFRESH = "hard_refresh";
    /**
     * Camel case, unlike the other values, because it must match the serverTimeOffset child under
     * .info exactly.
     */
    String SERVER_TIME_OFFSET = "serverTimeOffset";

    /*
    Node
     */
    /*Event*/
    String COMMENT = "comment";
    String SHAKE = "shake";
    String ALL = "all";
    String ATTENDEE = "attendee";
    String POST = "post";
    String POST_COMMENT = "post_comment";
    String POST_LIKE = "post_like";
    String ACCOUNT = "account";
    String SOCIAL_ACCOUNT = "social_account";
    String QA = "qa";
    String POLLING = "polling";
    String LOBBY = "lobby";
    String SESSION_RATING = "session_rating";
    String WEB_ITEM = "web_item";

    String LAST_UPDATED_AT = "last_updated_at";

    /*User*/
    String GROUP = "group";
    String LIVE_STREAM = "live_stream";
    String SINGLE_ITEM = "single_item";
    String NOTIFY_USER = "notify_user";
}
