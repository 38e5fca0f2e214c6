/*
 * Holds one wall post for Realm. fromJsonApi copies the attributes of a PostJsonApi and wraps the
 * mini profile from its relationship in a ProfileHolder. That holder is not stored; only profileId
 * is, so a post read back from Realm finds its author through the lookup in getProfileHolder.
 * Comments and liker attendees start empty and are filled through their set and add methods, which
 * keep one comment per id and skip likers already held. Counts and the user's own flags have
 * setters.
 */
package com.zalviren.carbon.model.entity;

import com.drarerex.frame.provider.utils.TextUtilsFrame;
import com.zalviren.carbon.model.entity.jsonapi.PostJsonApi;
import java.util.ArrayList;
import com.google.gson.annotations.SerializedName;
import com.squareup.moshi.Json;
import com.zalviren.carbon.provider.helper.ProfileHelper;

import java.util.List;

import io.realm.RealmList;
import io.realm.RealmModel;
import io.realm.annotations.Ignore;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

/**
 * A wall post of attendee attendeeId (profile profileId), optionally linked to something
 * (linkType/linkId). isLiked, isCommented and isReporting are the user's own interactions.
 */
@RealmClass
public class Post implements RealmModel {
    @PrimaryKey
    private long id;

    @Json(name = "event_id")
    @SerializedName("event_id")
    private long eventId;

    @Json(name = "component_id")
    @SerializedName("component_id")
    private long componentId;

    @Json(name = "attendee_id")
    @SerializedName("attendee_id")
    private long attendeeId;

    @Json(name = "profile_id")
    @SerializedName("profile_id")
    private long profileId;

    private String caption;

    @Json(name = "picture_url")
    @SerializedName("picture_url")
    private String pictureUrl;

    @Index
    @Json(name = "created_at")
    @SerializedName("created_at")
    private long createdAt;

    @Json(name = "link_type")
    @SerializedName("link_type")
    private String linkType;

    /**
     * Boxed, so having no linked item can be stored as null. linkType names the kind of thing
     * linked.
     */
    @Json(name = "link_id")
    @SerializedName("link_id")
    private Long linkId;

    @Json(name = "comment_count")
    @SerializedName("comment_count")
    private int commentCount;

    @Json(name = "like_count")
    @SerializedName("like_count")
    private int likeCount;

    /**
     * The user's own like, comment and report flags are indexed, so Realm queries that filter on
     * them can use the index.
     */
    @Index
    private boolean isLiked;

    @Index
    private boolean isCommented;

    @Index
    private boolean isReporting;

    private RealmList<Comment> comments = new RealmList<>();

    /**
     * addLikerAttendee keeps duplicates out through MiniAttendee.equals. Two entries match only
     * when their non-null composite ids are equal, and an entry with a null id matches nothing, so
     * it is always added.
     */
    @Json(name = "liker_attendees")
    @SerializedName("liker_attendees")
    private RealmList<MiniAttendee> likerAttendees = new RealmList<>();

    /**
     * The profile that came with the post; not stored here.
     */
    @Ignore
    private ProfileHolder profileHolder;

    public Post() {
    }

