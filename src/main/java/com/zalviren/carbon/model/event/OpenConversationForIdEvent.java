/*
 * Carries one conversation id string, fixed at construction and returned unchanged by its getter.
 */
package com.zalviren.carbon.model.event;

public class OpenConversationForIdEvent {

    private final String conversationId;

    public OpenConversationForIdEvent(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getConversationId() {
        return conversationId;
    }
}
