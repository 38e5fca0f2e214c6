/*
 * Maps a chat conversation to and from its Firestore document: annotated fields take snake_case
 * keys, while members and unreadCount are kept off the document and filled in memory. Getters and
 * setters only move values. isVisible is the one method with logic: it compares a member's
 * recorded "deleted" action against updatedAt to decide whether that member sees the conversation
 * listed.
 */
package com.zalviren.carbon.model.chatkit;

import com.zalviren.carbon.model.chatkit.entity.Image;
import com.google.firebase.firestore.Exclude;
import com.google.firebase.firestore.PropertyName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A conversation document. actions (stored as action_map) holds, per user id, the actions each
 * member took on it ("read", "deleted"...) keyed by type, each with its "taken_at" time. members
 * and unreadCount are filled when the conversation is prepared for display.
 */
public class Conversation {

    private String id;
    private String name;
    private Image image;
    @PropertyName("member_ids")
    private List<Long> memberIds = new ArrayList<>();
    @PropertyName("member_uids")
    private List<String> memberUids = new ArrayList<>();
    @PropertyName("admin_ids")
    private List<Long> adminIds = new ArrayList<>();
    @PropertyName("typing_ids")
    private List<Long> typingIds = new ArrayList<>();
    @PropertyName("created_at")
    private long createdAt;
    @PropertyName("updated_at")
    private long updatedAt;
    @PropertyName("last_message")
    private Message lastMessage;
    @PropertyName("action_map")
    private Map<String, Map<String, Object>> actions = new HashMap<>();

    /**
     * Excluded from Firestore, so these are neither written nor read; they stay null and zero
     * until set.
     */
    @Exclude
    private ArrayList<ChatUser> members;
    @Exclude
    private int unreadCount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public List<Long> getMemberIds() {
        return memberIds;
    }

    public void setMemberIds(List<Long> memberIds) {
        this.memberIds = memberIds;
    }

    public List<String> getMemberUids() {
        return memberUids;
    }

    public void setMemberUids(List<String> memberUids) {
        this.memberUids = memberUids;
    }

    public void setAdminIds(List<Long> adminIds) {
        this.adminIds = adminIds;
    }

    public List<Long> getTypingIds() {
        return typingIds;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Message getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(Message lastMessage) {
        this.lastMessage = lastMessage;
    }

    public Map<String, Map<String, Object>> getActions() {
        return actions;
    }

    public ArrayList<ChatUser> getMembers() {
        return members;
    }

    public void setMembers(ArrayList<ChatUser> members) {
        this.members = members;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    /**
     * Deleting a conversation only records a "deleted" action for that member; it shows up for
     * them again once it is updated after that time.
     */
    public boolean isVisible(long userId) {
        // Actions are keyed by the user id as text, so the long id is turned into its decimal
        // string; a null map or no entry for the user leaves the conversation visible.
        Map<String, Object> userActions = actions != null ? actions.get(String.valueOf(userId)) : null;
        Object deleted = userActions != null ? userActions.get("deleted") : null;
        if (deleted instanceof Map) {
            Object takenAt = ((Map<?, ?>) deleted).get("taken_at");
            // A deletion hides the conversation only while its time is at or after updatedAt:
            // taken_at 100 with updatedAt 150 shows it, while taken_at 150 or 200 hides it. A
            // missing or non-numeric taken_at shows it.
            return !(takenAt instanceof Number) || ((Number) takenAt).longValue() < updatedAt;
        }
        return true;
    }
}
