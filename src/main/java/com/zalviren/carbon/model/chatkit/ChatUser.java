package com.zalviren.carbon.model.chatkit;

import com.zalviren.carbon.model.chatkit.entity.Image;
import com.google.firebase.firestore.Exclude;
import com.google.firebase.firestore.PropertyName;

/**
 * A chat participant. It is merged into the user's document in "users" (keyed by getId(), the
 * user id as text), so only the online flag is written next to the user's own id; name and
 * avatar are filled from the profile when read.
 */
public class ChatUser {

    @Exclude
    private String id;
    @PropertyName("id")
    private long primaryId;
    @Exclude
    private String name;
    @Exclude
    private Image avatar;
    private boolean online;

    public ChatUser() {
    }

    public ChatUser(long primaryId) {
        this.primaryId = primaryId;
        this.id = String.valueOf(primaryId);
    }

    public String getId() {
        return id;
    }

    public long getPrimaryId() {
        return primaryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAvatar(Image avatar) {
        this.avatar = avatar;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }
}
