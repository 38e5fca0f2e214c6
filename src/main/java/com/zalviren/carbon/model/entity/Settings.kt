/*
 * Holds one component's display and feature switches as a Realm row keyed by id, with JSON names
 * mapped for both Moshi and Gson. Every switch is a plain Boolean that is false on a new instance,
 * while displayMethod and defaultCalendarView are free strings that start as null.
 */
package com.zalviren.carbon.model.entity

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json
import io.realm.RealmModel
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

/**
 * The display and feature switches of a component.
 */
@RealmClass
open class Settings : RealmModel {
    @PrimaryKey
    var id: Long = 0

    @Json(name = "is_hidden")
    @SerializedName("is_hidden")
    var isHidden: Boolean = false

    @Json(name = "is_ratings_enabled")
    @SerializedName("is_ratings_enabled")
    var isRatingsEnabled: Boolean = false

    @Json(name = "show_average_rating")
    @SerializedName("show_average_rating")
    var showAverageRating: Boolean = false

    @Json(name = "show_participants_on_agenda")
    @SerializedName("show_participants_on_agenda")
    var showParticipantsOnAgenda: Boolean = false

    @Json(name = "is_session_reminder_enabled")
    @SerializedName("is_session_reminder_enabled")
    var isSessionReminderEnabled: Boolean = false

    @Json(name = "is_viewer_count_enabled")
    @SerializedName("is_viewer_count_enabled")
    var isViewerCountEnabled: Boolean = false

    /**
     * Kept as text and not checked here against any set of allowed values.
     */
    @Json(name = "display_method")
    @SerializedName("display_method")
    var displayMethod: String? = null

    @Json(name = "default_calendar_view")
    @SerializedName("default_calendar_view")
    var defaultCalendarView: String? = null
}
