package com.zalviren.carbon.provider.helper;

/**
 * Group chat messages (session, live stream, item and video room chats).
 */
public final class GroupChatHelper {

    private GroupChatHelper() {
    }

    /**
     * The key prefix of a group chat message: the chat's timestamp joined with the message's
     * creation time, both known to every reader of the chat.
     */
    public static String getPrefix(long timestamp, long createdAt) {
        return timestamp + "_" + createdAt;
    }
}
