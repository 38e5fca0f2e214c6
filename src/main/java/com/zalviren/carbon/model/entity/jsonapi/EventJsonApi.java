/*
 * Holds the attributes of one event as Moshi reads them from a JSON:API resource object, with each
 * snake_case key mapped onto a field by its @Json name and exposed through a getter. The nested
 * lists and the app are plain attribute objects, not relationships, so they need no document to
 * resolve. MidiEventJsonApi inherits every field and getter under a second resource type.
 */
package com.zalviren.carbon.model.entity.jsonapi;

import com.squareup.moshi.Json;
import com.zalviren.carbon.model.entity.EventApp;
import com.zalviren.carbon.model.entity.EventLocation;
import com.zalviren.carbon.model.entity.Group;
import com.zalviren.carbon.model.entity.Preference;

import java.util.List;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * JSON:API resource "events": an event with its locations, groups, app and preferences.
 */
@JsonApi(type = "events")
public class EventJsonApi extends Resource {

    private String name;

    @Json(name = "picture_url")
    private String pictureUrl;

    @Json(name = "event_type")
    private String eventType;

    @Json(name = "gathering_type")
    private String gatheringType;

    @Json(name = "connected_audience_id")
    private String connectedAudienceId;

    /**
     * These are embedded arrays of objects inside the attributes. Unlike HasMany fields, nothing
     * here is looked up in the document's included resources.
     */
    @Json(name = "event_locations")
    private List<EventLocation> eventLocations;

    private List<Group> groups;

    @Json(name = "event_app")
    private EventApp eventApp;

    private List<Preference> preferences;

    /**
     * Boxed, so an absent key stays null rather than false, and callers must null-check before
     * unboxing.
     */
    @Json(name = "refer_enabled")
    private Boolean referEnabled;

    @Json(name = "pass_type")
    private String passType;

    public String getName() {
        return name;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getEventType() {
        return eventType;
    }

    public String getGatheringType() {
        return gatheringType;
    }

    public String getConnectedAudienceId() {
        return connectedAudienceId;
    }

    public List<EventLocation> getEventLocations() {
        return eventLocations;
    }

    public List<Group> getGroups() {
        return groups;
    }

    public EventApp getEventApp() {
        return eventApp;
    }

    public List<Preference> getPreferences() {
        return preferences;
    }

    public Boolean getReferEnabled() {
        return referEnabled;
    }

    public String getPassType() {
        return passType;
    }
}
