package com.zalviren.carbon.provider.helper;

/**
 * One-to-one chat (Firestore conversations and messages).
 */
public final class ChatHelper {

    private static final String MESSAGE_KEY_PREFIX = "carbon_message_";

    private ChatHelper() {
    }

    /**
     * The key prefix of a one-to-one message, made from its id.
     */
    public static String getWithPrefix(String messageId) {
        return MESSAGE_KEY_PREFIX + messageId;
    }
}
