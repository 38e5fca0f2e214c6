/*
 * Models an agenda session as a Realm row and converts API data or a meeting into it. fromJsonApi
 * copies each field, turns every list into a RealmList through toRealmList and converts the nested
 * region and video rooms with their own fromJsonApi, while fromMeeting builds a minimal row from a
 * meeting. The fields marked @Ignore (the exchange, the list row type and the joining and updated
 * flags) live only on the instance and are set by callers after loading. Component and event
 * lookups go through Component by componentId, and equality and hashing use id alone.
 */
package com.zalviren.carbon.model.entity;

import com.drarerex.frame.provider.utils.TextUtilsFrame;
import com.zalviren.carbon.model.entity.jsonapi.SessionJsonApi;
import com.zalviren.carbon.provider.helper.MeetingHelper;
import java.util.ArrayList;
import com.google.gson.annotations.SerializedName;
import com.squareup.moshi.Json;
import com.zalviren.carbon.model.base.AttendeeInteractionItem;
import com.zalviren.carbon.model.base.GlobalSearchItem;
import com.zalviren.carbon.model.base.ListItem;
import com.zalviren.carbon.model.base.WhatsUpItem;

import java.util.List;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmModel;
import io.realm.annotations.Ignore;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

/**
 * A session of an agenda component. Times are in seconds. A clone with listItemType 1 stands as
 * the header of the sessions starting at its startTime.
 */
@RealmClass
public class Session implements RealmModel, GlobalSearchItem, ListItem, WhatsUpItem, AttendeeInteractionItem {
    /**
     * Key of the row; equals, hashCode and getInteractorId all use it.
     */
    @PrimaryKey
    private long id;

    @Index
    @Json(name = "component_id")
    @SerializedName("component_id")
    private long componentId;

    private String name;
    private String overview;
    private String kind;

    @Json(name = "order_value")
    @SerializedName("order_value")
    private int orderValue;

    /**
     * Start and end are held as int, and fromMeeting casts the meeting's times down to int to fit
     * here.
     */
    @Json(name = "start_time")
    @SerializedName("start_time")
    private int startTime;

    @Json(name = "end_time")
    @SerializedName("end_time")
    private int endTime;

    /**
     * Always true on rows built by fromMeeting, while API data brings its own value.
     */
    @Json(name = "is_meeting")
    @SerializedName("is_meeting")
    private boolean isMeeting;

    @Json(name = "attendee_count")
    @SerializedName("attendee_count")
    private long attendeeCount;

    @Json(name = "average_rating")
    @SerializedName("average_rating")
    private float averageRating;

    @Json(name = "rating_count")
    @SerializedName("rating_count")
    private long ratingCount;

    @Json(name = "is_chat_enabled")
    @SerializedName("is_chat_enabled")
    private boolean isChatEnabled;

    @Json(name = "is_polling_enabled")
    @SerializedName("is_polling_enabled")
    private boolean isPollingEnabled;

    @Json(name = "is_qa_enabled")
    @SerializedName("is_qa_enabled")
    private boolean isQaEnabled;

    @Json(name = "is_custom_tab_enabled")
    @SerializedName("is_custom_tab_enabled")
    private boolean isCustomTabEnabled;

    @Json(name = "custom_tabs")
    @SerializedName("custom_tabs")
    private RealmList<CustomTab> customTabs;

    @Json(name = "is_stream_enabled")
    @SerializedName("is_stream_enabled")
    private boolean isStreamEnabled;

    /**
     * Copied from the API as given, with no conversion, unlike region and video rooms.
     */
    @Json(name = "stream_data")
    @SerializedName("stream_data")
    private StreamData streamData;

    @Json(name = "mini_speakers")
    @SerializedName("mini_speakers")
    private RealmList<MiniSpeaker> miniSpeakers;

    /**
     * Stored as a full Region row built by Region.fromJsonApi, whose ignored session and item
     * lists are not kept when saved.
     */
    private Region region;
    private RealmList<Track> tracks;

    @Json(name = "property_groups")
    @SerializedName("property_groups")
    private RealmList<PropertyGroup> propertyGroups;

    @Json(name = "item_ids")
    @SerializedName("item_ids")
    private RealmList<Long> itemIds;

    @Json(name = "video_rooms")
    @SerializedName("video_rooms")
    private RealmList<VideoRoom> videoRooms;

