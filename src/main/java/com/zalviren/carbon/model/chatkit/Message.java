package com.zalviren.carbon.model.chatkit;

import com.zalviren.carbon.model.chatkit.entity.Image;
import com.zalviren.carbon.model.chatkit.entity.Video;
import com.zalviren.carbon.model.entity.Meeting;
import com.google.firebase.firestore.Exclude;
import com.google.firebase.firestore.PropertyName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A chat message document. Types: 1 text, 2 image, 5 video, 6 nothing to encrypt. The id lists
 * hold the members who have not received / read / deleted it yet. actions holds, per user id,
 * the actions taken on it keyed by their "type".
 */
public class Message {

    private String id;
    @PropertyName("sender_id")
    private long senderId;
    private int type;
    private String text;
    private Image image;
    private Video video;
    private Meeting meeting;
    @PropertyName("created_at")
    private long createdAt;
    @PropertyName("updated_at")
    private long updatedAt;
    @PropertyName("not_received_ids")
    private List<Long> notReceivedIds = new ArrayList<>();
    @PropertyName("not_read_ids")
    private List<Long> notReadIds = new ArrayList<>();
    @PropertyName("not_deleted_list")
    private List<Long> notDeletedList = new ArrayList<>();
    private Map<String, Map<String, Object>> actions = new HashMap<>();

    @Exclude
    private ChatUser user;
    @Exclude
    private boolean decrypted;

    public Message() {
    }

    /**
     * A new message, updated when created: the members in notYetIds have neither received nor
     * read it yet, and all memberIds still see it (none has deleted it).
     */
    public Message(String id, long senderId, int type, long createdAt, List<Long> notYetIds, List<Long> memberIds) {
        this.id = id;
        this.senderId = senderId;
        this.type = type;
        this.createdAt = createdAt;
        this.updatedAt = createdAt;
        this.notReceivedIds = new ArrayList<>(notYetIds);
        this.notReadIds = new ArrayList<>(notYetIds);
        this.notDeletedList = new ArrayList<>(memberIds);
    }

    public String getId() {
        return id;
    }

    public long getSenderId() {
        return senderId;
    }

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public Video getVideo() {
        return video;
    }

    public Meeting getMeeting() {
        return meeting;
    }

    public void setMeeting(Meeting meeting) {
        this.meeting = meeting;
    }

    public long getCreatedAtLong() {
        return createdAt;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public List<Long> getNotReceivedIds() {
        return notReceivedIds;
    }

    public List<Long> getNotReadIds() {
        return notReadIds;
    }

    public void removeNotReceivedId(long userId) {
        notReceivedIds.remove(Long.valueOf(userId));
    }

    public void removeNotReadId(long userId) {
        notReadIds.remove(Long.valueOf(userId));
    }

    /**
     * Deletion is per user: a message stays visible to the members still in not_deleted_list.
     */
    public boolean isNotDeleted(long userId) {
        return notDeletedList.contains(userId);
    }

    /**
     * Stores the action under the user's id and the action's "type", replacing an earlier one of
     * that type.
     */
    public void addAction(Map<String, Object> action, long userId) {
        String key = String.valueOf(userId);
        Map<String, Object> userActions = actions.get(key);
        if (userActions == null) {
            userActions = new HashMap<>();
            actions.put(key, userActions);
        }
        userActions.put(String.valueOf(action.get("type")), action);
    }

    public void setUser(ChatUser user) {
        this.user = user;
    }

    public boolean isDecrypted() {
        return decrypted;
    }

    public void setDecrypted(boolean decrypted) {
        this.decrypted = decrypted;
    }
}
