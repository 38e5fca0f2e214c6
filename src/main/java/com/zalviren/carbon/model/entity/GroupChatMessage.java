package com.zalviren.carbon.model.entity;

import com.google.firebase.firestore.Exclude;

/**
 * A message of a group chat, stored in Firestore; body is encrypted there and decrypted on read.
 */
public class GroupChatMessage {
    private String id;
    private long attendeeId;
    private String body;
    private long createdAt;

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

    @Exclude
    public String getUpdateType() {
        return updateType;
    }

    public void setUpdateType(String updateType) {
        this.updateType = updateType;
    }
}
