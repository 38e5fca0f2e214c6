/*
 * Connection is the stored Realm record of the user's link with one other user, keyed by that
 * user's id. It also serves as an AttendeeItem, so connection rows can appear in attendee lists.
 * Its state lives in the single status string: isFriend and isPending compare it with the two
 * constants, and setFriend and setPending rewrite it. A Connection is built from a ConnectionV2,
 * from a ConnectionJsonApi, or as a new pending request from two User objects, and meetings are
 * attached afterwards through setMeetings or addMeeting. Equality and hash use id alone.
 */
package com.zalviren.carbon.model.entity;

import com.google.gson.annotations.SerializedName;
import com.squareup.moshi.Json;
import com.zalviren.carbon.model.entity.jsonapi.ConnectionJsonApi;
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl;

import java.util.ArrayList;
import java.util.List;

import io.realm.RealmList;
import io.realm.RealmModel;
import io.realm.annotations.Ignore;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

/**
 * The user's connection with another user (user), keyed by that user's id. sourceId sent the
 * request to targetId; status is "pending" until accepted.
 */
@RealmClass
public class Connection implements RealmModel, AttendeeItem {
    /**
     * These are the two status values the class compares against. Any other string, or null,
     * counts as neither friend nor pending.
     */
    public static final String STATUS_PENDING = "pending";
    public static final String STATUS_ACCEPTED = "accepted";

    @PrimaryKey
    private long id;

    private String status;

    @Index
    @Json(name = "source_id")
    @SerializedName("source_id")
    private long sourceId;

    @Index
    @Json(name = "target_id")
    @SerializedName("target_id")
    private long targetId;

    @Json(name = "connected_at")
    @SerializedName("connected_at")
    private long connectedAt;

    private User user;
    private String note;
    private boolean bookmark;

    @Json(name = "has_note")
    @SerializedName("has_note")
    private boolean hasNote;

    /**
     * The events I share with this user, which are my events too: deleting a connection keeps them.
     */
    @Json(name = "events_together")
    @SerializedName("events_together")
    @RealmInteractorImpl.SkipDelete
    private RealmList<Event> eventsTogether;

    private RealmList<Exchange> exchanges;

    /**
     * The meetings with this user, gathered from the meeting list.
     */
    private RealmList<Meeting> meetings = new RealmList<>();

    @Ignore
    private int listItemType = 2;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * The other user's master profile.
     */
    @Override
    public Profile getProfile() {
        // Without a user this returns Profile.getUnknownProfile() instead of reading the profile
        // through null.
        return user != null ? user.getProfile() : Profile.getUnknownProfile();
    }

    public long getConnectedAt() {
        return connectedAt;
    }

    public List<Event> getEventsTogether() {
        return eventsTogether;
    }

    /**
     * The given list is copied into a fresh RealmList so Realm can store it. A null argument sets
     * the field to null instead of an empty list.
     */
    public void setEventsTogether(List<Event> eventsTogether) {
        if (eventsTogether == null) {
            this.eventsTogether = null;
        } else {
            this.eventsTogether = new RealmList<>();
            this.eventsTogether.addAll(eventsTogether);
        }
    }

    public List<Exchange> getExchanges() {
        return exchanges;
    }

    public List<Meeting> getMeetings() {
        return meetings;
    }

    /**
     * This replaces rather than merges: the previous meetings are dropped and the given ones are
     * copied into a new RealmList.
     */
    public void setMeetings(List<Meeting> meetings) {
        this.meetings = new RealmList<>();
        this.meetings.addAll(meetings);
    }

    /**
     * Creates the list when meetings is null, then appends without checking for duplicates, so
     * adding the same meeting twice keeps two entries.
     */
    public void addMeeting(Meeting meeting) {
        if (meetings == null) {
            meetings = new RealmList<>();
        }
        meetings.add(meeting);
    }

    public boolean hasMeeting() {
        return meetings != null && !meetings.isEmpty();
    }

    public boolean hasNote() {
        return hasNote;
    }

    public boolean isBookmarked() {
        return bookmark;
    }

    @Override
    public boolean isFriend() {
        return STATUS_ACCEPTED.equals(status);
    }

