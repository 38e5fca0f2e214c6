/*
 * Return-code strings of the same type that getRetCode() returns in the response classes. Two
 * forms appear: numeric strings such as "2101" and path-style codes such as
 * "v1/users#continue#sign-up". Since both are strings, a match needs exact text equality, so
 * "2101" does not equal "02101". Numeric codes run from four to eight digits, so no length or
 * numeric range rule holds across them.
 */
package com.zalviren.carbon.provider.enums;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ReturnCodes {

    String USER_INFO_SUCCESSFUL = "2101";
    String USERS_ME_SUCCESS = "2102";
    String CHECK_USER_GHOST_EXISTS = "2103";
    String CHECK_USER_NONE = "2104";
    String USERS_VALIDATION_FAILED = "4105";
    String USERS_CREATED_USER = "2106";
    String LOGIN_AUTHENTICATED_USER = "2107";
    String LOGIN_USER_NOT_FOUND = "4107";
    String LOGIN_USER_NOT_REGISTERED_FIREBASE = "4108";
    String USER_VALIDATION_ERROR = "4109";
    String USERS_FIREBASE_USER_NOT_FOUND = "4110";
    String RESET_PASSWORD_SENT = "2113";
    String USERS_GHOST_UPDATED = "2105";
    String CONTACT_SUCCESSFUL = "2414";

    /**
     * This block mixes five-digit and eight-digit codes with the four-digit ones above, so a
     * code's group cannot be told from its length.
     */
    String VERSION_CHECK_SUCCESSFUL = "20001";
    String REVIEW_STORED = "20003";
    String WELCOME_SIGN_UP = "20101011";
    String WELCOME_CLAIM_GHOST_USER = "20101012";
    String WELCOME_LOGIN = "20101013";
    /**
     * Path-style codes join a v1/ prefix with '#'-separated segments; compare the whole string,
     * not single segments.
     */
    String CONTINUE_STEP_SIGNUP = "v1/users#continue#sign-up";
    String CONTINUE_STEP_CLAIM_GHOST = "v1/users#continue#claim-ghost";
    String CONTINUE_STEP_LOGIN = "v1/users#continue#login";
    String CONTINUE_STEP_WEBEX_SIGNUP = "v1/users#continue#webex-signup";
    String CONTINUE_STEP_WEBEX_LOGIN = "v1/users#continue#webex-login";

    String EVENTS_USER_SUCCESS = "2301";
    String EVENTS_FEATURED_SUCCESS = "2302";
    String EVENT_DETAIL_SUCCESSFUL = "2303";
    String EVENT_OVERVIEW_SUCCESS = "2306";
    String SOCIAL_ACCOUNTS_SUCCESSFUL = "2307";
    String ATTENDEES_SUCCESSFUL = "2413";
    String WALL_POSTS_SUCCESSFUL = "21101";
    String WALL_LIKE_SUCCESSFUL = "21106";
    String WALL_COMMENT_POST_SUCCESSFUL = "21107";
    String WALL_COMMENT_DELETE_SUCCESSFUL = "21110";
    String ITEMS_SUCCESSFUL = "21001";
    String NOTE_SUCCESSFUL = "21003";
    String BOOKMARK_SUCCESSFUL = "21002";
    /**
     * This code has six digits, while ITEMS_SUCCESSFUL has five; only exact equality keeps
     * "210002" and "21001" apart.
     */
    String ITEM_SUCCESSFUL = "210002";
    String MAPS_SUCCESSFUL = "21201";
    String IDENTIFIER_SUCCESSFUL = "21301";

    String EVENT_JOIN_SUCCESSFUL = "v1/attendees#create#success";
    /**
     * This constant and EVENT_JOIN_SUCCESSFUL hold the same string, so a check against either
     * matches the same response, and a switch cannot list both as separate case labels.
     */
    String EVENT_JOIN_SUCCESSFUL_WITH_USER_UPDATE = "v1/attendees#create#success";
    String EVENT_JOIN_ATTENDEE_EMAIL_IS_NOT_FOUND_COMMUNITY = "v1/attendees#create#email_is_not_in_the_list_community";
    String EVENT_JOIN_ATTENDEE_EMAIL_IS_NOT_FOUND_EVENT = "v1/attendees#create#email_is_not_in_the_list_event";
    String EVENT_JOIN_ATTENDEE_EMAIL_IS_NOT_FOUND_CUSTOM = "v1/attendees#create#email_is_not_in_the_list_custom";
    String EVENT_JOIN_ATTENDEE_DUPLICATE = "v1/attendees#create#duplicate";
    String EVENT_JOIN_PASSPHRASE_IS_ALREADY_BEEN_USED = "v1/attendees#create#incorrect_passphrase";
    /**
     * Shares its value with EVENT_JOIN_PASSPHRASE_IS_ALREADY_BEEN_USED, so the two cannot be told
     * apart by code.
     */
    String EVENT_JOIN_PASSPHRASE_IS_INCORRECT = "v1/attendees#create#incorrect_passphrase";
    String EVENT_JOIN_UNDEFINED_PASS_TYPE = "2403";
    String EVENT_JOIN_UNDEFINED_PASS_TYPE_ANOTHER = "2411";
    String EVENT_JOIN_ATTENDEE_IS_BANNED = "v1/attendees#create#banned";
    String EVENT_JOIN_ALREADY_JOINED = "v1/attendees#create#already_joined";
    String EVENT_NOT_FOUND = "4301";
    String ACCOUNT_NOT_FOUND = "4203";
    String USER_UNAUTHORIZED = "4001";
    String USER_PERMISSION_ERROR = "4002";
    String ANNOUNCEMENTS_SUCCESSFUL = "2501";
    String SESSIONS_SUCCESSFUL = "2701";
    String JOIN_SUCCESSFUL = "2702";
    String UN_JOIN_SUCCESSFUL = "2703";
    String SESSION_NOTE_SUCCESSFUL = "2704";
    String SESSION_IS_CLOSED = "2705";
    String SESSION_IS_FULL = "4702";
    String MEETING_REQUEST_SENT = "23001";
    String MEETING_ACCEPTED = "23002";
    String ATTENDEES_EVENT_NOT_FOUND = "4404";
    String CONNECTIONS_SENT = "22004";
    String CONNECTIONS_ALREADY = "22003";
    String CONNECTIONS_ALREADY_SENT = "22002";
    String CONNECTIONS_SUCCESSFUL = "22001";
    String CONNECTIONS_ALREADY_1 = "22005";
    String CONNECTIONS_ACCEPTED = "22006";
    String CONNECTIONS_INCOMING_OUTGOING_SUCCESSFUL = "22007";
    String CONNECTION_NOT_FOUND = "42008";
    String CONNECTION_BOOKMARKED_SUCCESSFULLY = "22009";
    String CONNECTION_BOOKMARK_REMOVED_SUCCESSFULLY = "22010";
    String CONNECTIONS_NOTE_REMOVED = "22011";
    String CONNECTIONS_NOTE_ADDED = "22012";
    String CONNECTIONS_DELETED = "22013";
    String CONNECTIONS_REJECTED = "22014";
    String CONNECTIONS_PENDING_CANCELLED = "22015";
    String SESSION_CONFLICT = "2707";
    /**
     * The numeric and path-style forms differ, so a check that must accept both response formats
     * needs both constants.
     */
    String SESSION_CONFLICT_JSON_API = "v1/sessions#join#session_conflict";
    String MEETING_ACCEPTED_ALREADY = "23003";
    String MEETING_DECLINED = "23004";
    String SEARCH_CODE_FAILED_WITH_TIMEOUT = "2314";

    String LAYER_IDENTITY_TOKEN = "24001";
    String LAYER_UPDATE_OR_CREATED_USER = "24002";

    String CURRENT_TOS_SUCCESS = "25001";
    String TOS_VERSION_SAVED = "25002";

    String VIDEO_ROOM_JOIN_BANNED = "30003";
    String VIDEO_ROOM_JOIN_FULL = "30004";
}
