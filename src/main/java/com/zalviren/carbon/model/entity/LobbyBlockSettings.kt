/*
 * Holds the display settings of one lobby block: its view type and whether the event location and
 * event status are shown, each null when not given.
 */
package com.zalviren.carbon.model.entity

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json
import io.realm.RealmModel
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

/**
 * How a lobby block is shown.
 */
@RealmClass
open class LobbyBlockSettings : RealmModel {
    /**
     * LobbyBlock.fromJsonApi sets this to the owning block's id, so a block and its settings share
     * one key.
     */
    @PrimaryKey
    var id: Long = 0

    @Json(name = "view_type")
    @SerializedName("view_type")
    var viewType: String? = null

    @Json(name = "event_location_visible")
    @SerializedName("event_location_visible")
    var eventLocationVisible: Boolean? = null

    @Json(name = "event_status_visibility")
    @SerializedName("event_status_visibility")
    var eventStatusVisibility: String? = null
}
