/*
 * Event is the stored Realm record of an event, filled either by fromJsonApi from an EventJsonApi
 * or by Moshi and Gson using the JSON names on its fields. Two settings exist both as an
 * event-level V3 field and inside eventApp: isReferEnabled and getPassType prefer the V3 value and
 * fall back to eventApp. The start and end times come from the first entry of eventLocations.
 * isInside, isSuccessfullyLoaded, lastVersion and firestoreEventIdInsider have no JSON names and
 * are not set by fromJsonApi. Equality and hash use id alone.
 */
package com.zalviren.carbon.model.entity;

import com.drarerex.frame.provider.utils.TextUtilsFrame;
import com.zalviren.carbon.model.entity.jsonapi.EventJsonApi;
import java.util.ArrayList;
import com.google.gson.annotations.SerializedName;
import com.squareup.moshi.Json;

import java.util.List;

import io.realm.RealmList;
import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

/**
 * An event. isInside marks the event the user is currently in; isSuccessfullyLoaded that its
 * components were all fetched.
 */
@RealmClass
public class Event implements RealmModel {
    @PrimaryKey
    private long id;

    private String name;

    @Json(name = "picture_url")
    @SerializedName("picture_url")
    private String pictureUrl;

    @Json(name = "event_type")
    @SerializedName("event_type")
    private String eventType;

    @Json(name = "gathering_type")
    @SerializedName("gathering_type")
    private String gatheringType;

    @Json(name = "connected_audience_id")
    @SerializedName("connected_audience_id")
    private String connectedAudienceId;

    @Json(name = "event_locations")
    @SerializedName("event_locations")
    private RealmList<EventLocation> eventLocations = new RealmList<>();

    private RealmList<Group> groups = new RealmList<>();

    @Json(name = "event_app")
    @SerializedName("event_app")
    private EventApp eventApp;

    /**
     * preferencesV3 has no eventApp fallback in this class. After fromJsonApi it is null when the
     * JSON carried no preferences.
     */
    @Json(name = "preferences")
    @SerializedName("preferences")
    private RealmList<Preference> preferencesV3 = new RealmList<>();

    @Json(name = "refer_enabled")
    @SerializedName("refer_enabled")
    private Boolean referEnabledV3;

    @Json(name = "pass_type")
    @SerializedName("pass_type")
    private String passTypeV3;

    private boolean isInside;
    private boolean isSuccessfullyLoaded;
    private long lastVersion;
    private String firestoreEventIdInsider;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getGatheringType() {
        return gatheringType;
    }

    public String getConnectedAudienceId() {
        return connectedAudienceId;
    }

    /**
     * Only the first location counts. With a null or empty list the result is null, which also
     * makes getFromTimestamp and getToTimestamp return null.
     */
    public EventLocation getEventLocation() {
        return eventLocations != null && !eventLocations.isEmpty() ? eventLocations.get(0) : null;
    }

    public List<Group> getGroups() {
        return groups;
    }

    /**
     * The list is copied through toRealmList, so a null argument stores null rather than an empty
     * list.
     */
    public void setGroups(List<Group> groups) {
        this.groups = toRealmList(groups);
    }

    public EventApp getEventApp() {
        return eventApp;
    }

    public void setEventApp(EventApp eventApp) {
        this.eventApp = eventApp;
    }

    public List<Preference> getPreferencesV3() {
        return preferencesV3;
    }

    public void setPreferencesV3(List<Preference> preferencesV3) {
        this.preferencesV3 = toRealmList(preferencesV3);
    }

    public Boolean isReferEnabledV3() {
        return referEnabledV3;
    }

    public void setReferEnabledV3(Boolean referEnabledV3) {
        this.referEnabledV3 = referEnabledV3;
    }

    /**
     * The event's own switch when it has one, the app's otherwise.
     */
    public boolean isReferEnabled() {
        // A stored false wins over the app: referEnabledV3 false with referral enabled in eventApp
        // gives false. Only a null referEnabledV3 defers to eventApp, and without an eventApp the
        // answer is false.
        if (referEnabledV3 != null) {
            return referEnabledV3;
        }
        return eventApp != null && eventApp.getReferEnabled();
    }

