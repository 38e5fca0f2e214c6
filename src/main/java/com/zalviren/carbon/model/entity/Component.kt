/*
 * Component is the stored Realm record for one feature of an event. It is linked to its Event by
 * eventId and holds its child records (sessions, items, maps and so on) as RealmLists. The is…
 * properties and defaultCalendarView read switches from settings, and answer false or null when no
 * settings are attached. Lookups come in two forms: those that take a Realm return a managed
 * result tied to that Realm, while getComponent(componentId) and event open the default Realm,
 * copy the result out and close it. fromJsonApi builds an unmanaged component and gives its
 * settings the component's id.
 */
package com.zalviren.carbon.model.entity

import com.drarerex.frame.provider.utils.TextUtilsFrame
import com.zalviren.carbon.model.entity.jsonapi.ComponentJsonApi
import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json
import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmModel
import io.realm.annotations.Index
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

/**
 * One feature of an event (agenda, attendees, a custom list, maps, a wall…); typeId tells which.
 * Its switches live in settings.
 */
@RealmClass
open class Component : RealmModel {
    @PrimaryKey
    var id: Long = 0

    @Index
    @Json(name = "event_id")
    @SerializedName("event_id")
    var eventId: Long = 0

    @Json(name = "type_id")
    @SerializedName("type_id")
    var typeId: Int = 0

    /**
     * Unlike typeId, featureTypeId is nullable, so fromJsonApi keeps an absent feature_type_id as
     * null instead of turning it into 0.
     */
    @Json(name = "feature_type_id")
    @SerializedName("feature_type_id")
    var featureTypeId: Int? = null

    var name: String? = null

    @Json(name = "order_value")
    @SerializedName("order_value")
    var orderValue: Int = 0

    var settings: Settings? = null

    var sessions: RealmList<Session> = RealmList()
    var items: RealmList<Item> = RealmList()
    var announcements: RealmList<Announcement> = RealmList()
    var categories: RealmList<Category> = RealmList()
    var tracks: RealmList<Track> = RealmList()
    var regions: RealmList<Region> = RealmList()
    var maps: RealmList<Map> = RealmList()

    @Json(name = "live_streams")
    @SerializedName("live_streams")
    var liveStreams: RealmList<LiveStream> = RealmList()

    @Json(name = "social_accounts")
    @SerializedName("social_accounts")
    var socialAccounts: RealmList<SocialAccount> = RealmList()

    @Json(name = "web_items")
    @SerializedName("web_items")
    var webItems: RealmList<WebItem> = RealmList()

    val isHidden: Boolean
        get() = settings?.isHidden ?: false

    val isRatingsEnabled: Boolean
        get() = settings?.isRatingsEnabled ?: false

    val isShowAverageRating: Boolean
        get() = settings?.showAverageRating ?: false

    val isShowParticipantsOnAgenda: Boolean
        get() = settings?.showParticipantsOnAgenda ?: false

    val isSessionReminderEnabled: Boolean
        get() = settings?.isSessionReminderEnabled ?: false

    val isViewerCountEnabled: Boolean
        get() = settings?.isViewerCountEnabled ?: false

    val defaultCalendarView: String?
        get() = settings?.defaultCalendarView

    /**
     * A list shown in the simple style (plain rows on white) rather than as cards.
     */
    val isSimpleList: Boolean
        get() = "simple" == settings?.displayMethod

    /**
     * This queries by primary key in the given Realm, so the result is a managed object that is
     * only valid while that Realm is open on its thread. It is null when no event has eventId.
     */
    fun getEvent(realm: Realm): Event? = realm.where(Event::class.java).equalTo("id", eventId).findFirst()

    /**
     * Each read opens the default Realm, copies the found event out with copyFromRealm, and closes
     * the Realm through use. The returned Event is therefore detached: it stays usable afterwards
     * but does not follow later changes.
     */
    val event: Event?
        get() = Realm.getDefaultInstance().use { realm -> getEvent(realm)?.let { realm.copyFromRealm(it) } }

    companion object {
        /**
         * Returns the managed component from realm, or null when no component has that id.
         */
        @JvmStatic
        fun getComponent(realm: Realm, componentId: Long): Component? =
            realm.where(Component::class.java).equalTo("id", componentId).findFirst()

        /**
         * A detached copy of the stored component, or null.
         */
        @JvmStatic
        fun getComponent(componentId: Long): Component? =
            Realm.getDefaultInstance().use { realm -> getComponent(realm, componentId)?.let { realm.copyFromRealm(it) } }

        /**
         * Null for a null input or an empty id. A non-numeric id throws from toLong.
         */
        @JvmStatic
        fun fromJsonApi(jsonApi: ComponentJsonApi?): Component? {
            val id = jsonApi?.getId()
            if (jsonApi == null || !TextUtilsFrame.isNotEmpty(id)) return null
            return Component().apply {
                // this.id is needed because, inside apply, the plain name id resolves to the local
                // string and not to the component's field.
                this.id = id!!.toLong()
                eventId = jsonApi.getEventId() ?: 0
                typeId = jsonApi.getTypeId() ?: 0
                featureTypeId = jsonApi.getFeatureTypeId()
                name = jsonApi.getName()
                orderValue = jsonApi.getOrderValue() ?: 0
                // The settings object is given the component's id, so component 42 gets settings
                // with id 42. When settings are missing the field stays null, and the is…
                // properties then answer false.
                settings = jsonApi.getSettings()?.also { it.id = this.id }
            }
        }

        /**
         * Entries that give null are dropped.
         */
        @JvmStatic
        fun fromJsonApi(inputJsonApiList: List<ComponentJsonApi>?): List<Component> =
            inputJsonApiList?.mapNotNull { fromJsonApi(it) } ?: ArrayList()
    }
}