    /**
     * The attendee's own exchange with this session; kept in its own table and attached on load.
     */
    @Ignore
    private SessionExchange sessionExchange;

    /**
     * 0 on a normal row, and setListItemType(1) on a clone makes it the header the class
     * describes. Not persisted, so an object read back from Realm starts at 0.
     */
    @Ignore
    private int listItemType;

    /**
     * Flag for a join in progress, kept only on the instance.
     */
    @Ignore
    private boolean isJoining;

    @Ignore
    private boolean isUpdated;

    public Session() {
    }

    public Session(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public long getComponentId() {
        return componentId;
    }

    public String getName() {
        return name;
    }

    public String getOverview() {
        return overview;
    }

    public String getKind() {
        return kind;
    }

    public int getOrderValue() {
        return orderValue;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public boolean isMeeting() {
        return isMeeting;
    }

    /**
     * Counts, ratings and switches have setters so a session in memory can take new values without
     * being converted again.
     */
    public void setAttendeeCount(long attendeeCount) {
        this.attendeeCount = attendeeCount;
    }

    public float getAverageRating() {
        return averageRating;
    }

    public long getRatingCount() {
        return ratingCount;
    }

    public void setAverageRating(float averageRating) {
        this.averageRating = averageRating;
    }

    public void setRatingCount(long ratingCount) {
        this.ratingCount = ratingCount;
    }

    public void setChatEnabled(boolean chatEnabled) {
        isChatEnabled = chatEnabled;
    }

    /**
     * Chat can be joined while the session has it switched on.
     */
    public boolean isChatActive() {
        return isChatEnabled;
    }

    public void setPollingEnabled(boolean pollingEnabled) {
        isPollingEnabled = pollingEnabled;
    }

    public void setQaEnabled(boolean qaEnabled) {
        isQaEnabled = qaEnabled;
    }

    public void setCustomTabEnabled(boolean customTabEnabled) {
        isCustomTabEnabled = customTabEnabled;
    }

    /**
     * Null clears the tabs.
     */
    public void setCustomTabs(List<CustomTab> customTabs) {
        // A non-null list is copied into a new RealmList, so later changes to the caller's list do
        // not reach this session.
        if (customTabs == null) {
            this.customTabs = null;
        } else {
            this.customTabs = new RealmList<>();
            this.customTabs.addAll(customTabs);
        }
    }

    public boolean isStreamEnabled() {
        return isStreamEnabled;
    }

    public StreamData getStreamData() {
        return streamData;
    }

    public List<MiniSpeaker> getMiniSpeakers() {
        return miniSpeakers;
    }

    public Region getRegion() {
        return region;
    }

    public List<Track> getTracks() {
        return tracks;
    }

    public List<PropertyGroup> getPropertyGroups() {
        return propertyGroups;
    }

    public List<Long> getItemIds() {
        return itemIds;
    }

    public SessionExchange getSessionExchange() {
        return sessionExchange;
    }

    public void setSessionExchange(SessionExchange sessionExchange) {
        this.sessionExchange = sessionExchange;
    }

    @Override
    public int getListItemType() {
        return listItemType;
    }

    public void setListItemType(int listItemType) {
        this.listItemType = listItemType;
    }

    public boolean isJoining() {
        return isJoining;
    }

    public void setJoining(boolean joining) {
        isJoining = joining;
    }

    public void setUpdated(boolean updated) {
        isUpdated = updated;
    }

    /**
     * Looks the component up in the given Realm; the no-argument form uses Component's own lookup.
     */
    public Component getComponent(Realm realm) {
        return Component.getComponent(realm, componentId);
    }

    public Component getComponent() {
        return Component.getComponent(componentId);
    }

    /**
     * The event of the session's component.
     */
    public Event getEvent() {
        // Null when the component lookup gives null, so callers must check the result.
        Component component = getComponent();
        return component != null ? component.getEvent() : null;
    }

    /**
     * Sessions are the same session by id, so an updated copy replaces its row in a list.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof Session && ((Session) o).id == id;
    }

    @Override
    public int hashCode() {
        // Hashes the id only, consistent with equals.
        return Long.hashCode(id);
    }

    @Override
    public int getSearchItemType() {
        // A fixed search type code for every session; Region gives 6.
        return 1;
    }

    @Override
    public int getWhatsUpType() {
        return 1;
    }

    @Override
    public Long getEventId() {
        // Resolved through the component on each call and not stored, so it is null when the
        // component lookup gives null.
        Component component = getComponent();
        return component != null ? component.getEventId() : null;
    }

    @Override
    public long getInteractorId() {
        // For interaction lists the session stands as its own interactor, giving its id, component
        // and name.
        return id;
    }

    @Override
    public long getInteractorComponentId() {
        return componentId;
    }

    @Override
    public String getInteractorTitle() {
        return name;
    }


    /**
     * Null for a null input or an empty id. A non-numeric id throws from parseLong.
     */
    public static Session fromJsonApi(SessionJsonApi jsonApi) {
        if (jsonApi == null || !TextUtilsFrame.isNotEmpty(jsonApi.getId())) {
            return null;
        }
        Session session = new Session();
        session.id = Long.parseLong(jsonApi.getId());
        session.componentId = jsonApi.getComponentId();
        session.name = jsonApi.getName();
        session.overview = jsonApi.getOverview();
        session.kind = jsonApi.getKind();
        session.startTime = jsonApi.getStartTime();
        session.endTime = jsonApi.getEndTime();
        session.isMeeting = jsonApi.isMeeting();
        session.attendeeCount = jsonApi.getAttendeeCount();
        session.averageRating = jsonApi.getAverageRating();
        session.ratingCount = jsonApi.getRatingCount();
        session.isChatEnabled = jsonApi.isChatEnabled();
        session.isPollingEnabled = jsonApi.isPollingEnabled();
        session.isQaEnabled = jsonApi.isQaEnabled();
        session.isCustomTabEnabled = jsonApi.isCustomTabEnabled();
        // Every list field passes through toRealmList, so each is an empty RealmList, not null,
        // after conversion even when the API leaves it out.
        session.customTabs = toRealmList(jsonApi.getCustomTabs());
        session.isStreamEnabled = jsonApi.isStreamEnabled();
        session.streamData = jsonApi.getStreamData();
        session.miniSpeakers = toRealmList(jsonApi.getMiniSpeakers());
        // A region with a null or empty id becomes null here, not an empty region.
        session.region = Region.fromJsonApi(jsonApi.getRegion());
        session.tracks = toRealmList(jsonApi.getTracks());
        session.propertyGroups = toRealmList(jsonApi.getPropertyGroups());
        session.itemIds = toRealmList(jsonApi.getItemIds());
        // Video rooms are first converted by VideoRoom.fromJsonApi, which drops nothing itself
        // here, and then copied into a RealmList.
        session.videoRooms = toRealmList(VideoRoom.fromJsonApi(jsonApi.getVideoRooms()));
        return session;
    }

    public static List<Session> fromJsonApi(List<SessionJsonApi> inputJsonApiList) {
        List<Session> outputList = new ArrayList<>();
        // A null input list gives an empty list, and entries that convert to null, such as those
        // with an empty id, are left out, so the output can be shorter than the input.
        if (inputJsonApiList != null) {
            for (SessionJsonApi jsonApi : inputJsonApiList) {
                Session converted = fromJsonApi(jsonApi);
                if (converted != null) {
                    outputList.add(converted);
                }
            }
        }
        return outputList;
    }

    /**
     * A meeting as a row of the agenda: its id negated (MeetingHelper.convertId), its name, and
     * its start and end (start plus duration).
     */
    public static Session fromMeeting(Meeting meeting) {
        // Only id, name, times and isMeeting are set, so every list field stays null, unlike rows
        // from fromJsonApi.
        Session session = new Session(MeetingHelper.convertId(meeting.getId()));
        session.name = meeting.getName();
        session.startTime = (int) meeting.getStartTime();
        // End is start plus duration; for example, a start of 36000 and a duration of 3600 give an
        // endTime of 39600.
        session.endTime = (int) (meeting.getStartTime() + meeting.getDuration());
        session.isMeeting = true;
        return session;
    }

    /**
     * The same copy as in Region: a null list gives an empty RealmList.
     */
    private static <T> RealmList<T> toRealmList(List<T> list) {
        RealmList<T> realmList = new RealmList<>();
        if (list != null) {
            realmList.addAll(list);
        }
        return realmList;
    }
}