    public String getPassTypeV3() {
        return passTypeV3;
    }

    public void setPassTypeV3(String passTypeV3) {
        this.passTypeV3 = passTypeV3;
    }

    /**
     * This uses the same order as isReferEnabled: passTypeV3 first, then eventApp's pass type, and
     * null when neither exists.
     */
    public String getPassType() {
        if (passTypeV3 != null) {
            return passTypeV3;
        }
        return eventApp != null ? eventApp.getPassType() : null;
    }

    /**
     * This never returns null: a missing eventApp or home layout becomes the empty string.
     */
    public String getHomeLayout() {
        String homeLayout = eventApp != null ? eventApp.getHomeLayout() : null;
        return homeLayout != null ? homeLayout : "";
    }

    /**
     * The result is a boxed Long, so a missing location gives null instead of 0 and callers must
     * check it before unboxing.
     */
    public Long getFromTimestamp() {
        EventLocation eventLocation = getEventLocation();
        return eventLocation != null ? eventLocation.getStartTime() : null;
    }

    public Long getToTimestamp() {
        EventLocation eventLocation = getEventLocation();
        return eventLocation != null ? eventLocation.getEndTime() : null;
    }

    public boolean isInside() {
        return isInside;
    }

    public void setInside(boolean inside) {
        isInside = inside;
    }

    public boolean isSuccessfullyLoaded() {
        return isSuccessfullyLoaded;
    }

    public void setSuccessfullyLoaded(boolean successfullyLoaded) {
        isSuccessfullyLoaded = successfullyLoaded;
    }

    public long getLastVersion() {
        return lastVersion;
    }

    public String getFirestoreEventIdInsider() {
        return firestoreEventIdInsider;
    }

    public void setFirestoreEventIdInsider(String firestoreEventIdInsider) {
        this.firestoreEventIdInsider = firestoreEventIdInsider;
    }

    /**
     * Copies any list into a new unmanaged RealmList so it can be assigned to a Realm field. Null
     * passes through as null, and an empty list gives an empty RealmList.
     */
    private static <T> RealmList<T> toRealmList(List<T> list) {
        if (list == null) {
            return null;
        }
        RealmList<T> realmList = new RealmList<>();
        realmList.addAll(list);
        return realmList;
    }


    /**
     * Null for a null input or an empty id. A non-numeric id throws from parseLong.
     */
    public static Event fromJsonApi(EventJsonApi jsonApi) {
        if (jsonApi == null || !TextUtilsFrame.isNotEmpty(jsonApi.getId())) {
            return null;
        }
        Event event = new Event();
        event.id = Long.parseLong(jsonApi.getId());
        event.name = jsonApi.getName();
        event.pictureUrl = jsonApi.getPictureUrl();
        event.eventType = jsonApi.getEventType();
        event.gatheringType = jsonApi.getGatheringType();
        event.connectedAudienceId = jsonApi.getConnectedAudienceId();
        // Each list is copied through toRealmList, so a list missing from the JSON leaves the
        // field null instead of the empty list a new Event starts with.
        event.eventLocations = toRealmList(jsonApi.getEventLocations());
        event.groups = toRealmList(jsonApi.getGroups());
        event.eventApp = jsonApi.getEventApp();
        event.preferencesV3 = toRealmList(jsonApi.getPreferences());
        event.referEnabledV3 = jsonApi.getReferEnabled();
        event.passTypeV3 = jsonApi.getPassType();
        return event;
    }

    /**
     * Entries that convert to null are skipped, so the result can be shorter than the input. A
     * null input gives an empty list, never null.
     */
    public static ArrayList<Event> fromJsonApi(List<EventJsonApi> inputJsonApiList) {
        ArrayList<Event> outputList = new ArrayList<>();
        if (inputJsonApiList != null) {
            for (EventJsonApi jsonApi : inputJsonApiList) {
                Event converted = fromJsonApi(jsonApi);
                if (converted != null) {
                    outputList.add(converted);
                }
            }
        }
        return outputList;
    }

    /**
     * The same event is the one with the same id (a stored copy equals the event it was read from).
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof Event && ((Event) o).id == id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }
}
