package com.zalviren.carbon.model.entity

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json
import io.realm.RealmList
import io.realm.RealmModel
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

/**
 * An event. isInside marks the event the user is currently in; isSuccessfullyLoaded that its
 * components were all fetched.
 */
@RealmClass
open class Event : RealmModel {
    @PrimaryKey
    var id: Long = 0

    var name: String? = null

    @Json(name = "picture_url")
    @SerializedName("picture_url")
    var pictureUrl: String? = null

    @Json(name = "event_type")
    @SerializedName("event_type")
    var eventType: String? = null

    @Json(name = "gathering_type")
    @SerializedName("gathering_type")
    var gatheringType: String? = null

    @Json(name = "connected_audience_id")
    @SerializedName("connected_audience_id")
    var connectedAudienceId: String? = null

    @Json(name = "event_locations")
    @SerializedName("event_locations")
    var eventLocations: RealmList<EventLocation> = RealmList()

    var groups: RealmList<Group> = RealmList()

    @Json(name = "event_app")
    @SerializedName("event_app")
    var eventApp: EventApp? = null

    @Json(name = "preferences")
    @SerializedName("preferences")
    var preferencesV3: RealmList<Preference> = RealmList()

    @Json(name = "refer_enabled")
    @SerializedName("refer_enabled")
    var isReferEnabledV3: Boolean? = null

    @Json(name = "pass_type")
    @SerializedName("pass_type")
    var passTypeV3: String? = null

    var isInside: Boolean = false

    var isSuccessfullyLoaded: Boolean = false

    val eventLocation: EventLocation?
        get() = eventLocations.firstOrNull()

    /**
     * The event's own switch when it has one, the app's otherwise.
     */
    val isReferEnabled: Boolean
        get() = isReferEnabledV3 ?: eventApp?.referEnabled ?: false

    val passType: String?
        get() = passTypeV3 ?: eventApp?.passType

    val homeLayout: String
        get() = eventApp?.homeLayout ?: ""

    val fromTimestamp: Long?
        get() = eventLocation?.startTime

    val toTimestamp: Long?
        get() = eventLocation?.endTime
}