    /**
     * Passing false only clears an accepted status. For example, status "pending" stays "pending"
     * after setFriend(false), while "accepted" becomes null.
     */
    public void setFriend(boolean friend) {
        if (friend) {
            status = STATUS_ACCEPTED;
        } else if (isFriend()) {
            status = null;
        }
    }

    @Override
    public boolean isPending() {
        return STATUS_PENDING.equals(status);
    }

    /**
     * Passing false only clears a pending status, so an accepted connection stays accepted after
     * setPending(false).
     */
    public void setPending(boolean pending) {
        if (pending) {
            status = STATUS_PENDING;
        } else if (isPending()) {
            status = null;
        }
    }

    /**
     * The other user (whose id keys the connection) is the target, so the user sent the request.
     */
    @Override
    public boolean isSourceMyself() {
        // For example, a connection keyed by user 7 with targetId 7 and sourceId 3 gives true;
        // with sourceId 7 and targetId 3 it gives false.
        return targetId == id;
    }

    @Override
    public int getListItemType() {
        return listItemType;
    }

    /**
     * A connection row is always shown as an active, unbanned person without groups.
     */
    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public boolean isBanned() {
        return false;
    }

    @Override
    public List<Group> getGroups() {
        return new ArrayList<>();
    }

    /**
     * Only the scalar fields and user are copied from the ConnectionV2. eventsTogether stays null
     * and meetings stays the empty list set by its initializer.
     */
    public static Connection fromConnectionV2(ConnectionV2 connectionV2) {
        Connection connection = new Connection();
        connection.id = connectionV2.getId();
        connection.status = connectionV2.getStatus();
        connection.sourceId = connectionV2.getSourceId();
        connection.targetId = connectionV2.getTargetId();
        connection.connectedAt = connectionV2.getConnectedAt();
        connection.user = connectionV2.getUser();
        connection.note = connectionV2.getNote();
        connection.bookmark = connectionV2.getBookmark();
        connection.hasNote = connectionV2.getHasNote();
        return connection;
    }

    /**
     * The id is parsed with Long.parseLong, so a null connectionJsonApi, or a null or non-numeric
     * id, throws here instead of giving null.
     */
    public static Connection fromConnectionJsonApi(ConnectionJsonApi connectionJsonApi) {
        Connection connection = new Connection();
        connection.id = Long.parseLong(connectionJsonApi.getId());
        connection.status = connectionJsonApi.getStatus();
        connection.sourceId = connectionJsonApi.getSourceId();
        connection.targetId = connectionJsonApi.getTargetId();
        connection.connectedAt = connectionJsonApi.getConnectedAt();
        connection.user = User.fromJsonApi(connectionJsonApi.getUser());
        connection.note = connectionJsonApi.getNote();
        connection.bookmark = connectionJsonApi.isBookmark();
        connection.hasNote = connectionJsonApi.getHasNote();
        // This goes through setEventsTogether, which copies into a RealmList. Event.fromJsonApi
        // gives an empty list for a null input, so here eventsTogether ends up empty rather than
        // null.
        connection.setEventsTogether(Event.fromJsonApi(connectionJsonApi.getEventsTogether()));
        return connection;
    }

    /**
     * A pending request between the user and currentUser, keyed by the other user's id; null
     * without a user.
     */
    public static Connection fromUser(User user, User currentUser, Boolean isIncoming) {
        if (user == null || currentUser == null) {
            return null;
        }
        Connection connection = new Connection();
        connection.id = user.getId();
        connection.user = user;
        connection.status = STATUS_PENDING;
        // Boolean.TRUE.equals treats a null isIncoming as outgoing. For example, with user 7 and
        // current user 3, incoming gives source 7 and target 3. Otherwise it gives source 3 and
        // target 7, and since id is 7 that makes isSourceMyself true.
        if (Boolean.TRUE.equals(isIncoming)) {
            connection.sourceId = user.getId();
            connection.targetId = currentUser.getId();
        } else {
            connection.sourceId = currentUser.getId();
            connection.targetId = user.getId();
        }
        return connection;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Connection && ((Connection) o).id == id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }
}
