package com.zalviren.carbon.model.entity.jsonapi;

import com.zalviren.carbon.model.entity.Profile;
import com.squareup.moshi.Json;

import java.util.ArrayList;
import java.util.List;

import moe.banana.jsonapi2.HasMany;
import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * JSON:API resource "users": email, Firebase id, deleted flag and the related profiles.
 */
@JsonApi(type = "users")
public class UserJsonApi extends Resource {

    private String email;

    @Json(name = "firebase_id")
    private String firebaseId;

    @Json(name = "is_deleted")
    private boolean isDeleted;

    private HasMany<ProfileJsonApi> profiles;

    public String getEmail() {
        return email;
    }

    public String getFirebaseId() {
        return firebaseId;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    /**
     * The related profiles found in the document, as entities; empty without the relationship.
     */
    public List<Profile> getProfileList() {
        return Profile.fromJsonApi(profiles != null ? profiles.get(getDocument()) : new ArrayList<ProfileJsonApi>());
    }
}
