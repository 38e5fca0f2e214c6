/*
 * Key strings for notification data, held as source-only constants, so each use compiles to a
 * plain string literal.
 */
package com.zalviren.carbon.provider.enums;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface NotificationKeys
{
    String TYPE = "type";
    String MESSAGE_ID = "message_id";
    String TITLE = "title";
    String BODY = "body";
    String URL = "url";
    String ROOT_ID = "root_id";
    String CONNECTION = "connection";
    String GROUP = "group";
    String ANNOUNCEMENT = "announcement";
    String REMINDER_ID = "reminder_id";
    String REMINDER_OPTION = "reminder_option";
    String SOUND = "sound";

    /**
     * This key contains a dot, unlike the plain snake_case keys around it.
     */
    String GOOGLE_MESSAGE_ID = "google.message_id";

    String REMINDER_EVENT_ID = "reminder_event_id";
    String REMINDER_COMPONENT_ID = "reminder_component_id";
    String REMINDER_SESSION_ID = "reminder_session_id";
    String REMINDER_SESSION_NAME = "reminder_session_name";
    String REMINDER_TIME = "reminder_time";
    String TARGET_ID = "target_id";
    String TARGET_TYPE = "target_type";
    String COMPONENT_ID = "component_id";
    String SESSIONS = "sessions";
    String SESSION_IDS = "session_ids";

    /**
     * Lookups must use these exact strings, because keys are matched as whole strings.
     */
    String LAYER = "layer";

    String CONVERSATION_ID = "conversation_id";
    /**
     * These two use camelCase, not snake_case, so lookups must spell them exactly as messageId and
     * conversationId, not as conversation_id.
     */
    String LAYER_MESSAGE_ID = "messageId";
    String LAYER_CONVERSATION_ID = "conversationId";

    String WEB_PLATFORM = "web_platform";
}
