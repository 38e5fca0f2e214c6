/*
 * Holds string constants for Firestore collection and field names and for key delimiters, grouped
 * under comment headers into common, field, relation, chat, video chat, meetup, user, location and
 * file keys. Being fields of an annotation type, each is implicitly public, static and final, so
 * each is a compile-time constant.
 */
package com.zalviren.carbon.provider.enums.firestore;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * With SOURCE retention the annotation itself is dropped at compile time; the type serves only as
 * a holder for its constants.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface FirestoreCommonKeys {

    /*
    Common
     */
    String KEY_PREFIX = "asmrocks";

    String ID = "id";
    /**
     * An underscore, unlike DELIMITER further down, which is a dot; mixing the two up changes any
     * key assembled from them.
     */
    String ID_DELIMITER = "_";

    String ADMIN_IDS = "admin_ids";
    String EVENT_BASED = "event_based";

    String ITEM_ID = "item_id";
    String LIVE_STREAM_ID = "live_stream_id";

    String EVENTS = "events";
    String ACTION_MAP = "action_map";
    String ATTENDEE_IDS = "attendee_ids";

    String DELIMITER = ".";

    String NOT_DELETED_LIST = "not_deleted_list";

    /*
    Fields
     */
    String CREATED_AT = "created_at";
    String UPDATED_AT = "updated_at";
    String DELETED_AT = "deleted_at";
    String TIMESTAMP = "timestamp";

    /*
    Relation
     */
    String RELATIONS = "relations";

    String SOURCE_ID = "source_id";
    String TARGET_ID = "target_id";

    /*
    Chat
     */

    String CHAT = "chat";
    String GROUP_CHATS = "group_chats";
    String CONVERSATIONS = "conversations";
    String CHAT_ID = "chat_id";
    String CONVERSATION_ID = "conversation_id";

    /**
     * The name says chat users but the stored value is just users, so search by value when tracing
     * where this key is written.
     */
    String CHAT_USERS = "users";

    String IS_RESPONDED = "is_responded";
    String MESSAGES = "messages";
    String GROUP_CHAT_MESSAGES = "group_chat_messages";
    String MESSAGE_ID = "message_id";
    String SENDER_ID = "sender_id";
    /**
     * A separate key from SENDER_ID above; the two values differ, so they name two different
     * fields.
     */
    String SENDER_UID = "sender_uid";

    String LAST_MESSAGE = "last_message";
    String TEXT = "text";
    String TYPE = "type";
    String MEMBER_IDS = "member_ids";
    String MEMBER_UIDS = "member_uids";
    String FIREBASE_ID = "firebase_id";

    String NOT_READ_IDS = "not_read_ids";
    String NOT_RECEIVED_IDS = "not_received_ids";
    String TYPING_IDS = "typing_ids";

    String USER_TIMESTAMP = "user_timestamp";
    String MUTED_USER_IDS = "muted_user_ids";

    /*
    Video Chat
     */
    String VIDEO_ROOM_ID = "video_room_id";
    String VIDEO_CHAT = "video_chat";
    /**
     * The value is the generic status, not one prefixed with video chat.
     */
    String VIDEO_CHAT_STATUS = "status";

    String TIME_SOLVERS = "time_solvers";

    /*
    Meetup
     */
    String MEMBER_ID = "member_id";
    String MEETING = "meeting";
    String DURATION = "duration";
    String PROFILE_ID = "profile_id";

    String SESSION_ID = "session_id";
    String PUSH_NOTIFICATIONS = "push_notifications";
    String TITLE = "title";
    String IMAGE = "image";
    String NAME = "name";


    /*
    User
     */
    String ONLINE = "online";
    String FIRST_NAME = "first_name";
    String LAST_NAME = "last_name";
    String PICTURE_URL = "picture_url";

    /*
    Location
     */
    String LOCATION = "location";
    String LATITUDE = "latitude";
    String LONGITUDE = "longitude";
    String TIMEZONE = "timezone";

    /*
    File
     */
    String VIDEO = "video";
    String TAKEN_AT = "taken_at";
    String URL = "url";
    String COMPANY = "company";
    String NOTE = "note";
    String START_TIME = "start_time";
    String RESULT = "result";
}
