/*
 * Stores a person in a video room as a Realm object and presents it as an AttendeeItem for
 * attendee lists. Only the ids and a picture URL are stored. The friend, pending and own-profile
 * answers all come from the profile that getProfile looks up. The attendee status is fixed: always
 * active, never banned, with no groups.
 */
package com.zalviren.carbon.model.entity;

import com.google.gson.annotations.SerializedName;
import com.squareup.moshi.Json;
import com.zalviren.carbon.provider.helper.ProfileHelper;

import java.util.ArrayList;
import java.util.List;

import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

/**
 * Someone in a video room: the attendee id, the user and the profile shown.
 */
@RealmClass
public class VideoRoomParticipant implements RealmModel, AttendeeItem {
    @PrimaryKey
    private long id;

    @Json(name = "user_id")
    @SerializedName("user_id")
    private long userId;

    @Json(name = "picture_url")
    @SerializedName("picture_url")
    private String pictureUrl;

    @Json(name = "profile_id")
    @SerializedName("profile_id")
    private Long profileId;

    @Override
    public long getId() {
        return id;
    }

    public long getUserId() {
        return userId;
    }

    /**
     * The stored profile, or an unknown one until it is fetched.
     */
    @Override
    public Profile getProfile() {
        // Skips the lookup when profileId is null, so no lookup runs for a participant without a
        // profile.
        Profile profile = profileId != null ? ProfileHelper.getProfile(profileId) : null;
        // Falls back to an unknown placeholder profile built from profileId, or from -1 when
        // profileId is null. A null profileId therefore gives the unknown profile for -1.
        return profile != null ? profile : Profile.getUnknownProfile(profileId != null ? profileId : -1);
    }

    /**
     * Everyone in a room is an active attendee.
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
    public boolean isFriend() {
        // Each flag check calls getProfile again, so checking friend, pending and self means three
        // lookups.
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

    @Override
    public List<Group> getGroups() {
        // A new empty list on every call, never null.
        return new ArrayList<>();
    }

    @Override
    public int getListItemType() {
        // Constant list item type 2 for every participant.
        return 2;
    }
}
