package com.zalviren.carbon.model.entity;

import com.zalviren.carbon.model.entity.jsonapi.MiniAttendeeJsonApi;
import com.google.gson.annotations.SerializedName;
import com.squareup.moshi.Json;
import com.zalviren.carbon.provider.enums.AttendeeStatusType;
import com.zalviren.carbon.provider.helper.AttendeeHelper;
import com.zalviren.carbon.provider.helper.ProfileHelper;

import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.annotations.Ignore;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

/**
 * The short form of an attendee, stored per place it shows up in (parentType "event", "post"…,
 * parentId); its key joins those with the attendee id. Its profile is stored on its own.
 */
@RealmClass
public class MiniAttendee implements RealmModel, AttendeeItem {
    @PrimaryKey
    private String id;

    @Index
    @Json(name = "parent_type")
    @SerializedName("parent_type")
    private String parentType;

    @Index
    @Json(name = "event_id")
    @SerializedName("event_id")
    private long eventId;

    @Index
    @Json(name = "parent_id")
    @SerializedName("parent_id")
    private long parentId;

    @Index
    @Json(name = "attendee_id")
    @SerializedName("attendee_id")
    private long attendeeId;

    @Index
    @Json(name = "profile_id")
    @SerializedName("profile_id")
    private long profileId;

    private String status;
    private String visibility;

    /**
     * The profile that came with the attendee; not stored here.
     */
    @Ignore
    private Profile profile;

    @Ignore
    private int listItemType = 2;

    public MiniAttendee() {
    }

    public MiniAttendee(String parentType, Long eventId, Long parentId, Long attendeeId, Long profileId,
                        String status, String visibility) {
        this.id = AttendeeHelper.prepareIdForMiniAttendee(parentType, eventId, parentId, attendeeId);
        this.parentType = parentType;
        this.eventId = eventId;
        this.parentId = parentId;
        this.attendeeId = attendeeId;
        this.profileId = profileId;
        this.status = status;
        this.visibility = visibility;
    }

    /**
     * The attendee id (the stored key is the composite id).
     */
    @Override
    public long getId() {
        return attendeeId;
    }

    public long getAttendeeId() {
        return attendeeId;
    }

    public long getProfileId() {
        return profileId;
    }

    /**
     * The profile that came with it, else the stored one, else an unknown profile.
     */
    @Override
    public Profile getProfile() {
        if (profile != null) {
            return profile;
        }
        try (Realm realm = Realm.getDefaultInstance()) {
            return getProfile(realm);
        }
    }

    public Profile getProfile(Realm realm) {
        if (profile != null) {
            return profile;
        }
        Profile storedProfile = ProfileHelper.getProfile(realm, profileId);
        return storedProfile != null ? storedProfile : Profile.getUnknownProfile(profileId);
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
        if (profile != null) {
            this.profileId = profile.getId();
        }
    }

    public ProfileHolder getProfileHolder() {
        return new ProfileHolder(getProfile());
    }

    @Override
    public boolean isActive() {
        return AttendeeStatusType.ACTIVE.equals(status);
    }

    @Override
    public boolean isBanned() {
        return AttendeeStatusType.BANNED.equals(status);
    }

    @Override
    public boolean isFriend() {
        return getProfile().isFriend();
    }

    @Override
    public boolean isPending() {
        return getProfile().isPending();
    }

    @Override
    public boolean isSourceMyself() {
        return getProfile().isSourceMyself();
    }

    /**
     * The short form carries no groups.
     */
    @Override
    public List<Group> getGroups() {
        return new ArrayList<>();
    }

    @Override
    public int getListItemType() {
        return listItemType;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MiniAttendee && id != null && id.equals(((MiniAttendee) o).id);
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    // Reads MiniAttendeeJsonApi: getEventId() long, getStatus(), getVisibility() (attributes),
    // getProfile() a BaseMiniProfileJsonApiModel (relationship).

    /**
     * One entry per attendee with an id, placed under parentType/parentId; the profile that came
     * with it is kept on the entry.
     */
    public static List<MiniAttendee> fromJsonApi(List<MiniAttendeeJsonApi> inputJsonApiList, String parentType, long parentId) {
        List<MiniAttendee> miniAttendeeList = new ArrayList<>();
        if (inputJsonApiList != null) {
            for (MiniAttendeeJsonApi jsonApi : inputJsonApiList) {
                if (jsonApi != null && com.drarerex.frame.provider.utils.TextUtilsFrame.isNotEmpty(jsonApi.getId())) {
                    Profile profile = Profile.fromMiniJsonApi(jsonApi.getProfile());
                    MiniAttendee miniAttendee = new MiniAttendee(parentType, jsonApi.getEventId(), parentId,
                            Long.parseLong(jsonApi.getId()), profile.getId(), jsonApi.getStatus(), jsonApi.getVisibility());
                    miniAttendee.setProfile(profile);
                    miniAttendeeList.add(miniAttendee);
                }
            }
        }
        return miniAttendeeList;
    }
}
