/*
 * Stores an event attendee in Realm and builds it from its JSON:API form. The Realm fields hold
 * the profile, groups and optional connection, and the status and relationship checks are answered
 * from them. The event and the attendee component are not stored on the object: getEvent and
 * getComponent look them up by eventId on each call. The fromJsonApi methods convert parsed
 * payloads, and equality goes by id alone.
 */
package com.zalviren.carbon.model.entity;

import com.drarerex.frame.provider.utils.TextUtilsFrame;
import com.zalviren.carbon.model.entity.jsonapi.AttendeeJsonApi;
import java.util.ArrayList;
import com.google.gson.annotations.SerializedName;
import com.squareup.moshi.Json;
import com.zalviren.carbon.model.base.GlobalSearchItem;
import com.zalviren.carbon.model.base.WhatsUpItem;
import com.zalviren.carbon.provider.enums.AttendeeStatusType;
import com.zalviren.carbon.provider.helper.AttendeeHelper;
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl;

import java.util.List;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmModel;
import io.realm.annotations.Ignore;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

/**
 * An attendee of an event: a profile with its status ("active", "inactive", "banned"), visibility
 * and groups. An Attendee with id -1 and listItemType 1 stands as a letter header.
 */
@RealmClass
public class Attendee implements RealmModel, AttendeeItem, GlobalSearchItem, WhatsUpItem {
    /**
     * Realm's primary key; equals and hashCode also rest on it alone.
     */
    @PrimaryKey
    private long id;

    @Index
    @Json(name = "event_id")
    @SerializedName("event_id")
    private long eventId;

    /**
     * The person's profile, which is also their user's (the session's, a connection's): deleting an
     * attendee keeps it.
     */
    @RealmInteractorImpl.SkipDelete
    private Profile profile;
    private String status;
    private String visibility;

    @Json(name = "group_ids")
    @SerializedName("group_ids")
    private RealmList<Long> groupIds;

    /**
     * The event's groups, shared by its attendees: deleting an attendee keeps them.
     */
    @RealmInteractorImpl.SkipDelete
    private RealmList<Group> groups;

    /**
     * The user's connection with this attendee's user, when there is one. It is one of the user's
     * connections (with the events together): deleting an attendee keeps it.
     */
    @RealmInteractorImpl.SkipDelete
    private Connection connection;

    /**
     * Ignored by Realm, so it is never stored: every attendee read back or parsed is an entry (2)
     * until setListItemType changes it, e.g. to 1 for a letter header.
     */
    @Ignore
    private int listItemType = 2;

    public Attendee() {
    }

    public Attendee(Long id) {
        this.id = id;
    }

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getEventId() {
        return eventId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public Event getEvent() {
        // Opens the default realm just for this lookup, and try-with-resources closes it on
        // return. The found event is therefore copied out first; otherwise the returned object
        // would belong to a closed realm. Returns null when no event with eventId is stored.
        try (Realm realm = Realm.getDefaultInstance()) {
            Event event = realm.where(Event.class).equalTo("id", eventId).findFirst();
            return event != null ? realm.copyFromRealm(event) : null;
        }
    }

    @Override
    public Profile getProfile() {
        return profile;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<Long> getGroupIds() {
        return groupIds;
    }

    @Override
    public List<Group> getGroups() {
        return groups;
    }

    public Connection getConnection() {
        return connection;
    }

    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    @Override
    public boolean isActive() {
        // The constant is the receiver, so a null status returns false rather than throwing.
        return AttendeeStatusType.ACTIVE.equals(status);
    }

    @Override
    public boolean isBanned() {
        return AttendeeStatusType.BANNED.equals(status);
    }

    @Override
    public boolean isFriend() {
        // Without a connection the attendee is neither friend, pending, nor self-sourced; each of
        // the three checks returns false.
        return connection != null && connection.isFriend();
    }

    @Override
    public boolean isPending() {
        return connection != null && connection.isPending();
    }

    @Override
    public boolean isSourceMyself() {
        return connection != null && connection.isSourceMyself();
    }

    @Override
    public int getListItemType() {
        return listItemType;
    }

    public void setListItemType(int listItemType) {
        this.listItemType = listItemType;
    }

    /**
     * The attendee component of the attendee's event.
     */
    public Component getComponent(Realm realm) {
        // The component is found through the event, not a stored component id, using the realm the
        // caller passes.
        return AttendeeHelper.getAttendeeComponentOfEvent(realm, eventId);
    }

    public Component getComponent() {
        return AttendeeHelper.getAttendeeComponentOfEvent(eventId);
    }

    @Override
    public int getSearchItemType() {
        return 3;
    }

    @Override
    public long getComponentId() {
        // Looks the component up on each call; 0 stands for no attendee component found for the
        // event.
        Component component = getComponent();
        return component != null ? component.getId() : 0;
    }

    @Override
    public int getWhatsUpType() {
        return 2;
    }

    @Override
    public boolean equals(Object o) {
        // Two attendees with the same id are equal whatever their other fields, so a detached copy
        // equals the stored one; hashCode hashes the same id to stay consistent.
        return o instanceof Attendee && ((Attendee) o).id == id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }

    // Reads AttendeeJsonApi: getEventId() long, getStatus(), getVisibility(), getGroupIds()
    // List<Long>, getGroups() List<Group> (attributes), getProfile() ProfileJsonApi (relationship).

    /**
     * Null for a null input or an empty id. A non-numeric id throws from parseLong.
     */
    public static Attendee fromJsonApi(AttendeeJsonApi jsonApi) {
        if (jsonApi == null || !TextUtilsFrame.isNotEmpty(jsonApi.getId())) {
            return null;
        }
        Attendee attendee = new Attendee(Long.parseLong(jsonApi.getId()));
        attendee.eventId = jsonApi.getEventId();
        attendee.status = jsonApi.getStatus();
        attendee.visibility = jsonApi.getVisibility();
        // Both lists are always non-null here: a missing list from the payload becomes an empty
        // RealmList.
        attendee.groupIds = toRealmList(jsonApi.getGroupIds());
        attendee.groups = toRealmList(jsonApi.getGroups());
        attendee.profile = Profile.fromJsonApi(jsonApi.getProfile());
        // The connection is set only when the payload has one; otherwise it stays null and the
        // relationship checks return false.
        if (jsonApi.getConnection() != null) {
            attendee.connection = Connection.fromConnectionJsonApi(jsonApi.getConnection());
        }
        return attendee;
    }

    public static List<Attendee> fromJsonApi(List<AttendeeJsonApi> inputJsonApiList) {
        // Never returns null; null or id-less entries are dropped and the rest keep their order.
        List<Attendee> attendeeList = new ArrayList<>();
        if (inputJsonApiList != null) {
            for (AttendeeJsonApi jsonApi : inputJsonApiList) {
                Attendee attendee = fromJsonApi(jsonApi);
                if (attendee != null) {
                    attendeeList.add(attendee);
                }
            }
        }
        return attendeeList;
    }

    private static <T> RealmList<T> toRealmList(List<T> list) {
        // A RealmList made this way is unmanaged: it holds the given elements in memory until the
        // attendee is saved.
        RealmList<T> realmList = new RealmList<>();
        if (list != null) {
            realmList.addAll(list);
        }
        return realmList;
    }
}
