/*
 * A plain Firestore-mapped value object for the push notification record of one chat message.
 * Setters fill it field by field and getters expose it for serialization, with snake_case keys for
 * the id fields and the member list, while type and text keep their own names.
 */
package com.zalviren.carbon.model.chatkit.entity;

import com.google.firebase.firestore.PropertyName;

import java.util.List;

/**
 * The push_notifications document written for each sent chat message; memberIds are the
 * receivers (the sender is left out).
 */
public class NotificationPusher {

    @PropertyName("message_id")
    private String messageId;
    @PropertyName("conversation_id")
    private String conversationId;
    @PropertyName("sender_id")
    private long senderId;
    @PropertyName("sender_uid")
    private String senderUid;
    @PropertyName("member_ids")
    private List<Long> memberIds;
    private int type;
    private String text;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    /**
     * The key is repeated on the getter as well as the field, so reading and writing through this
     * property both use conversation_id; the sender and member getters below follow suit.
     */
    @PropertyName("conversation_id")
    public String getConversationId() {
        return conversationId;
    }

    @PropertyName("sender_id")
    public long getSenderId() {
        return senderId;
    }

    @PropertyName("sender_uid")
    public String getSenderUid() {
        return senderUid;
    }

    @PropertyName("member_ids")
    public List<Long> getMemberIds() {
        return memberIds;
    }

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public void setSenderId(long senderId) {
        this.senderId = senderId;
    }

    public void setSenderUid(String senderUid) {
        this.senderUid = senderUid;
    }

    public void setMemberIds(List<Long> memberIds) {
        this.memberIds = memberIds;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setText(String text) {
        this.text = text;
    }
}