    public Post(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public long getEventId() {
        return eventId;
    }

    public long getComponentId() {
        return componentId;
    }

    public long getAttendeeId() {
        return attendeeId;
    }

    public String getCaption() {
        return caption;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public String getLinkType() {
        return linkType;
    }

    public Long getLinkId() {
        return linkId;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public boolean isLiked() {
        return isLiked;
    }

    public void setLiked(boolean liked) {
        isLiked = liked;
    }

    public boolean isCommented() {
        return isCommented;
    }

    public void setCommented(boolean commented) {
        isCommented = commented;
    }

    public boolean isReporting() {
        return isReporting;
    }

    public void setReporting(boolean reporting) {
        isReporting = reporting;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public void setComments(List<Comment> comments) {
        // Starts a fresh list instead of clearing the old one, so a list got earlier from
        // getComments keeps its contents. Entries then go through addComment, so duplicates in the
        // input collapse to the last one.
        this.comments = new RealmList<>();
        addComments(comments);
    }

    /**
     * Adds the comments not held yet; a held one (same id) is replaced.
     */
    public void addComments(List<Comment> comments) {
        if (comments != null) {
            for (Comment comment : comments) {
                addComment(comment);
            }
        }
    }

    public void addComment(Comment comment) {
        if (comment != null) {
            // Removing first makes a re-added comment replace the held one and move to the end.
            // For example, with comments 1, 2 and 3, adding a new version of 2 gives 1, 3, 2.
            removeComment(comment.getId());
            comments.add(comment);
        }
    }

    public void removeComment(Long commentId) {
        if (commentId != null) {
            comments.removeIf(comment -> comment.getId() == commentId);
        }
    }

    public List<MiniAttendee> getLikerAttendees() {
        return likerAttendees;
    }

    public void setLikerAttendees(List<MiniAttendee> likerAttendees) {
        // Follows the same pattern as setComments: a new list, then each attendee goes through
        // addLikerAttendee, which keeps the first of each duplicate.
        this.likerAttendees = new RealmList<>();
        addLikerAttendeeList(likerAttendees);
    }

    /**
     * Adds the likers not held yet.
     */
    public void addLikerAttendeeList(List<MiniAttendee> attendees) {
        if (attendees != null) {
            for (MiniAttendee attendee : attendees) {
                addLikerAttendee(attendee);
            }
        }
    }

    public void addLikerAttendee(MiniAttendee attendee) {
        if (attendee != null && !likerAttendees.contains(attendee)) {
            likerAttendees.add(attendee);
        }
    }

    public void removeLikerAttendee(MiniAttendee attendee) {
        // Matches by MiniAttendee.equals, so it removes the first held entry with the same
        // composite id, even when that entry is another object.
        likerAttendees.remove(attendee);
    }

    /**
     * The profile that came with the post, else the stored one, else an unknown profile.
     */
    public ProfileHolder getProfileHolder() {
        if (profileHolder != null) {
            return profileHolder;
        }
        // The result is not cached in profileHolder, so each call without a held holder repeats
        // the lookup and builds a new ProfileHolder.
        Profile profile = ProfileHelper.getProfile(profileId);
        return new ProfileHolder(profile != null ? profile : Profile.getUnknownProfile(profileId));
    }

    public void setProfileHolder(ProfileHolder profileHolder) {
        this.profileHolder = profileHolder;
        // Realm stores profileId, since profileHolder is ignored. Keeping the two in step means a
        // post read back from Realm finds the same profile by lookup.
        this.profileId = profileHolder.getProfile().getId();
    }

    public Profile getProfile() {
        return getProfileHolder().getProfile();
    }

    // Reads PostJsonApi: getEventId(), getComponentId(), getAttendeeId() long, getCaption(),
    // getPictureUrl(), getCreatedAt() long, getLinkType(), getLinkId() Long, getCommentCount(),
    // getLikeCount() int (attributes), getProfile() a BaseMiniProfileJsonApiModel (relationship).

    /**
     * Null for a null input or an empty id. A non-numeric id throws from parseLong.
     */
    public static Post fromJsonApi(PostJsonApi jsonApi) {
        if (jsonApi == null || !TextUtilsFrame.isNotEmpty(jsonApi.getId())) {
            return null;
        }
        // profileId is not copied from the API; setProfileHolder sets it at the end from the
        // embedded profile. Comments and likers stay empty.
        Post post = new Post(Long.parseLong(jsonApi.getId()));
        post.eventId = jsonApi.getEventId();
        post.componentId = jsonApi.getComponentId();
        post.attendeeId = jsonApi.getAttendeeId();
        post.caption = jsonApi.getCaption();
        post.pictureUrl = jsonApi.getPictureUrl();
        post.createdAt = jsonApi.getCreatedAt();
        post.linkType = jsonApi.getLinkType();
        post.linkId = jsonApi.getLinkId();
        post.commentCount = jsonApi.getCommentCount();
        post.likeCount = jsonApi.getLikeCount();
        // The mini profile from the relationship becomes the held profile, so getProfile returns
        // it without a lookup while this object lives.
        post.setProfileHolder(new ProfileHolder(Profile.fromMiniJsonApi(jsonApi.getProfile())));
        return post;
    }

    /**
     * A null input gives an empty list. Null entries and entries without an id are skipped.
     */
    public static List<Post> fromJsonApi(List<PostJsonApi> inputJsonApiList) {
        List<Post> postList = new ArrayList<>();
        if (inputJsonApiList != null) {
            for (PostJsonApi jsonApi : inputJsonApiList) {
                Post post = fromJsonApi(jsonApi);
                if (post != null) {
                    postList.add(post);
                }
            }
        }
        return postList;
    }
}
