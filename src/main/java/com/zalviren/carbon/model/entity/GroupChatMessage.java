package com.zalviren.carbon.model.entity;

import com.google.firebase.firestore.Exclude;
import com.google.firebase.firestore.PropertyName;

/**
 * A message of a group chat, stored in Firestore; body is encrypted there and decrypted on read.
 */
public class GroupChatMessage {
    private String id;
    @PropertyName("chat_id")
    private String chatId;
    private long attendeeId;
    private String body;
    @PropertyName("created_at")
    private long createdAt;
    @PropertyName("updated_at")
    private long updatedAt;
    /**
     * When the message was deleted; -1 while it is not.
     */
    @PropertyName("deleted_at")
    private long deletedAt;

    /**
     * How the local list should apply the message ("add", "update", …); not stored.
     */
    @Exclude
    private String updateType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getAttendeeId() {
        return attendeeId;
    }

    public void setAttendeeId(long attendeeId) {
        this.attendeeId = attendeeId;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public long getDeletedAt() {
        return deletedAt;
    }

    public void setDeletedAt(long deletedAt) {
        this.deletedAt = deletedAt;
    }

    @Exclude
    public String getUpdateType() {
        return updateType;
    }

    public void setUpdateType(String updateType) {
        this.updateType = updateType;
    }
}
