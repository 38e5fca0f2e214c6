/*
 * Turns app actions into Segment analytics calls. Each tracked action builds a SegmentEvent from
 * an action key assembled with ActionKeyBuilder parts and a property map drawn from local lookups
 * through the helper objects, then hands it to logAsync; sendEvent and sendScreen are the points
 * that call the Analytics client directly. Most actions pair a Completable-returning *Async
 * method, usually a Single.create emitter flattened into logAsync, with a plain method that
 * returns the Disposable from executeTask. Shared property builders and the checkFailure* guards
 * decide whether an event goes out: a failed guard emits OnPurposeException, which some chains
 * swallow without logging while they log other errors. Identity runs through identify,
 * identifyAnonymousUser and unIdentify, and initialize installs the Analytics singleton that
 * getAnalytics later looks up.
 */
package com.zalviren.carbon.provider.manager.segment

import androidx.compose.runtime.internal.StabilityInferred
import com.zalviren.carbon.R
import com.zalviren.carbon.core.CarbonApp
import com.zalviren.carbon.model.base.StreamItem
import com.zalviren.carbon.model.base.WhatsUpItem
import com.zalviren.carbon.model.chatkit.Conversation
import com.zalviren.carbon.model.entity.Announcement
import com.zalviren.carbon.model.entity.Attendee
import com.zalviren.carbon.model.entity.Banner
import com.zalviren.carbon.model.entity.Component
import com.zalviren.carbon.model.entity.CustomTab
import com.zalviren.carbon.model.entity.Event
import com.zalviren.carbon.model.entity.Item
import com.zalviren.carbon.model.entity.LiveStream
import com.zalviren.carbon.model.entity.Post
import com.zalviren.carbon.model.entity.Profile
import com.zalviren.carbon.model.entity.Property
import com.zalviren.carbon.model.entity.Session
import com.zalviren.carbon.model.entity.SocialAccount
import com.zalviren.carbon.model.entity.VideoRoom
import com.zalviren.carbon.model.entity.WebItem
import com.zalviren.carbon.model.response.BaseResponseModel
import com.zalviren.carbon.provider.helper.AttendeeHelper
import com.zalviren.carbon.provider.helper.CalendarHelper
import com.zalviren.carbon.provider.helper.CarbonAppInfoHelper
import com.zalviren.carbon.provider.helper.ComponentHelper
import com.zalviren.carbon.provider.helper.EventHelper
import com.zalviren.carbon.provider.helper.ListItemHelper
import com.zalviren.carbon.provider.helper.MeetingHelper
import com.zalviren.carbon.provider.helper.SessionHelper
import com.zalviren.carbon.provider.helper.UserHelper
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl
import com.zalviren.carbon.provider.manager.session.SessionManager
import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener
import com.zalviren.carbon.provider.manager.telemetry.TelemetryEventReferrer
import com.bugsnag.android.Bugsnag
import com.segment.analytics.Analytics
import com.segment.analytics.Options
import com.segment.analytics.Properties
import com.segment.analytics.Traits
import com.segment.analytics.android.integrations.amplitude.AmplitudeIntegration
import com.segment.analytics.android.integrations.intercom.IntercomIntegration
import com.drarerex.frame.provider.helper.AppInfoHelper
import com.drarerex.frame.provider.helper.Logger
import com.drarerex.frame.provider.helper.ResourceHelper
import com.drarerex.frame.provider.manager.telemetry.Telemetry
import com.drarerex.frame.provider.utils.exception.OnPurposeException
import io.intercom.android.sdk.Intercom
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.disposables.Disposable
import io.realm.Realm
import java.util.HashMap
import java.util.concurrent.TimeUnit
import retrofit2.Response

/**
 * A single shared instance. The private constructor leaves instance as the only way to obtain one.
 *
 * This class builds telemetry properties and action keys and sends events through Segment. Each
 * event method returns a Completable that never fails.
 *
 * Segment-backed telemetry. Most actions come in pairs: the plain method subscribes the Async
 * chain through executeTask and returns its Disposable, and the Async method returns a Completable
 * that does nothing until it is subscribed.
 *
 * Each tracked action comes in two forms. The *Async method returns a Completable that does
 * nothing until subscribed. The plain method hands that Completable to executeTask and returns the
 * resulting Disposable. trackUserDelete, trackLogin and trackLogout exist here only in Completable
 * form.
 */
@StabilityInferred(parameters = 0)
class SegmentManager private constructor(): CarbonTelemetryListener, Telemetry<SegmentEvent> {

    companion object {
        @JvmField
        val instance = SegmentManager()
    }

    /**
     * Retrofit overload. The HTTP status becomes a string and error_type is fixed at "1", while
     * the okhttp3 overload sends "0" and the model overload sends the error entity's own type. All
     * three use the same backend error key and name, so error_type is the field that tells the
     * sources apart.
     */
    override fun logBackendError(response: Response<Any>) {
        val event = SegmentEvent(getErrorActionKey("backend"), "Backend Error")
        val map = mutableMapOf<String, Any?>()
        map["error_code"] = response.code().toString()
        map["error_message"] = response.message()
        map["error_type"] = "1"
        event.properties = map
        log(event)
    }

    /**
     * The code comes from baseResponse.retCode, not from an HTTP status, and the message and type
     * come from the error entity. This means error_type can be any value that error.type holds,
     * not only "0" or "1".
     */
    override fun logBackendError(error: com.zalviren.carbon.model.entity.Error, baseResponse: BaseResponseModel) {
        val event = SegmentEvent(getErrorActionKey("backend"), "Backend Error")
        val map = mutableMapOf<String, Any?>()
        map["error_code"] = baseResponse.retCode.toString()
        map["error_message"] = error.errorMessage
        map["error_type"] = error.type.toString()
        event.properties = map
        log(event)
    }

    /**
     * Every field tolerates a null response. error_code then stays null, and the string
     * concatenation turns each missing part into the text "null", so a null response reports
     * "requestUrl: null message: null".
     */
    override fun logBackendError(response: okhttp3.Response?) {
        val event = SegmentEvent(getErrorActionKey("backend"), "Backend Error")
        val map = mutableMapOf<String, Any?>()
        // Unlike the other two overloads, the code is stored as a nullable Int rather than
        // converted to a String.
        map["error_code"] = response?.code
        map["error_message"] = "requestUrl: " + response?.request?.url + " message: " + response?.message
        map["error_type"] = "0"
        event.properties = map
        log(event)
    }

    /**
     * The event's own properties are copied first and action_key is written last. An action_key
     * entry already present in event.properties is therefore replaced by event.actionKey.
     */
    override fun sendEvent(event: SegmentEvent) {
        Logger.d("Telemetry", "sendEvent() called with event:$event")
        val properties = Properties()
        event.properties?.let { properties.putAll(it) }
        properties.put("action_key", event.actionKey)
        // Options are built only when both integrations and contexts are set. If either one is
        // null, the track call receives null options, and any single map that was set is not
        // passed on.
        val options = if (event.integrations != null && event.contexts != null) Options(event.integrations, event.contexts) else null
        // getAnalytics() is called on every send, so the call goes to whichever singleton
        // Analytics.with returns at that moment.
        getAnalytics().track(event.eventName, properties, options)
    }

    /**
     * Assembles properties the same way as sendEvent but records a screen view. event.category
     * becomes the Segment screen category and eventName the screen name.
     */
    override fun sendScreen(event: SegmentEvent) {
        Logger.d("Telemetry", "sendScreen() called with event:$event")
        val properties = Properties()
        event.properties?.let { properties.putAll(it) }
        properties.put("action_key", event.actionKey)
        val options = if (event.integrations != null && event.contexts != null) Options(event.integrations, event.contexts) else null
        getAnalytics().screen(event.category, event.eventName, properties, options)
    }

    /**
     * The plain form of a component click by id. The component lookup is deferred until
     * executeTask subscribes the chain.
     */
    override fun trackComponentClick(componentId: Long): Disposable {
        return executeTask(trackComponentClickAsync(componentId))
    }

    /**
     * ComponentHelper.getComponentAsync supplies the component lazily, so nothing is read before
     * subscription. Neither this method nor innerTrackComponentClick adds an error handler, so a
     * failing lookup Single reaches the subscriber as an error.
     */
    override fun trackComponentClickAsync(componentId: Long): Completable {
        return innerTrackComponentClick(ComponentHelper.getComponentAsync(componentId))
    }

    override fun trackComponentClick(component: Component): Disposable {
        return executeTask(trackComponentClickAsync(component))
    }

    /**
     * Wraps the component the caller already holds in a deferred Single so both overloads share
     * innerTrackComponentClick. Each subscription hands back the same component instance.
     */
    override fun trackComponentClickAsync(component: Component): Completable {
        return innerTrackComponentClick(Single.fromCallable { return@fromCallable component })
    }

    override fun trackEventLeave(event: Event?): Disposable {
        return executeTask(trackEventLeaveAsync(event))
    }

    /**
     * Falls back to EventHelper.getInsideEvent() when no event is passed. listOfNotNull turns a
     * missing event into an empty list because RxJava 3's fromCallable cannot emit null; a null
     * result would fail the chain with a NullPointerException instead of letting it complete
     * quietly.
     */
    override fun trackEventLeaveAsync(
        event: Event?,
    ) = Single.fromCallable { listOfNotNull(event ?: EventHelper.getInsideEvent()) }
        .flatMapCompletable { events ->
            val leftEvent = events.firstOrNull()
            // An empty list means neither the argument nor the inside event exists. Completing
            // here sends no Event Left, and the chain does not fail.
            if (leftEvent == null) Completable.complete()
            else Single.create { emitter: SingleEmitter<SegmentEvent> ->
                SegmentEvent(
                    getEventActionKey("leave"), "Event Left"
                ).apply {
                    // Only event_id, event_name and type are sent, with no component fields. No
                    // checkFailure guard runs, so an event whose name is null is still logged.
                    properties = getEventProperties(leftEvent).apply {
                        put("type", "Event")
                    }
                    emitter.onSuccess(this)
                }
            }.flatMapCompletable(this::logAsync)
        }

    /**
     * Delegates with a null referrer. Downstream, a null referrer selects the FEATURE attribution
     * and reports the component's own default_calendar_view rather than "other".
     */
    override fun trackHappeningNowChildClick(inputObject: Session, componentId: Long): Disposable {
        return trackHappeningNowChildClick(inputObject, componentId, null)
    }

    /**
     * The Completable form without a referrer; it has the same null-referrer effects as the
     * Disposable overload above.
     */
    override fun trackHappeningNowChildClickAsync(inputObject: Session, componentId: Long): Completable {
        return trackHappeningNowChildClickAsync(inputObject, componentId, null)
    }

    override fun trackHappeningNowChildClick(inputObject: Session, componentId: Long, referrer: TelemetryEventReferrer?): Disposable {
        return executeTask(trackHappeningNowChildClickAsync(inputObject, componentId, referrer))
    }

    /**
     * Tracks a click on a Happening Now entry. A Session that is a meeting and one that is not
     * produce different keys, titles, property sets and required-field checks.
     */
    override fun trackHappeningNowChildClickAsync(
        inputObject: Session, componentId: Long, referrer: TelemetryEventReferrer?,
    ): Completable {
        // Every lookup below runs inside Single.create, so it happens on the subscribing thread
        // when the Completable is subscribed, not when this method is called.
        return Single.create { emitter: SingleEmitter<SegmentEvent> ->
            var eventId: Long
            val action: String
            val title: String
            // Meetings and sessions share the Session type. isMeeting picks the id conversion, the
            // action part and the title here, and later the property builder and the
            // required-property check.
            if (inputObject.isMeeting) {
                // A meeting's id is converted through MeetingHelper.convertId before it is
                // reported. A session's id is reported unchanged.
                eventId = MeetingHelper.convertId(inputObject.id)
                action = "happening_now_meeting"
                title = "Happening Now Clicked - Meeting"
            } else {
                eventId = inputObject.id
                action = "happening_now_session"
                title = "Happening Now Clicked - Session"
            }
            val event = SegmentEvent(getHappeningNowClickKey(action), title)
            var properties: MutableMap<String, Any?> = mutableMapOf()
            // If the component is not stored locally, properties stays an empty map and the
            // required-property check below emits OnPurposeException. If the component exists but
            // its event does not, only default_calendar_view is set, and that check rejects it as
            // well.
            ComponentHelper.getComponent(componentId)?.also { component ->
                EventHelper.getEvent(component.eventId)?.also { event ->
                    properties = if (inputObject.isMeeting) getEventChildClickProperties(
                        eventId,
                        event,
                        true,
                        referrer ?: TelemetryEventReferrer(componentId, "FEATURE")
                    ) else getComponentChildClickProperties(
                        eventId,
                        component,
                        event,
                        true,
                        referrer
                    )
                    // Written after properties is reassigned to the builder's new map, so the
                    // value is not lost. For example, gatheringType "community" is sent as 2.
                    properties["gathering_type"] =
                        getSegmentGatheringType(event.gatheringType)
                }
                // With no referrer, the component's own default calendar view is reported. Any
                // explicit referrer reports the fixed text "other".
                properties["default_calendar_view"] =
                    if (referrer == null) component.defaultCalendarView else "other"
            }
            // Meetings must carry event_id and event_name. Sessions must also carry component_id
            // and component_name, which matches what each builder fills in.
            if (inputObject.isMeeting) {
                checkFailureEventRelatedRequiredProperties(properties, emitter)
            } else {
                checkFailureComponentRelatedRequiredProperties(properties, emitter)
            }
            // Added after the check, so a null session or meeting name never blocks the event.
            properties.put("name", inputObject.name)
            event.properties = properties
            emitter.onSuccess(event)
        }
            .flatMapCompletable(this::logAsync)
    }

    /**
     * Plain form of the internal link click when the link target is an Item.
     */
    override fun trackInternalLinkClick(parentSessionId: Long?, parentItemId: Long?, item: Item): Disposable {
        return executeTask(trackInternalLinkClickAsync(parentSessionId, parentItemId, item))
    }

    /**
     * A parent session id that is null or 0 selects the item click key. This happens even when
     * parentItemId is also null, in which case the parent fields end up missing and the check
     * rejects the event.
     */
    override fun trackInternalLinkClickAsync(
        parentSessionId: Long?, parentItemId: Long?, item: Item,
    ) = Single.create { emitter: SingleEmitter<SegmentEvent> ->
        SegmentEvent(
            if (parentSessionId != null && parentSessionId != 0L) getEventSessionClickKey("internal_link")
            else getEventItemClickKey("internal_link"),
            "Internal Link Clicked"
        ).apply {
            // Parent context comes from the session or item that contains the link. The target_*
            // fields describe the linked item itself.
            properties = getInternalLinkClickItemProperties(
                parentSessionId, parentItemId, item
            ).apply {
                // A failed check has already called emitter.onError, so return@create leaves the
                // lambda before onSuccess. The resulting OnPurposeException is then swallowed
                // below without being logged.
                if (checkFailureInternalClickRelatedRequiredProperties(this, emitter)) return@create
            }
            emitter.onSuccess(this)
        }
    }
        .flatMapCompletable(this::logAsync)
        .onErrorResumeNext { e: Throwable? ->
            if (!(e is OnPurposeException)) Logger.e(
                TAG, "trackInternalLinkClickAsync Item: ", e
            )
            // Every error, expected or not, ends in a normal completion. Subscribers of this chain
            // therefore see only completion.
            Completable.complete()
        }

    /**
     * Item click without a referrer; the component builder then attributes the click to the item's
     * component with referrer FEATURE.
     */
    override fun trackItemClick(item: Item): Disposable {
        return trackItemClick(item, null)
    }

    override fun trackItemClickAsync(item: Item): Completable {
        return trackItemClickAsync(item, null)
    }

    override fun trackItemClick(item: Item, referrer: TelemetryEventReferrer?): Disposable {
        return executeTask(trackItemClickAsync(item, referrer))
    }

    /**
     * Item clicks always request referrer info. With a null referrer, referrer_id is the item's
     * component id and referrer is FEATURE.
     */
    override fun trackItemClickAsync(item: Item, referrer: TelemetryEventReferrer?): Completable {
        return executeItemRelatedEvent(item, SegmentEvent(getEventClickKey("item"), "Item Clicked"), true, referrer)
    }

    /**
     * LiveStream click without a referrer, handled like the item case with FEATURE attribution.
     */
    override fun trackLiveStreamClick(liveStream: LiveStream): Disposable {
        return trackLiveStreamClick(liveStream, null)
    }

    override fun trackLiveStreamClickAsync(liveStream: LiveStream): Completable {
        return trackLiveStreamClickAsync(liveStream, null)
    }

    override fun trackLiveStreamClick(liveStream: LiveStream, referrer: TelemetryEventReferrer?): Disposable {
        return executeTask(trackLiveStreamClickAsync(liveStream, referrer))
    }

    override fun trackLiveStreamClickAsync(liveStream: LiveStream, referrer: TelemetryEventReferrer?): Completable {
        // Uses the generic event click key with the live_stream part, not
        // getEventLiveStreamClickKey, which is kept for child clicks such as custom tabs.
        return executeLiveStreamRelatedEvent(liveStream,
                SegmentEvent(getEventClickKey("live_stream"), "LiveStream Clicked"), true, referrer)
    }

    /**
     * Session click without a referrer; the null referrer later falls back to FEATURE attribution.
     */
    override fun trackSessionClick(session: Session): Disposable {
        return trackSessionClick(session, null)
    }

    override fun trackSessionClickAsync(session: Session): Completable {
        return trackSessionClickAsync(session, null)
    }

    override fun trackSessionClick(session: Session, referrer: TelemetryEventReferrer?): Disposable {
        return executeTask(trackSessionClickAsync(session, referrer))
    }

    /**
     * Session clicks request referrer info, so the properties always include referrer_id and
     * referrer, taken from the explicit referrer or from the FEATURE fallback.
     */
    override fun trackSessionClickAsync(session: Session, referrer: TelemetryEventReferrer?): Completable {
        return executeSessionRelatedEvent(session, SegmentEvent(getEventClickKey("session"), "Session Clicked"),
                true, referrer)
    }

    /**
     * Resolves the component and then its event from local storage. A null componentId or a
     * component that cannot be found leaves every component and event field null, which the
     * checkFailure guards treat as missing.
     */
    private fun getComponentChildClickProperties(
        id: Long? = null,
        componentId: Long? = null,
        sendReferrerInfo: Boolean = false,
        referrer: TelemetryEventReferrer? = null,
    ): MutableMap<String, Any?> {
        val component: Component? = if (componentId != null) ComponentHelper.getComponent(componentId) else null
        return getComponentChildClickProperties(id, component,
                if (component != null) EventHelper.getEvent(component.eventId) else null, sendReferrerInfo, referrer)
    }

    /**
     * Builds a fresh map on every call, so callers may add keys freely. event_id, event_name,
     * component_id, component_name and feature_type_id are always present, possibly null. For
     * example, id 7 on component 3 of event 9 with sendReferrerInfo true and no referrer adds
     * referrer_id 3 and referrer FEATURE.
     */
    private fun getComponentChildClickProperties(
        id: Long? = null,
        component: Component? = null,
        event: Event? = null,
        sendReferrerInfo: Boolean = false,
        referrer: TelemetryEventReferrer? = null,
    ): MutableMap<String, Any?> {
        return mutableMapOf<String, Any?>().apply {
            // Left out rather than written as null, so a component-level event without a child id
            // carries no id key at all.
            if (id != null) {
                this["id"] = id
            }
            this["event_id"] = event?.id
            this["event_name"] = event?.name
            this["component_id"] = component?.id
            this["component_name"] = component?.name
            this["feature_type_id"] = component?.featureTypeId
            // Referrer keys appear only when sendReferrerInfo is true. With it false, a referrer
            // that was passed in is ignored completely.
            if (sendReferrerInfo) {
                if (referrer != null) {
                    this["referrer_id"] = referrer.id
                    this["referrer"] = referrer.type
                } else {
                    // Without an explicit referrer the click is attributed to the component itself
                    this["referrer_id"] = component?.id
                    this["referrer"] = "FEATURE"
                }
            }
        }
    }

    /**
     * Event-level counterpart of the component builder. It resolves the event by id, and a null id
     * or an event missing locally leaves event_id and event_name null.
     */
    private fun getEventChildClickProperties(
        id: Long? = null,
        eventId: Long? = null,
        sendReferrerInfo: Boolean = false,
        referrer: TelemetryEventReferrer? = null,
    ): MutableMap<String, Any?> {
        return getEventChildClickProperties(id, if (eventId != null) EventHelper.getEvent(eventId) else null,
                sendReferrerInfo, referrer)
    }

    /**
     * Unlike the component builder, this one has no FEATURE fallback. With sendReferrerInfo true
     * but a null referrer, no referrer keys are written.
     */
    private fun getEventChildClickProperties(
        id: Long? = null,
        event: Event? = null,
        sendReferrerInfo: Boolean = false,
        referrer: TelemetryEventReferrer? = null,
    ): MutableMap<String, Any?> {
        return mutableMapOf<String, Any?>().apply {
            if (id != null) {
                this["id"] = id
            }
            this["event_id"] = event?.id
            this["event_name"] = event?.name
            if (sendReferrerInfo && referrer != null) {
                this["referrer_id"] = referrer.id
                this["referrer"] = referrer.type
            }
        }
    }

    /**
     * A null id and an id whose event is not stored locally give the same result: a map with
     * event_id and event_name both null.
     */
    private fun getEventProperties(eventId: Long?): MutableMap<String, Any?> {
        return getEventProperties(if (eventId != null) EventHelper.getEvent(eventId) else null)
    }

    /**
     * Both keys are always written, even when null. checkFailureEventRelatedRequiredProperties
     * reads them by key, so either a null value or a missing key fails it.
     */
    private fun getEventProperties(event: Event?): MutableMap<String, Any?> {
        return mutableMapOf<String, Any?>().apply {
            this["event_id"] = event?.id
            this["event_name"] = event?.name
        }
    }

    /**
     * Plain form of the internal link click when the target is a Session.
     */
    override fun trackInternalLinkClick(parentSessionId: Long?, parentItemId: Long?, session: Session): Disposable {
        return executeTask(trackInternalLinkClickAsync(parentSessionId, parentItemId, session))
    }

    /**
     * Follows the same flow as the Item overload. Only the target fields differ, and target_type
     * is fixed at Session whatever type the target's component has.
     */
    override fun trackInternalLinkClickAsync(
        parentSessionId: Long?, parentItemId: Long?, session: Session,
    ) = Single.create { emitter: SingleEmitter<SegmentEvent> ->
        SegmentEvent(
            if (parentSessionId != null && parentSessionId != 0L) getEventSessionClickKey("internal_link")
            else getEventItemClickKey("internal_link"),
            "Internal Link Clicked"
        ).apply {
            // target_component_name is read through session.component, so a session without a
            // loaded component fails the internal-link check.
            properties = getInternalLinkClickSessionProperties(
                parentSessionId, parentItemId, session
            ).apply {
                // Stops before onSuccess once the check has already emitted its
                // OnPurposeException.
                if (checkFailureInternalClickRelatedRequiredProperties(this, emitter)) return@create
            }
            emitter.onSuccess(this)
        }
    }
        .flatMapCompletable(this::logAsync)
        .onErrorResumeNext { e: Throwable? ->
            if (!(e is OnPurposeException)) Logger.e(
                TAG, "trackInternalLinkClickAsync Session: ", e
            )
            Completable.complete()
        }

    /**
     * Plain form of the internal link click when the target is a VideoRoom.
     */
    override fun trackInternalLinkClick(parentSessionId: Long?, parentItemId: Long?, videoRoom: VideoRoom): Disposable {
        return executeTask(trackInternalLinkClickAsync(parentSessionId, parentItemId, videoRoom))
    }

    /**
     * Here the session key needs a positive parentSessionId, which is the same test
     * getInternalLinkParentProperties uses to pick its parent; null or 0 selects the item key.
     */
    override fun trackInternalLinkClickAsync(
        parentSessionId: Long?, parentItemId: Long?, videoRoom: VideoRoom,
    ) = Single.create { emitter: SingleEmitter<SegmentEvent> ->
        SegmentEvent(
            if (parentSessionId != null && parentSessionId > 0) getEventSessionClickKey("internal_link")
            else getEventItemClickKey("internal_link"),
            "Internal Link Clicked"
        ).apply {
            // The target component's name is looked up through ComponentHelper by
            // videoRoom.componentId. A component that is not stored locally leaves
            // target_component_name null, and the check then rejects the event.
            properties = getInternalLinkClickVideoRoomProperties(
                parentSessionId, parentItemId, videoRoom
            ).apply {
                if (checkFailureInternalClickRelatedRequiredProperties(this, emitter)) return@create
            }
            emitter.onSuccess(this)
        }
    }
        .flatMapCompletable(this::logAsync)
        .onErrorResumeNext { e: Throwable? ->
            if (!(e is OnPurposeException)) Logger.e(
                TAG, "trackInternalLinkClickAsync VideoRoom: ", e
            )
            // As in the other internal link overloads, both the guard's OnPurposeException and
            // unexpected errors end in completion; only the unexpected ones reach Logger.e.
            Completable.complete()
        }

    /**
     * Returns true when the event must not be sent: the event-level check fails, or component_id
     * or component_name is null. For example, event_id 9 with an event name and component_id 3 but
     * a null component_name returns true.
     */
    private fun checkFailureComponentRelatedRequiredProperties(properties: Map<String, Any?>, emitter: SingleEmitter<SegmentEvent>? = null): Boolean {
        // The nested event check is called without the emitter, so onError fires at most once,
        // from this level.
        if (!checkFailureEventRelatedRequiredProperties(properties)
                && properties["component_id"] != null
                && properties["component_name"] != null
        ) {
            return false
        }

        // OnPurposeException marks a skip the code expects. The execute* helpers and the internal
        // link chains test for this type to avoid logging such skips.
        emitter?.onError(OnPurposeException("Not sending Segment event since required properties are null."))
        return true
    }

    /**
     * Only event_id and event_name are required. A key that is absent counts the same as a key
     * mapped to null.
     */
    private fun checkFailureEventRelatedRequiredProperties(properties: Map<String, Any?>, emitter: SingleEmitter<SegmentEvent>? = null): Boolean {
        if (properties["event_id"] == null
                || properties["event_name"] == null
        ) {
            // Called with an emitter only from top-level callers; the nested calls in the other
            // guards pass none, so only the outermost guard signals the error.
            emitter?.onError(OnPurposeException("Not sending Segment event since required properties are null."))
            return true
        }

        return false
    }

    /**
     * Checks in layers: event keys, then the parent's component keys, then target_component_id and
     * target_component_name. A link with neither a parent session nor a parent item yields an
     * empty parent map, so this returns true before the target fields are even read.
     */
    private fun checkFailureInternalClickRelatedRequiredProperties(properties: Map<String, Any?>, emitter: SingleEmitter<SegmentEvent>? = null): Boolean {
        if (!checkFailureComponentRelatedRequiredProperties(properties)
                && properties["target_component_id"] != null
                && properties["target_component_name"] != null
        ) {
            return false
        }

        emitter?.onError(OnPurposeException("Not sending Segment event since required properties are null."))
        return true
    }

    /**
     * Shared by announcement view and click. The builder is called with sendReferrerInfo false, so
     * no referrer keys are sent.
     */
    private fun executeAnnouncementRelatedEvent(
        announcement: Announcement,
        inputSegmentEvent: SegmentEvent
    ): Completable {
        return Single.create<SegmentEvent> { emitter ->
            val properties = getComponentChildClickProperties(
                announcement.id,
                announcement.componentId,
            )
            // The check runs before type and name are added, so only the event and component
            // fields decide whether the announcement is sent.
            if (checkFailureComponentRelatedRequiredProperties(properties, emitter)) {
                return@create
            }
            properties["type"] = "Announcement"
            // The announcement's title is reported under the common name key.
            properties["name"] = announcement.title
            inputSegmentEvent.properties = properties
            emitter.onSuccess(inputSegmentEvent)
        }
            .flatMapCompletable(::logAsync)
            .onErrorResumeNext { throwable ->
                if (throwable !is OnPurposeException) {
                    // Only unexpected errors reach Logger.e. A failed required-property check
                    // completes without any log entry.
                    Logger.e(
                        "Telemetry",
                        "executeAnnouncementRelatedEvent: ",
                        tr = throwable
                    )
                }
                // Every path ends in completion, so subscribers of announcement tracking never
                // receive an error.
                Completable.complete()
            }
    }

    /**
     * Banners are checked with the event-only guard and never get component fields. A null banner
     * becomes a NullPointerException, which, unlike the guard's OnPurposeException, is passed to
     * Logger.e before the chain completes.
     */
    private fun executeBannerRelatedEvent(
        banner: Banner?,
        inputSegmentEvent: SegmentEvent
    ): Completable {
        return Single.create<SegmentEvent> { emitter ->
            banner?.let {
                // The event is looked up through the banner's eventId, so a banner whose event is
                // not stored locally fails the event check and is skipped.
                val properties = getEventProperties(it.eventId)
                if (checkFailureEventRelatedRequiredProperties(properties, emitter)) {
                    return@create
                }
                // id, name and type are added after the check, so a banner with a null name is
                // still sent.
                properties["id"] = it.id
                properties["name"] = it.name
                properties["type"] = "Banner"
                inputSegmentEvent.properties = properties
                emitter.onSuccess(inputSegmentEvent)
            } ?: emitter.onError(
                NullPointerException("Banner is null")
            )
        }
            .flatMapCompletable(::logAsync)
            .onErrorResumeNext { throwable ->
                if (throwable !is OnPurposeException) {
                    Logger.e(
                        "Telemetry",
                        "executeBannerRelatedEvent: ",
                        tr = throwable
                    )
                }
                // Both the null-banner error and guard failures end here as a normal completion.
                Completable.complete()
            }
    }

    /**
     * Shared by item click, which passes referrer info, and item view, which does not. The
     * SegmentEvent passed in is mutated by setting its properties, and every caller shown builds a
     * new instance for each call.
     */
    private fun executeItemRelatedEvent(
        item: Item,
        inputSegmentEvent: SegmentEvent,
        sendReferrerInfo: Boolean = false,
        referrer: TelemetryEventReferrer? = null
    ): Completable {
        return Single.create<SegmentEvent> { emitter ->
            val properties = getComponentChildClickProperties(
                item.id,
                item.componentId,
                sendReferrerInfo,
                referrer
            )
            // Needs the item's component and that component's event to be stored locally;
            // otherwise the event is skipped silently.
            if (checkFailureComponentRelatedRequiredProperties(properties, emitter)) {
                return@create
            }
            // type and name are added after the check, so a null item name is still sent.
            properties["type"] = "Item"
            properties["name"] = item.name
            inputSegmentEvent.properties = properties
            emitter.onSuccess(inputSegmentEvent)
        }
            .flatMapCompletable(::logAsync)
            .onErrorResumeNext { throwable ->
                if (throwable !is OnPurposeException)
                    // Only non-OnPurposeException errors, such as a failure inside logAsync, are
                    // passed to Logger.e.
                    Logger.e(
                        "Telemetry",
                        "executeItemRelatedEvent: ",
                        tr = throwable
                    )
                Completable.complete()
            }
    }

    /**
     * Shared by live stream click and live stream view. It follows the same check-then-decorate
     * order as the item and session helpers.
     */
    private fun executeLiveStreamRelatedEvent(
        liveStream: LiveStream,
        inputSegmentEvent: SegmentEvent,
        sendReferrerInfo: Boolean = false,
        referrer: TelemetryEventReferrer? = null
    ): Completable {
        return Single.create<SegmentEvent> { emitter ->
            val properties = getComponentChildClickProperties(
                liveStream.id,
                liveStream.componentId,
                sendReferrerInfo,
                referrer,
            )
            if (checkFailureComponentRelatedRequiredProperties(properties, emitter)) {
                return@create
            }
            properties["type"] = "LiveStream"
            // name is copied from component_name, the value the builder just resolved, so it is
            // non-null whenever the check above has passed.
            properties["name"] =
                properties["component_name"]
            inputSegmentEvent.properties = properties
            emitter.onSuccess(inputSegmentEvent)
        }
            .flatMapCompletable(::logAsync)
            .onErrorResumeNext { throwable ->
                if (throwable !is OnPurposeException)
                    Logger.e(
                        "Telemetry",
                        "executeLiveStreamRelatedEvent: ",
                        tr = throwable
                    )
                Completable.complete()
            }
    }

    /**
     * Shared by session click and session view. The session's name is sent as name and is not part
     * of the required fields.
     */
    private fun executeSessionRelatedEvent(
        session: Session,
        inputSegmentEvent: SegmentEvent,
        sendReferrerInfo: Boolean = false,
        referrer: TelemetryEventReferrer? = null
    ): Completable {
        return Single.create<SegmentEvent> { emitter ->
            val properties = getComponentChildClickProperties(
                session.id,
                session.componentId,
                sendReferrerInfo,
                referrer
            )
            // Sessions whose component or event is not stored locally are dropped here without
            // logging.
            if (checkFailureComponentRelatedRequiredProperties(properties, emitter)) {
                return@create
            }
            properties["type"] = "Session"
            properties["name"] = session.name
            inputSegmentEvent.properties = properties
            emitter.onSuccess(inputSegmentEvent)
        }
            .flatMapCompletable(::logAsync)
            .onErrorResumeNext { throwable ->
                if (throwable !is OnPurposeException)
                    Logger.e(
                        "Telemetry",
                        "executeSessionRelatedEvent: ",
                        tr = throwable
                    )
                Completable.complete()
            }
    }

    /**
     * Parts in order are event, agenda, calendar_view, then the action part. This class passes
     * "click" and "navigation".
     */
    private fun getAgendaCalendarViewKey(actionPart: String): String {
        return ActionKeyBuilder()
            .addPart("event")
            .addPart("agenda")
            .addPart("calendar_view")
            .addPart(actionPart)
            .build()
    }

    /**
     * Looks up the singleton on every call instead of caching it, so it follows whatever instance
     * Analytics currently holds.
     */
    private fun getAnalytics(): Analytics {
        return Analytics.with(CarbonApp.getInstance())
    }

    /**
     * The FCM token Single resolves first, so identify is delayed until the token is available,
     * and it fails if that Single fails, because no error handler follows.
     */
    private fun getAnonymousTraits(): Single<Traits> {
        return CarbonAppInfoHelper.getNotificationFcmToken()
            .flatMap { token ->
                val traits = Traits()
                traits.putValue("app_id", CarbonAppInfoHelper.getAppId())
                // ResourceHelper.t is given the app_name resource id; the result is stored as
                // app_name.
                traits.putValue("app_name", ResourceHelper.t(R.string.app_name))
                traits.putValue("app_version", AppInfoHelper.getVersionName())
                traits.putValue("version", 1)
                traits.putValue("platform", "android")
                traits.putValue("user_language", AppInfoHelper.getLanguage())
                // Read at the moment traits are built, so the value follows whatever user Bugsnag
                // holds at that point.
                traits.putValue("bugsnag_id", Bugsnag.getUser().id)
                traits.putValue("notification_key", token)
                Single.just(traits)
            }
    }

    private fun getAppActionKey(action: String): String {
        return ActionKeyBuilder()
            .addPart("app")
            .addPart(action)
            .build()
    }

    /**
     * Parts are event, the parent type, chat_message and send. This class passes item, session,
     * live_stream and video_room as the parent.
     */
    private fun getChatMessageSendKey(parent: String): String {
        return ActionKeyBuilder()
            .addPart("event")
            .addPart(parent)
            .addPart("chat_message")
            .addPart("send")
            .build()
    }

    /**
     * Starts from the inside event's properties, so only event_id is included and event_name is
     * not.
     */
    private fun getConversationProperties(
        conversation: Conversation,
        addedUserIds: Array<String>? = null
    ): MutableMap<String, Any?> {
        val properties = getInsideEventProperties()
        // When addedUserIds is given, only those ids are listed, parsed from strings. An id that
        // does not parse as a number becomes null and filterNotNull drops it; for example, ["12",
        // "x", "5"] with current user 5 lists only user 12.
        val userArray: ArrayList<Properties> = arrayListOf()
        // The current profile is read once here, not once for each member compared below.
        val myProfile = getMyProfile()
        // The current user is left out of the list
        (addedUserIds?.map { it.toLongOrNull() } ?: conversation.memberIds)
            .filterNotNull()
            .filter {
                it != myProfile.userId
            }
            .forEach { userId ->
                mapOf<String, Any?>(
                    "id" to userId,
                    "name" to UserHelper.getUser(
                        userId
                    )?.let { user ->
                        user.profile?.fullName
                    },
                ).let { Properties().apply { putAll(it) } }.let(userArray::add)
            }
        // Each user entry is a Segment Properties map holding id and the user's full name. The
        // name is null when the user or the user's profile is not stored locally.
        properties["users"] = userArray
        properties["conversation_id"] = conversation.id
        return properties
    }

    /**
     * Parts are app, error, then the type. This class passes backend or frontend.
     */
    private fun getErrorActionKey(type: String): String {
        return ActionKeyBuilder()
            .addPart("app")
            .addPart("error")
            .addPart(type)
            .build()
    }

    /**
     * Two-part key of event and the action; used here for join, leave, hard_refresh and uptime.
     */
    private fun getEventActionKey(action: String): String {
        return ActionKeyBuilder()
            .addPart("event")
            .addPart(action)
            .build()
    }

    /**
     * Parts are event, the item type and click. This is the common click key for items, sessions,
     * live streams, attendees, posts, banners and similar objects.
     */
    private fun getEventClickKey(itemType: String): String {
        return ActionKeyBuilder()
            .addPart("event")
            .addPart(itemType)
            .addPart("click")
            .build()
    }

    /**
     * Nests one builder result inside another. The inner key, made of itemType and content,
     * becomes the middle part of an event … view key.
     */
    private fun getEventContentViewKey(itemType: String): String {
        return getEventViewKey(
            ActionKeyBuilder()
                .addPart(itemType)
                .addPart("content")
                .build()
        )
    }

    /**
     * Parts are event, item, the child action and click. Used when the click happens inside an
     * item, such as links and attachments.
     */
    private fun getEventItemClickKey(child: String): String {
        return ActionKeyBuilder()
            .addPart("event")
            .addPart("item")
            .addPart(child)
            .addPart("click")
            .build()
    }

    /**
     * Key for clicks inside a live stream; this class passes custom_tab.
     */
    private fun getEventLiveStreamClickKey(itemType: String): String {
        return ActionKeyBuilder()
            .addPart("event")
            .addPart("live_stream")
            .addPart(itemType)
            .addPart("click")
            .build()
    }

    /**
     * Parts are event, session, the child action and click. Used when the click happens inside a
     * session, such as links, attachments and custom tabs.
     */
    private fun getEventSessionClickKey(child: String): String {
        return ActionKeyBuilder()
            .addPart("event")
            .addPart("session")
            .addPart(child)
            .addPart("click")
            .build()
    }

    /**
     * The itemType passed here is live_stream, session or item, as chosen by the caption emitters.
     */
    private fun getEventStreamCaptionClickKey(itemType: String): String {
        return ActionKeyBuilder()
            .addPart("event")
            .addPart(itemType)
            .addPart("closed_caption")
            .addPart("click")
            .build()
    }

    /**
     * Five-part key; the full-screen event is always an enable, since no disable key is built.
     */
    private fun getEventStreamCaptionFullScreenEnableKey(itemType: String): String {
        return ActionKeyBuilder()
            .addPart("event")
            .addPart(itemType)
            .addPart("closed_caption")
            .addPart("full_screen")
            .addPart("enable")
            .build()
    }

    /**
     * Same structure as the caption click key, with language and update in place of click.
     */
    private fun getEventStreamCaptionLanguageUpdateKey(itemType: String): String {
        return ActionKeyBuilder()
            .addPart("event")
            .addPart(itemType)
            .addPart("closed_caption")
            .addPart("language")
            .addPart("update")
            .build()
    }

    /**
     * Parts are event, the stream type, watch and ping. trackStreamItemWatchingAsync sends it
     * under the name Stream Watching.
     */
    private fun getEventStreamWatchingKey(itemType: String): String {
        return ActionKeyBuilder()
            .addPart("event")
            .addPart(itemType)
            .addPart("watch")
            .addPart("ping")
            .build()
    }

    /**
     * Parts are event, the item type and view. getEventContentViewKey feeds a nested key through
     * here.
     */
    private fun getEventViewKey(itemType: String): String {
        return ActionKeyBuilder()
            .addPart("event")
            .addPart(itemType)
            .addPart("view")
            .build()
    }

    /**
     * Parent context comes from the same helper as internal links, but the target is a Property
     * with no target component fields. Callers check only the parent's component fields.
     */
    private fun getExternalLinkClickProperties(
        parentSessionId: Long?,
        parentItemId: Long?,
        property: Property
    ): MutableMap<String, Any?> {
        return getInternalLinkParentProperties(
            parentSessionId = parentSessionId,
            parentItemId = parentItemId
        ).also { properties ->
            properties["target_id"] = property.id
            properties["target_name"] = property.name
            properties["target_type"] = "Property"
        }
    }

    /**
     * Parts are event, the happening-now type and click. The type is happening_now_meeting or
     * happening_now_session.
     */
    private fun getHappeningNowClickKey(happeningNowType: String): String {
        return ActionKeyBuilder()
            .addPart("event")
            .addPart(happeningNowType)
            .addPart("click")
            .build()
    }

    /**
     * Only event_id is set, taken from EventHelper.getInsideEvent(); it is null when there is no
     * inside event. None of this method's callers apply a guard, so such events are sent with a
     * null id.
     */
    private fun getInsideEventProperties(): MutableMap<String, Any?> {
        return mutableMapOf<String, Any?>(
            "event_id" to EventHelper.getInsideEvent()?.id,
        )
    }

    /**
     * Also used by emitAttachmentClick, so attachments carry the same parent and target fields as
     * internal links.
     */
    private fun getInternalLinkClickItemProperties(
        parentSessionId: Long?,
        parentItemId: Long?,
        item: Item
    ): MutableMap<String, Any?> {
        return getInternalLinkParentProperties(
            parentSessionId = parentSessionId,
            parentItemId = parentItemId
        ).also { properties ->
            properties["target_component_id"] = item.componentId
            properties["target_component_name"] = item.component?.name
            properties["target_id"] = item.id
            properties["target_name"] = item.name
            // A component typeId of 2 reports the target as a Session. Any other id, or a missing
            // component, reports it as an Item.
            properties["target_type"] = when (item.component?.typeId) {
                2 -> "Session"
                else -> "Item"
            }
        }
    }

    /**
     * The target component name comes from a fresh ComponentHelper lookup, because the component
     * is read by the video room's componentId.
     */
    private fun getInternalLinkClickVideoRoomProperties(
        parentSessionId: Long?,
        parentItemId: Long?,
        videoRoom: VideoRoom
    ): MutableMap<String, Any?> {
        val props = getInternalLinkParentProperties(parentSessionId, parentItemId)
        val component = ComponentHelper.getComponent(videoRoom.componentId)
        return props.apply {
            this["target_component_id"] = videoRoom.componentId
            this["target_component_name"] = component?.name
            this["target_id"] = videoRoom.id
            this["target_name"] = videoRoom.name
            this["target_type"] = "VideoRoom"
        }
    }

    /**
     * target_component_name is read through session.component. Unlike the video room case, no
     * separate lookup is made.
     */
    private fun getInternalLinkClickSessionProperties(
        parentSessionId: Long?,
        parentItemId: Long?,
        session: Session
    ): MutableMap<String, Any?> {
        val props = getInternalLinkParentProperties(parentSessionId, parentItemId)
        return props.apply {
            this["target_component_id"] = session.componentId
            this["target_component_name"] = session.component?.name
            this["target_id"] = session.id
            this["target_name"] = session.name
            this["target_type"] = "Session"
        }
    }

    /**
     * Session wins over item: a positive parentSessionId is used even when parentItemId is also
     * set. If the chosen parent is not stored locally, the empty map is returned and there is no
     * fallback to the item.
     */
    private fun getInternalLinkParentProperties(
        parentSessionId: Long?,
        parentItemId: Long?
    ): MutableMap<String, Any?> {
        // Reassigned, not filled, because the component builder returns a new map.
        var props: MutableMap<String, Any?> = mutableMapOf()
        if (parentSessionId != null && parentSessionId > 0) {
            SessionHelper.getSession(parentSessionId)?.let {
                props = getComponentChildClickProperties(it.id, it.componentId)
                props["name"] = it.name
                props["type"] = "Session"
            }
        } else if (parentItemId != null && parentItemId > 0) {
            ListItemHelper.getItem(parentItemId)?.let {
                props = getComponentChildClickProperties(it.id, it.componentId)
                props["name"] = it.name
                props["type"] = "Item"
            }
        }
        return props
    }

    /**
     * Read from SessionManager on every access and never cached here.
     */
    private val myProfile: Profile get() = SessionManager.getCurrentProfile()

    /**
     * Parts are event, attendee, qr, then the type; this class passes share.
     */
    private fun getQrActionKey(type: String): String =
        ActionKeyBuilder().addPart("event").addPart("attendee").addPart("qr").addPart(type).build()

    /**
     * Any value other than 1 or 2, including 0 and negative values, maps to Day.
     */
    private fun getSegmentCalendarViewText(calendarViewState: Int): String {
        return when (calendarViewState) {
            1 -> "Month"
            2 -> "Year"
            else -> "Day"
        }
    }

    /**
     * Matching is exact and case-sensitive: "event" gives 1, while "Event", null or any unknown
     * text gives 0.
     */
    private fun getSegmentGatheringType(gatheringType: String?): Int {
        return when (gatheringType) {
            "event" -> 1
            "community" -> 2
            else -> 0
        }
    }

    /**
     * Unknown providers, such as "phone", give an empty string rather than null, so the provider
     * property is always present. For example, "password" is sent as "email".
     */
    private fun getSegmentLoginProviderType(providerType: String): String {
        return when (providerType) {
            "google.com" -> "google"
            "linkedin.com" -> "linkedin"
            "sso" -> "sso"
            "webex" -> "webex"
            "password" -> "email"
            else -> ""
        }
    }

    /**
     * Two-part key of user and the action: log_in, log_out, sign_up or delete.
     */
    private fun getUserActionKey(action: String): String =
        ActionKeyBuilder().addPart("user").addPart(action).build()

    /**
     * Adds the profile's fields on top of the anonymous traits, so identify waits for the same FCM
     * token lookup.
     */
    private fun getUserTraits(profile: Profile): Single<Traits> {
        return getAnonymousTraits().flatMap {
            it.putName(profile.fullName)
            it.putValue("first_name", profile.firstName)
            it.putValue("last_name", profile.lastName)
            it.putValue("address", profile.placeAddress)
            it.putValue("email", profile.getUserEmail())
            // The id trait holds the userId, the same value identifyUserTraits sends as the
            // Segment user id.
            it.putValue("id", profile.userId)
            Single.just(it)
        }
    }

    /**
     * Chooses the target fields by whatsUpType, not by runtime class. A safe cast that does not
     * match leaves every target field null except target_type, and a type outside 1 to 4 adds no
     * target keys at all.
     */
    private fun getWhatsUpClickProperties(whatsUpItem: WhatsUpItem): MutableMap<String, Any?> {
        val props = mutableMapOf<String, Any?>()
        val insideEvent = EventHelper.getInsideEvent()
        props["event_id"] = insideEvent?.id
        props["event_name"] = insideEvent?.name

        // For example, type 2 holding an Attendee reports the attendee's profile full name as
        // target_name and Attendee as target_type.
        when (whatsUpItem.whatsUpType) {
            1 -> {
                val session = whatsUpItem as? Session
                props["target_component_id"] = session?.component?.id
                props["target_component_name"] = session?.component?.name
                props["target_id"] = session?.id
                props["target_name"] = session?.name
                props["target_type"] = "Session"
            }
            2 -> {
                val attendee = whatsUpItem as? Attendee
                props["target_component_id"] = attendee?.component?.id
                props["target_component_name"] = attendee?.component?.name
                props["target_id"] = attendee?.id
                props["target_name"] = attendee?.profile?.fullName
                props["target_type"] = "Attendee"
            }
            3 -> {
                val announcement = whatsUpItem as? Announcement
                props["target_component_id"] = announcement?.component?.id
                props["target_component_name"] = announcement?.component?.name
                props["target_id"] = announcement?.id
                props["target_name"] = announcement?.title
                props["target_type"] = "Announcement"
            }
            4 -> {
                val item = whatsUpItem as? Item
                props["target_component_id"] = item?.component?.id
                props["target_component_name"] = item?.component?.name
                props["target_id"] = item?.id
                props["target_name"] = item?.name
                props["target_type"] = "Item"
            }
        }

        return props
    }

    /**
     * The identify call runs as soon as this method is invoked inside flatMapCompletable. The
     * returned Completable is already complete, so a failure of identify itself is not reported
     * through the chain.
     */
    private fun identifyAnonymousUserTraits(traits: Traits): Completable {
        getAnalytics().identify(null, traits, null)
        return Completable.complete()
    }

    private fun identifyUserTraits(profile: Profile, traits: Traits): Completable {
        // The user id is sent as the decimal text of profile.userId.
        getAnalytics().identify(profile.userId.toString(), traits, null)
        return Completable.complete()
    }

    /**
     * No required-property guard runs here. When the component's event is not stored locally, the
     * event is still logged, but with no properties.
     */
    private fun innerTrackComponentClick(singleComponent: Single<Component>): Completable {
        return singleComponent.flatMapCompletable { component ->
            val key = getEventClickKey("component")
            val event = SegmentEvent(key, "Feature Clicked")
            val insideEvent = EventHelper.getEvent(component.eventId)
            if (insideEvent != null) {
                // Component-level fields are listed directly instead of going through the builder,
                // so no id or referrer keys are sent.
                event.properties = mutableMapOf<String, Any?>(
                    "type" to "Component",
                    "event_id" to insideEvent.id,
                    "event_name" to insideEvent.name,
                    "component_id" to component.id,
                    "component_name" to component.name,
                    "feature_type_id" to component.featureTypeId
                )
            }
            logAsync(event)
        }
    }

    /**
     * Carries only event_id for context, plus the added contact's name, type User and user id; no
     * guard runs.
     */
    private fun emitAddContact(profile: Profile, emitter: SingleEmitter<SegmentEvent>) {
        val key = ActionKeyBuilder()
            .addPart("connection")
            .addPart("contact")
            .addPart("add")
            .build()

        val event = SegmentEvent(key, "Contact Added")
        val ctxProps = getInsideEventProperties()

        ctxProps["name"] = profile.fullName
        ctxProps["type"] = "User"
        ctxProps["id"] = profile.userId
        event.properties = ctxProps

        emitter.onSuccess(event)
    }

    private fun logAddContact(event: SegmentEvent): Completable {
        return logAsync(event)
    }

    /**
     * Carries no properties, only the app install key and name.
     */
    private fun emitAppInstall(emitter: SingleEmitter<SegmentEvent>) {
        val key = getAppActionKey("install")
        val event = SegmentEvent(key, "App Installed")
        emitter.onSuccess(event)
    }

    private fun logAppInstall(segmentEvent: SegmentEvent): Completable {
        return logAsync(segmentEvent)
    }

    /**
     * A positive eventId is used as given. null, 0 or a negative id falls back to the inside
     * event's id, which may itself be null.
     */
    private fun emitAppRate(
        eventId: Long?,
        isEnjoying: Boolean?,
        feedback: String?,
        emitter: SingleEmitter<SegmentEvent>
    ) {
        val key = getAppActionKey("rate")
        val event = SegmentEvent(key, "App Rated")
        val props = mutableMapOf<String, Any?>()
        if (eventId != null && eventId > 0) {
            props["event_id"] = eventId
        } else {
            props["event_id"] = EventHelper.getInsideEvent()?.id
        }
        // Both values are nullable and are sent even when null, so a rating with no feedback still
        // includes a feedback key.
        props["is_enjoying"] = isEnjoying
        props["feedback"] = feedback
        event.properties = props
        emitter.onSuccess(event)
    }

    private fun logAppRate(segmentEvent: SegmentEvent): Completable {
        return logAsync(segmentEvent)
    }

    /**
     * Context is only the inside event's id, with no guard.
     */
    private fun emitAppRefer(emitter: SingleEmitter<SegmentEvent>) {
        val key = getAppActionKey("refer")
        val event = SegmentEvent(key, "App Referred")
        event.properties = getInsideEventProperties()
        emitter.onSuccess(event)
    }

    private fun logAppRefer(segmentEvent: SegmentEvent): Completable {
        return logAsync(segmentEvent)
    }

    /**
     * Reuses the internal link item properties but checks only the parent's component fields, not
     * the target ones.
     */
    private fun emitAttachmentClick(
        sessionId: Long?,
        parentItemId: Long?,
        clickedItem: Item,
        emitter: SingleEmitter<SegmentEvent>
    ) {
        // A session id of null or 0 selects the item attachment key; any other id selects the
        // session key.
        val key = if (sessionId == null || sessionId == 0L) getEventItemClickKey("attachment")
        else getEventSessionClickKey("attachment")
        val event = SegmentEvent(key, "Attachment Clicked")
        val props = getInternalLinkClickItemProperties(sessionId, parentItemId, clickedItem)
        // After a failed check, the emitter already holds the error, so returning skips onSuccess.
        // trackAttachmentClickAsync adds no error handler, so this OnPurposeException reaches the
        // subscriber.
        if (checkFailureComponentRelatedRequiredProperties(props, emitter)) return
        event.properties = props
        emitter.onSuccess(event)
    }

    private fun logAttachmentClick(segmentEvent: SegmentEvent): Completable {
        return logAsync(segmentEvent)
    }

    /**
     * Prefers the full stored attendee. Otherwise it builds one from the mini attendee with only
     * id, eventId and profile set, and it returns an empty list when neither exists.
     */
    private fun findAttendeeList(id: Long, eventId: Long): List<Attendee> {
        var attendee = AttendeeHelper.getAttendee(id)
        if (attendee == null) {
            val miniAttendee = AttendeeHelper.getMiniAttendee(id)
            if (miniAttendee != null) {
                attendee = Attendee(id).also { a ->
                    a.eventId = eventId
                    a.profile = miniAttendee.profile
                }
            }
        }
        // The list form lets "not found" pass through Single.fromCallable, which cannot carry null
        // in RxJava 3.
        return attendee?.let { listOf(it) } ?: mutableListOf()
    }

    private fun fetchAttendeeIfMissing(
        id: Long,
        eventId: Long,
        attendees: List<Attendee>
    ): Single<List<Attendee>> {
        // The 750 ms timer runs on the Android main-thread scheduler, so getOrFetchAttendeeAsync
        // is subscribed from there once the delay ends.
        if (attendees.firstOrNull() == null) {
            // Not stored locally: wait briefly, then load it; an id of -1 marks a failed load
            return Completable.timer(
                750L,
                TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()
            ).andThen(AttendeeHelper.getOrFetchAttendeeAsync(id, eventId))
                .onErrorResumeNext {
                    Logger.e("Telemetry", "trackAttendeeClickAsync: getOrFetchAttendeeAsync: ", it)
                    // The sentinel is mapped back to the original empty list below, so a failed
                    // fetch ends in no event rather than an error.
                    Single.just(Attendee(-1))
                }
                .flatMap {
                    if (it.id != -1L) {
                        Single.just(listOf(it))
                    } else {
                        Single.just(attendees)
                    }
                }
        } else {
            return Single.just(attendees)
        }
    }

    /**
     * Completes without sending when the list is empty or when the attendee is the current user.
     */
    private fun logAttendeeClick(eventId: Long, attendees: List<Attendee>): Completable {
        return attendees.firstOrNull()?.let { attendee ->
            if (attendee.profile.userId != myProfile.userId) {
                Single.create<SegmentEvent> { emitter ->
                    val key = getEventClickKey("attendee")
                    val event = SegmentEvent(key, "Attendee Clicked")
                    // Component context comes from the event's attendee component, not from the
                    // attendee. No guard runs, so a missing component still sends the event, with
                    // null component fields.
                    val parentComponent = AttendeeHelper.getAttendeeComponentOfEvent(eventId)
                    val ctxProps = getComponentChildClickProperties(attendee.id, parentComponent?.id)
                    ctxProps["type"] = "Attendee"
                    ctxProps["name"] = attendee.profile.fullName
                    event.properties = ctxProps
                    emitter.onSuccess(event)
                }.flatMapCompletable { logAsync(it) }
            } else {
                Completable.complete()
            }
        } ?: Completable.complete()
    }

    // This file shows part 4 of 8 of the SegmentManager class. It holds the private
    // emitter, completable and error handlers that build and send the calendar,
    // component click, conversation, caption, custom tab and event join telemetry events.
    // Members used here, declared in other parts:
    //   fun getComponentChildClickProperties(id: Long?, componentId: Long?, withParent: Boolean = false, referrer: TelemetryEventReferrer? = null): MutableMap<String, Any?>
    //   private fun getEventProperties(eventId: Long?): MutableMap<String, Any?>
    //   fun logAsync(event: SegmentEvent): Completable
    //   private fun getEventProperties(event: Event?): MutableMap<String, Any?>
    //   fun logAsync(event: TelemetryEvent): Completable
    //   private fun getAgendaCalendarViewKey(actionPart: String): String
    //   private fun getConversationProperties(conversation: Conversation, addedUserIds: Array<String>? = null): MutableMap<String, Any?>
    //   private fun getEventActionKey(action: String): String
    //   private fun getEventLiveStreamClickKey(itemType: String): String
    //   private fun getEventSessionClickKey(child: String): String
    //   private fun getEventStreamCaptionClickKey(itemType: String): String
    //   private fun getEventStreamCaptionFullScreenEnableKey(itemType: String): String
    //   private fun getEventStreamCaptionLanguageUpdateKey(itemType: String): String
    //   private fun getSegmentGatheringType(gatheringType: String?): Int

    // region Segment Event builders
    private fun emitEvent(emitter: SingleEmitter<SegmentEvent>, actionKey: String, eventName: String, eventProperties: Map<String, Any?>) {
        // Common last step of the emitter helpers: wraps the key, name and properties in a new
        // SegmentEvent and completes the Single with it.
        val event = SegmentEvent(actionKey, eventName)
        event.properties = eventProperties
        emitter.onSuccess(event)
    }

    // endregion

    private fun eventJoinEmitter(eventId: Long?, emitter: SingleEmitter<SegmentEvent>) {
        // A null eventId or a missing event still emits. The event fields are null and
        // gathering_type falls back to 0, since no guard runs.
        val actionKey = getEventActionKey("join")
        val event = eventId?.let { EventHelper.getEvent(it) }

        emitEvent(emitter, actionKey, "Event Joined", getEventProperties(event).also {
            it["type"] = "Event"
            it["gathering_type"] = getSegmentGatheringType(event?.gatheringType)
        })
    }

    private fun componentClickIdentity(component: Component): Component {
        return component
    }

    // region Conversation
    private fun conversationStartEmitter(conversation: Conversation, emitter: SingleEmitter<SegmentEvent>) {
        // The conversation keys use no event part; they are built as conversation plus one or two
        // action parts.
        val actionKey = ActionKeyBuilder().addPart("conversation").addPart("start").build()
        // Properties list the conversation's other members, since getConversationProperties leaves
        // out the current user.
        emitEvent(emitter, actionKey, "Conversation Started", getConversationProperties(conversation))
    }

    private fun conversationReportEmitter(conversation: Conversation, emitter: SingleEmitter<SegmentEvent>) {
        val actionKey = ActionKeyBuilder().addPart("conversation").addPart("report").addPart("click").build()
        emitEvent(emitter, actionKey, "Conversation Reported", getConversationProperties(conversation))
    }

    private fun conversationUserAddEmitter(conversation: Conversation, addedUserIds: Array<String>, emitter: SingleEmitter<SegmentEvent>) {
        val actionKey = ActionKeyBuilder().addPart("conversation").addPart("user").addPart("add").build()
        // Only the newly added ids are listed, not every member of the conversation.
        emitEvent(emitter, actionKey, "Conversation User Added", getConversationProperties(conversation, addedUserIds))
    }

    private fun conversationDeleteEmitter(conversation: Conversation, emitter: SingleEmitter<SegmentEvent>) {
        val actionKey = ActionKeyBuilder().addPart("conversation").addPart("delete").build()
        emitEvent(emitter, actionKey, "Conversation Deleted", getConversationProperties(conversation))
    }

    // endregion

    private fun customTabClickEmitter(sessionId: Long?, properties: MutableMap<String, Any?>, customTab: CustomTab, liveStreamId: Long?, emitter: SingleEmitter<SegmentEvent>) {
        // The caller's map is cleared and refilled from the session or live stream, so anything
        // the caller put into it is lost. trackCustomTabClickAsync passes an empty map.
        var eventKey: String

        // Without a session id, the click is attributed to a live stream, so liveStreamId must
        // then be non-null; the !! throws inside Single.create and fails the chain otherwise.
        if (sessionId == null || sessionId == 0L) {
            eventKey = getEventLiveStreamClickKey("custom_tab")

            // use closes the default Realm instance when the block ends, including when the lookup
            // throws.
            Realm.getDefaultInstance().use { realm ->
                val getLiveStream = RealmInteractorImpl.getAndCopyFromRealmById(realm, LiveStream::class.java, liveStreamId!!)
                // If the live stream is not found, the map is left as the caller passed it. Only
                // type, name and custom_tab are added, and name then copies component_name, which
                // is null for the empty map trackCustomTabClickAsync supplies.
                getLiveStream?.let {
                    // the live stream's properties replace the given ones
                    properties.clear()
                    properties.putAll(getComponentChildClickProperties(it.id, it.componentId))
                }
            }
            properties["type"] = "LiveStream"
            properties["name"] = properties["component_name"]
        } else {
            // A session missing locally still produces an event. No guard runs, so the component
            // and event fields are sent as null.
            val getSession = SessionHelper.getSession(sessionId)
            val parameters = getComponentChildClickProperties(getSession?.id, getSession?.componentId)
            // the session's properties replace the given ones
            properties.clear()
            properties.putAll(parameters)
            properties["name"] = getSession?.name
            properties["type"] = "Session"
            eventKey = getEventSessionClickKey("custom_tab")
        }
        // custom_tab is sent as a nested map holding the tab's name and url.
        val customTabMap: MutableMap<String, Any?> = HashMap()
        customTabMap["name"] = customTab.name
        customTabMap["url"] = customTab.url
        properties["custom_tab"] = customTabMap
        emitEvent(emitter, eventKey, "Custom Tab Clicked", properties)
    }

    /**
     * Component-only context: the builder gets no child id, so no id key is sent. gathering_type
     * and default_calendar_view are added only when the component is stored locally.
     */
    private fun calendarViewTabClickEmitter(id: Long, state: Int, emitter: SingleEmitter<SegmentEvent>) {
        val actionKey = getAgendaCalendarViewKey("click")
        val properties = getComponentChildClickProperties(componentId = id)
        val component = ComponentHelper.getComponent(id)
        if (component != null) {
            EventHelper.getEvent(component.eventId)?.let {
                properties["gathering_type"] = getSegmentGatheringType(it.gatheringType)
            }
            properties["default_calendar_view"] = component.defaultCalendarView
        }
        // The clicked view is described by CalendarHelper.getPresetAgendaViewState, not by
        // getSegmentCalendarViewText.
        properties["clicked_view"] = CalendarHelper.getPresetAgendaViewState(state)

        emitEvent(emitter, actionKey, "Calendar View Clicked", properties)
    }

    /**
     * Same context as the tab click, but the state is reported as navigated_to under the
     * navigation key.
     */
    private fun calendarViewNavigationEmitter(id: Long, state: Int, emitter: SingleEmitter<SegmentEvent>) {
        val actionKey = getAgendaCalendarViewKey("navigation")
        val properties = getComponentChildClickProperties(componentId = id)
        val component = ComponentHelper.getComponent(id)
        if (component != null) {
            EventHelper.getEvent(component.eventId)?.let {
                properties["gathering_type"] = getSegmentGatheringType(it.gatheringType)
            }
            properties["default_calendar_view"] = component.defaultCalendarView
        }
        properties["navigated_to"] = CalendarHelper.getPresetAgendaViewState(state)

        emitEvent(emitter, actionKey, "Calendar Navigated", properties)
    }

    /**
     * The parent is picked in a fixed order: live stream, then session, then item, and the first
     * non-null one wins. A null item, or an item with no parent, ends in the NullPointerException
     * at the bottom.
     */
    private fun captionClickedEmitter(item: StreamItem?, isEnable: Boolean, languageKey: String, landscapeModeEnable: Boolean, fromToggle: Boolean, emitter: SingleEmitter<SegmentEvent>) {
        var eventName: String?
        var properties: MutableMap<String, Any?>? = null
        if (item != null) {
            val id: Long?
            val component_id: Long?
            val name: String?
            val type: String?
            val objectType: String?
            val liveStream = item.parentLiveStream
            val session = item.parentSession
            val streamItem = item.parentItem
            when {
                liveStream != null -> {
                    type = "live_stream"
                    objectType = "Live Stream"
                    id = liveStream.id
                    // A live stream reports its component's name, or an empty string if there is
                    // none, so name never blocks a live stream event.
                    name = liveStream.component?.name ?: ""
                    component_id = liveStream.componentId
                    eventName = "LiveStream"
                }
                session != null -> {
                    type = "session"
                    objectType = "Session"
                    id = session.id
                    name = session.name
                    eventName = objectType
                    component_id = session.componentId
                }
                streamItem != null -> {
                    type = "item"
                    objectType = "Item"
                    id = streamItem.id
                    name = streamItem.name
                    eventName = objectType
                    component_id = streamItem.componentId
                }
                else -> {
                    id = null
                    component_id = null
                    name = null
                    type = null
                    objectType = null
                    eventName = null
                }
            }
            // Every value must be present. If any is null, properties stays null and the final
            // check emits the error instead of an event.
            if (type != null && id != null && eventName != null && name != null && component_id != null) {
                val actionKey = getEventStreamCaptionClickKey(type)
                // For example, a session parent gives "Session Closed Captions Clicked", and a
                // live stream gives "Live Stream Closed Captions Clicked".
                val eventName1 = String.format("%1\$s Closed Captions Clicked", objectType)
                properties = getComponentChildClickProperties(id = id, componentId = component_id)
                properties.also {
                    it["type"] = eventName
                    it["name"] = name
                    it["provider_type"] = item.getProviderTypeOfStream()
                    it["state"] = if (isEnable) "enabled" else "disabled"
                    it["language"] = languageKey
                    it["view_mode"] = if (landscapeModeEnable) "portrait" else "landscape"
                    it["source"] = if (fromToggle) "button" else "toggle"
                }

                emitEvent(emitter, actionKey, eventName1, properties)
            }
        }
        // One check covers both a null item and an incomplete parent. The NullPointerException is
        // handled by trackCaptionClickedAsync, which completes after logging it.
        if (properties == null)
            emitter.onError(NullPointerException("Couldn't create Segment Event for track captions button click"))
    }

    private fun captionLanguageEmitter(previousLanguageKey: String, newLanguageKey: String, item: StreamItem?, isEnable: Boolean, landscapeModeEnable: Boolean, emitter: SingleEmitter<SegmentEvent>) {
        // An unchanged language is turned into an error so that no event is sent. The async
        // wrapper logs the error and then completes.
        if (previousLanguageKey == newLanguageKey) {
            emitter.onError(NullPointerException("Language keys are same, therefore we will not fire caption language update event"))
            return
        }
        var eventName: String?
        var properties: MutableMap<String, Any?>? = null
        if (item != null) {
            val id: Long?
            val component_id: Long?
            val name: String?
            val type: String?
            val objectType: String?
            val liveStream = item.parentLiveStream
            val session = item.parentSession
            val streamItem = item.parentItem
            when {
                liveStream != null -> {
                    type = "live_stream"
                    objectType = "Live Stream"
                    id = liveStream.id
                    name = liveStream.component?.name ?: ""
                    component_id = liveStream.componentId
                    eventName = "LiveStream"
                }
                session != null -> {
                    type = "session"
                    objectType = "Session"
                    id = session.id
                    name = session.name
                    eventName = objectType
                    component_id = session.componentId
                }
                streamItem != null -> {
                    type = "item"
                    objectType = "Item"
                    id = streamItem.id
                    name = streamItem.name
                    eventName = objectType
                    component_id = streamItem.componentId
                }
                else -> {
                    id = null
                    component_id = null
                    name = null
                    type = null
                    objectType = null
                    eventName = null
                }
            }
            if (type != null && id != null && eventName != null && name != null && component_id != null) {
                val actionKey = getEventStreamCaptionLanguageUpdateKey(type)
                // For example, an item parent gives "Item Closed Captions Language Updated".
                val eventName1 = String.format("%1\$s Closed Captions Language Updated", objectType)
                properties = getComponentChildClickProperties(id = id, componentId = component_id)
                properties.also {
                    it["type"] = eventName
                    it["name"] = name
                    it["provider_type"] = item.getProviderTypeOfStream()
                    it["state"] = if (isEnable) "enabled" else "disabled"
                    // Both the previous and the new key are sent, so the two values always differ
                    // in an event that is emitted.
                    it["prev_language"] = previousLanguageKey
                    it["new_language"] = newLanguageKey
                    it["view_mode"] = if (landscapeModeEnable) "portrait" else "landscape"
                }

                emitEvent(emitter, actionKey, eventName1, properties)
            }
        }
        if (properties == null)
            emitter.onError(NullPointerException("Couldn't create Segment Event for track captions language update"))
    }

    /**
     * Follows the same parent order as the other caption emitters, under the full-screen enable
     * key. Only the language is sent, with no state or view mode.
     */
    private fun captionFullScreenEmitter(item: StreamItem?, languageKey: String, emitter: SingleEmitter<SegmentEvent>) {
        var eventName: String?
        var properties: MutableMap<String, Any?>? = null
        if (item != null) {
            val id: Long?
            val component_id: Long?
            val name: String?
            val type: String?
            val objectType: String?
            val liveStream = item.parentLiveStream
            val session = item.parentSession
            val streamItem = item.parentItem
            when {
                liveStream != null -> {
                    type = "live_stream"
                    objectType = "LiveStream"
                    id = liveStream.id
                    name = liveStream.component?.name ?: ""
                    component_id = liveStream.componentId
                    eventName = "Live Stream"
                }
                session != null -> {
                    type = "session"
                    objectType = "Session"
                    id = session.id
                    name = session.name
                    eventName = objectType
                    component_id = session.componentId
                }
                streamItem != null -> {
                    type = "item"
                    objectType = "Item"
                    id = streamItem.id
                    name = streamItem.name
                    eventName = objectType
                    component_id = streamItem.componentId
                }
                else -> {
                    id = null
                    component_id = null
                    name = null
                    type = null
                    objectType = null
                    eventName = null
                }
            }
            // This guard tests objectType instead of eventName; every branch sets both of them
            // together.
            if (type != null && id != null && component_id != null && name != null && objectType != null) {
                val actionKey = getEventStreamCaptionFullScreenEnableKey(type)
                // For example, a live stream parent gives "Live Stream Closed Caption Full Screen
                // Enabled".
                val eventName1 = String.format("%1\$s Closed Caption Full Screen Enabled", eventName)
                properties = getComponentChildClickProperties(id = id, componentId = component_id)
                properties.also {
                    it["type"] = objectType
                    it["name"] = name
                    it["provider_type"] = item.getProviderTypeOfStream()
                    it["language"] = languageKey
                }

                emitEvent(emitter, actionKey, eventName1, properties)
            }
        }
        if (properties == null)
            emitter.onError(NullPointerException("Couldn't create Segment Event for track caption full screen enable"))
    }

    // region Segment Completables
    private fun conversationStartCompletable(event: SegmentEvent): Completable {
        // Each *Completable in this region hands the finished event to logAsync unchanged; they
        // differ only in which track chain names them.
        return logAsync(event)
    }

    private fun conversationReportCompletable(event: SegmentEvent): Completable {
        return logAsync(event)
    }

    private fun conversationUserAddCompletable(event: SegmentEvent): Completable {
        return logAsync(event)
    }

    private fun conversationDeleteCompletable(event: SegmentEvent): Completable {
        return logAsync(event)
    }

    private fun customTabClickCompletable(event: SegmentEvent): Completable {
        return logAsync(event)
    }

    private fun calendarViewTabClickCompletable(event: SegmentEvent): Completable {
        return logAsync(event)
    }

    private fun calendarViewNavigationCompletable(event: SegmentEvent): Completable {
        return logAsync(event)
    }

    private fun captionClickedCompletable(event: SegmentEvent): Completable {
        return logAsync(event)
    }

    private fun captionLanguageCompletable(event: SegmentEvent): Completable {
        return logAsync(event)
    }

    private fun captionFullScreenCompletable(event: SegmentEvent): Completable {
        return logAsync(event)
    }

    // endregion

    // region Segment Error
    private fun captionClickedError(error: Throwable): Completable {
        // The returned Completable is discarded by the onErrorComplete predicates, which only use
        // the fact that this handler ran.
        Logger.e("Telemetry", "trackCaptionsButtonClickedAsync: ", error)
        return Completable.complete()
    }

    private fun captionLanguageError(error: Throwable): Completable {
        // Uses the same tag and message text as captionClickedError.
        Logger.e("Telemetry", "trackCaptionsButtonClickedAsync: ", error)
        return Completable.complete()
    }

    private fun captionFullScreenError(error: Throwable): Completable {
        // Uses the same tag and message text as the other two caption error handlers.
        Logger.e("Telemetry", "trackCaptionsButtonClickedAsync: ", error)
        return Completable.complete()
    }

    // endregion

    fun trackEventJoinAsync(
        event: Event?,
    ) = Single.create { emitter: SingleEmitter<SegmentEvent> ->
        SegmentEvent(getEventActionKey("join"), "Event Joined").apply {
            // Unlike the eventId overload, this one falls back to the inside event when event is
            // null, and it sends neither type nor gathering_type.
            properties = getEventProperties((event ?: EventHelper.getInsideEvent()))
            emitter.onSuccess(this)
        }
    }
        .flatMapCompletable(this::logAsync)

    /**
     * There is no fallback to the inside event here. A null event gives null event fields, and no
     * guard stops the event.
     */
    override fun trackEventRefreshAsync(
        event: Event?,
    ) = Single.create { emitter: SingleEmitter<SegmentEvent> ->
        SegmentEvent(
            getEventActionKey("hard_refresh"), "Event Refreshed"
        ).apply {
            properties = getEventProperties(event).apply {
                put("type", "Event")
            }
            emitter.onSuccess(this)
        }
    }.flatMapCompletable(this::logAsync)

    /**
     * The event is looked up by id when the chain is subscribed. A missing event is still sent,
     * with null event fields.
     */
    override fun trackEventUptimeAsync(
        eventId: Long,
    ) = Single.create { emitter: SingleEmitter<SegmentEvent> ->
        SegmentEvent(getEventActionKey("uptime"), "Event Uptime").apply {
            properties = getEventProperties(eventId).apply {
                put("type", "Event")
            }
            emitter.onSuccess(this)
        }
    }
        .flatMapCompletable(this::logAsync)

    /**
     * There is no error handler, so the OnPurposeException from a failed check reaches the
     * subscriber, unlike the internal link chains.
     */
    override fun trackExternalLinkClickAsync(
        parentSessionId: Long?, parentItemId: Long?, property: Property,
    ) = Single.create { emitter: SingleEmitter<SegmentEvent> ->
        SegmentEvent(
            if (parentSessionId != null && parentSessionId != 0L) getEventSessionClickKey("external_link")
            else getEventItemClickKey("external_link"),
            "External Link Clicked"
        ).apply {
            properties = getExternalLinkClickProperties(
                parentSessionId, parentItemId, property
            ).apply {
                if (checkFailureComponentRelatedRequiredProperties(this, emitter)) return@create
            }
            emitter.onSuccess(this)
        }
    }
        .flatMapCompletable(this::logAsync)

    /**
     * A missing item is still sent: the id key is left out and name is null, since no guard runs.
     */
    override fun trackItemChatMessageAsync(itemId: Long) =
        Single.create { emitter: SingleEmitter<SegmentEvent> ->
            ListItemHelper.getItem(itemId).also { item ->
                SegmentEvent(
                    getChatMessageSendKey("item"), "Message Sent"
                ).apply {
                    properties = getComponentChildClickProperties(
                        item?.id, item?.componentId
                    ).apply {
                        put("type", "Item")
                        put("name", item?.name)
                    }
                    emitter.onSuccess(this)
                }
            }
        }
            .flatMapCompletable(this::logAsync)

    /**
     * The key nests item and content inside the event view key. The properties match those of an
     * item view, without referrer info.
     */
    override fun trackItemContentViewAsync(item: Item) =
        Single.create { emitter: SingleEmitter<SegmentEvent> ->
            SegmentEvent(
                getEventContentViewKey("item"), "Item Content Viewed"
            ).apply {
                properties = getComponentChildClickProperties(
                    item.id, item.componentId
                ).apply {
                    put("type", "Item")
                    put("name", item.name)
                }
                emitter.onSuccess(this)
            }
        }
            .flatMapCompletable(this::logAsync)

    /**
     * Uses the item click key with the schedule_meeting child part; the item's fields are sent
     * without a guard.
     */
    override fun trackItemScheduleMeetingClickAsync(item: Item) =
        Single.create { emitter: SingleEmitter<SegmentEvent> ->
            SegmentEvent(
                getEventItemClickKey("schedule_meeting"), "Meeting Scheduled"
            ).apply {
                properties = getComponentChildClickProperties(
                    item.id, item.componentId
                ).apply {
                    put("type", "Item")
                    put("name", item.name)
                }
                emitter.onSuccess(this)
            }
        }
            .flatMapCompletable(this::logAsync)

    /**
     * Carries only the inside event's id, under the three-part key of app, language and change.
     */
    override fun trackLanguageChangeAsync() = Single.create { emitter: SingleEmitter<SegmentEvent> ->
        SegmentEvent(
            ActionKeyBuilder().addPart("app")
                .addPart("language").addPart("change").build(),
            "App Language Changed"
        )
            .apply {
                properties = getInsideEventProperties()
                emitter.onSuccess(this)
            }
    }
        .flatMapCompletable(this::logAsync)

    /**
     * The lookup and the emission both happen inside Realm.use, so the default instance is closed
     * once the event has been emitted.
     */
    override fun trackLiveStreamChatMessageAsync(liveStreamId: Long) =
        Single.create { emitter: SingleEmitter<SegmentEvent> ->
            Realm.getDefaultInstance().use { realm ->
                RealmInteractorImpl.getAndCopyFromRealmById(realm, LiveStream::class.java, liveStreamId)?.also {
                    SegmentEvent(
                        getChatMessageSendKey("live_stream"), "Message Sent"
                    ).apply {
                        properties = getComponentChildClickProperties(
                            it.id, it.componentId
                        ).apply {
                            put("type", "LiveStream")
                            // The name is read from the copied live stream's component, which may
                            // be null.
                            put("name", it.component?.name)
                        }
                        emitter.onSuccess(this)
                    }
                }
            }
        }
            .flatMapCompletable(this::logAsync)

    /**
     * identify runs first, so the Logged In track call is sent after the identify that sets the
     * Segment user id.
     */
    override fun trackLogin(providerType: String) =
        Single.fromCallable { getMyProfile() }
            .flatMapCompletable { myself -> identifyAsync(myself) }
            .andThen(Single.create { emitter: SingleEmitter<SegmentEvent> ->
                SegmentEvent(getUserActionKey("log_in"), "Logged In").apply {
                    // A read-only one-entry map. For example, "google.com" is sent as provider
                    // google.
                    properties = mapOf(
                        "provider" to getSegmentLoginProviderType(providerType)
                    )
                    emitter.onSuccess(this)
                }
            }.flatMapCompletable(this::logAsync))

    /**
     * Sends the log-out event only. Clearing Segment's identity is left to unIdentify.
     */
    override fun trackLogout() = Single.create { emitter: SingleEmitter<SegmentEvent> ->
        SegmentEvent(
            getUserActionKey("log_out"), "Logged Out"
        ).apply {
            properties = getInsideEventProperties()
            emitter.onSuccess(this)
        }
    }
        .flatMapCompletable(this::logAsync)

    // Builds Segment events for map, post, profile, push notification, QR, session, signup,
    // social account, stream, user, video room and web item tracking, and passes them to logAsync.

    override fun trackMapViewAsync(map: com.zalviren.carbon.model.entity.Map): Completable {
        // The map's own name is sent. No guard runs, so a missing component or event still sends,
        // with null fields.
        val start = Single.create<SegmentEvent> { emitter ->
            val event =
                SegmentEvent(getEventViewKey("map"), "Map Viewed")

            with(getComponentChildClickProperties(map.id, map.componentId)) {
                put("type", "Map")
                put("name", map.name)

                event.properties = this
            }

            emitter.onSuccess(event)
        }

        return start.flatMapCompletable { event -> logAsync(event) }
    }

    /**
     * Posts have no name field here; name copies component_name from the builder.
     */
    override fun trackPostClickAsync(post: Post): Completable {
        val start = Single.create<SegmentEvent> { emitter ->
            val event =
                SegmentEvent(getEventClickKey("post"), "Post Clicked")

            with(getComponentChildClickProperties(post.id, post.componentId)) {
                put("type", "Post")
                put("name", get("component_name"))

                event.properties = this
            }

            emitter.onSuccess(event)
        }

        return start.flatMapCompletable { event -> logAsync(event) }
    }

    /**
     * Same properties as a post click, under the post view key.
     */
    override fun trackPostViewAsync(post: Post): Completable {
        val start = Single.create<SegmentEvent> { emitter ->
            val event =
                SegmentEvent(getEventViewKey("post"), "Post Viewed")

            val properties = getComponentChildClickProperties(post.id, post.componentId)
            properties.apply {
                put("type", "Post")
                put("name", get("component_name"))
            }

            event.properties = properties

            emitter.onSuccess(event)
        }

        return start.flatMapCompletable { event -> logAsync(event) }
    }

    /**
     * Self views become null and listOfNotNull empties the list, and a null profile does the same,
     * so neither sends an event.
     */
    override fun trackProfileViewAsync(profile: Profile?): Completable {
        return Single.fromCallable {
            listOfNotNull(
                when {
                    /** Don't track user's self views */
                    profile != null && profile.userId == getMyProfile().userId -> null
                    else -> profile
                }
            )
        }
            .flatMapCompletable { profiles ->
                /** Take the first */
                val p = profiles.firstOrNull()

                when (p) {
                    null -> Completable.complete()
                    else ->
                        Single.create<SegmentEvent> { emitter ->
                            val event =
                                SegmentEvent(
                                    ActionKeyBuilder()
                                        .addPart("profile")
                                        .addPart("view").build(),
                                    "Profile Viewed"
                                )

                            // Only the inside event's id is included for context, with no
                            // component fields.
                            with(getInsideEventProperties()) {
                                put("id", p.userId)
                                put("name", p.fullName)
                                put("type", "User")

                                event.properties = this
                            }

                            emitter.onSuccess(event)
                        }.flatMapCompletable { event -> logAsync(event) }
                }
            }
    }

    /**
     * Uses the given event only, with no inside-event fallback. Each notification field may be
     * null and is sent as given.
     */
    override fun trackPushNotificationClickAsync(
        event: Event?,
        notificationTitle: String?,
        notificationBody: String?,
        notificationType: Int?
    ): Completable {
        val start = Single.create<SegmentEvent> { emitter ->
            val e = SegmentEvent(
                ActionKeyBuilder()
                    .addPart("push_notification")
                    .addPart("click").build(),
                "Push Notification Clicked"
            )

            with(getEventProperties(event)) {
                put("notification_title", notificationTitle)
                put("notification_body", notificationBody)
                put("notification_type", notificationType)

                e.properties = this
            }

            emitter.onSuccess(e)
        }

        return start.flatMapCompletable { e -> logAsync(e) }
    }

    override fun trackQrShareAsync(componentId: Long?, eventId: Long?): Completable {

        return Single.fromCallable {
            // Needs both an eventId and an attendee record for the current profile in that event;
            // otherwise the list is empty and nothing is sent.
            listOfNotNull(eventId?.let { AttendeeHelper.getEventAttendee(it, getMyProfile().id) })
        }
            .flatMapCompletable { attendees ->
                /** Take the first attendee */
                val attendee = attendees.firstOrNull()

                when (attendee) {
                    null -> Completable.complete()
                    else ->
                        Single.create<SegmentEvent> { emitter ->

                            val c = componentId?.let { ComponentHelper.getComponent(it) }

                            val event =
                                SegmentEvent(
                                    getQrActionKey("share"),
                                    "QR Shared"
                                )

                            // Event fields come from the attendee's event. Component fields are
                            // written from componentId directly, so component_id can be set while
                            // component_name is null.
                            with(getEventProperties(attendee.event)) {
                                put("id", attendee.id)
                                put("type", "Attendee")
                                put("name", attendee.profile.fullName)
                                put("component_id", componentId)
                                put("component_name", c?.name)
                                put("feature_type_id", c?.featureTypeId)

                                event.properties = this
                            }

                            emitter.onSuccess(event)
                        }.flatMapCompletable { event -> logAsync(event) }
                }
            }
    }

    /**
     * A missing session is still sent, without an id key and with a null name, since no guard
     * runs.
     */
    override fun trackSessionChatMessageAsync(sessionId: Long): Completable {
        val start = Single.create<SegmentEvent> { emitter ->
            val session = SessionHelper.getSession(sessionId)

            val event = SegmentEvent(
                getChatMessageSendKey("session"),
                "Message Sent"
            )

            val properties = getComponentChildClickProperties(
                session?.id,
                session?.componentId
            )

            properties.apply {
                put("type", "Session")
                put("name", session?.name)
            }

            event.properties = properties

            emitter.onSuccess(event)
        }

        return start.flatMapCompletable { event -> logAsync(event) }
    }

    /**
     * No guard runs, so a session whose component is missing is still sent.
     */
    override fun trackSessionWatchLiveClickAsync(session: Session): Completable {
        val start = Single.create<SegmentEvent> { emitter ->
            val event = SegmentEvent(
                ActionKeyBuilder()
                    .addPart("event")
                    .addPart("session")
                    .addPart("watch_live")
                    .addPart("click").build(),
                "Live Stream Joined"
            )

            val properties = getComponentChildClickProperties(session.id, session.componentId)
            properties.apply {
                put("type", "Session")
                put("name", session.name)
            }

            event.properties = properties

            emitter.onSuccess(event)
        }

        return start.flatMapCompletable { event -> logAsync(event) }
    }

    override fun trackSessionWatchOnDesktopClickAsync(session: Session): Completable {
        val start = Single.create<SegmentEvent> { emitter ->
            val event = SegmentEvent(
                ActionKeyBuilder()
                    .addPart("event")
                    .addPart("session")
                    .addPart("watch_on_desktop")
                    .addPart("click").build(),
                "Watch on Desktop Clicked"
            )

            val properties = getComponentChildClickProperties(session.id, session.componentId)
            // Of the three session watch variants, only this one checks required fields. With no
            // error handler, the OnPurposeException reaches the subscriber.
            if (checkFailureComponentRelatedRequiredProperties(properties, emitter)) return@create

            properties.apply {
                put("type", "Session")
                put("name", session.name)
            }

            event.properties = properties

            emitter.onSuccess(event)
        }

        return start.flatMapCompletable { event -> logAsync(event) }
    }

    /**
     * Sends the session's fields under the watch_replay click key, without a guard.
     */
    override fun trackSessionWatchReplayClickAsync(session: Session): Completable {
        val start = Single.create<SegmentEvent> { emitter ->
            val event = SegmentEvent(
                ActionKeyBuilder()
                    .addPart("event")
                    .addPart("session")
                    .addPart("watch_replay")
                    .addPart("click").build(),
                "Video Replay Watched"
            )

            val properties = getComponentChildClickProperties(session.id, session.componentId)
            properties.apply {
                put("type", "Session")
                put("name", session.name)
            }

            event.properties = properties

            emitter.onSuccess(event)
        }

        return start.flatMapCompletable { event -> logAsync(event) }
    }

    /**
     * Like trackLogin, it identifies first and then sends the event. A failure of the profile read
     * or of identify skips the Signed Up event.
     */
    override fun trackSignupAsync(providerType: String): Completable {
        return Single.fromCallable { getMyProfile() }
            .flatMapCompletable { myself -> identifyAsync(myself) }
            .andThen(
                Single.create<SegmentEvent> { emitter ->
                    val event =
                        SegmentEvent(
                            getUserActionKey(
                                "sign_up"
                            ), "Signed Up"
                        )

                    event.properties = mapOf("provider" to getSegmentLoginProviderType(providerType))

                    emitter.onSuccess(event)
                }.flatMapCompletable { event -> logAsync(event) }
            )
    }

    override fun trackSocialAccountClickAsync(socialAccount: SocialAccount): Completable {
        val start = Single.create<SegmentEvent> { emitter ->
            val event =
                SegmentEvent(getEventClickKey("social_account"), "Social Account Clicked")

            val properties = getComponentChildClickProperties(socialAccount.id, socialAccount.componentId)
            properties.apply {
                put("type", "SocialAccount")

                // name holds the numeric typeId as text; typeId 3 is sent as "3".
                put("name", socialAccount.typeId.toString())
            }

            event.properties = properties

            emitter.onSuccess(event)
        }

        return start.flatMapCompletable { event -> logAsync(event) }
    }

    override fun trackStreamItemWatchingAsync(streamItem: StreamItem?): Completable {
        val start = Single.create<SegmentEvent> { emitter ->

            val parent = streamItem?.parentLiveStream ?: streamItem?.parentSession ?: streamItem?.parentItem

            // parent is the first non-null of live stream, session and item. Each when below
            // switches on its runtime class, so all five values come from the same object.
            val type = when (parent) {
                is LiveStream -> "live_stream"
                is Session -> "session"
                is Item -> "item"
                else -> null
            }

            val typeName = when (parent) {
                is LiveStream -> "LiveStream"
                is Session -> "Session"
                is Item -> "Item"
                else -> null
            }

            val id = when (parent) {
                is LiveStream -> parent.id
                is Session -> parent.id
                is Item -> parent.id
                else -> null
            }

            val componentId = when (parent) {
                is LiveStream -> parent.componentId
                is Session -> parent.componentId
                is Item -> parent.componentId
                else -> null
            }

            val name = when (parent) {
                is LiveStream -> parent.component?.name ?: ""
                is Session -> parent.name
                is Item -> parent.name
                else -> null
            }

            /** Emit error if event names are null */
            if (type.isNullOrBlank() || id == null || componentId == null || typeName.isNullOrBlank() || name == null) {
                // A null streamItem, no parent, or a session or item with a null name ends here.
                // This chain has no error handler, so the error reaches the subscriber.
                emitter.onError(NullPointerException("Couldn't create Segment Event for track stream watching"))
            } else {

                val event =
                    SegmentEvent(
                        getEventStreamWatchingKey(type),
                        "Stream Watching"
                    )

                val properties = getComponentChildClickProperties(id, componentId)
                properties.apply {
                    put("type", typeName)
                    put("name", name)
                }

                event.properties = properties

                emitter.onSuccess(event)
            }
        }

        return start.flatMapCompletable { event -> logAsync(event) }
    }

    /**
     * Carries only the inside event's id, so it should be subscribed before the local event data
     * is cleared.
     */
    override fun trackUserDelete(): Completable {
        val start = Single.create<SegmentEvent> { emitter ->
            val event =
                SegmentEvent(getUserActionKey("delete"), "Account Deleted")

            event.properties = getInsideEventProperties()

            emitter.onSuccess(event)
        }

        return start.flatMapCompletable { event -> logAsync(event) }
    }

    /**
     * The parameters are ordered id, then componentId; trackVideoRoomChatMessage reorders its own
     * arguments to match.
     */
    override fun trackVideoRoomChatMessageAsync(id: Long, componentId: Long, videoRoomName: String): Completable {
        val start = Single.create<SegmentEvent> { emitter ->

            val event = SegmentEvent(
                getChatMessageSendKey("video_room"),
                "Message Sent"
            )

            val properties = getComponentChildClickProperties(id, componentId)
            properties.apply {
                put("type", "VideoRoom")
                put("name", videoRoomName)
            }

            event.properties = properties

            emitter.onSuccess(event)
        }

        return start.flatMapCompletable { event -> logAsync(event) }
    }

    /**
     * name copies component_name, because only the web item's id and component are used.
     */
    override fun trackWebItemViewAsync(item: WebItem): Completable {
        val start = Single.create<SegmentEvent> { emitter ->

            val event =
                SegmentEvent(getEventViewKey("web_item"), "Web Item Viewed")

            val properties = getComponentChildClickProperties(item.id, item.componentId)
            properties.apply {
                put("type", "WebItem")
                put("name", get("component_name"))
            }

            event.properties = properties

            emitter.onSuccess(event)
        }

        return start.flatMapCompletable { event -> logAsync(event) }
    }

    override fun trackWhatsUpClickAsync(whatsUpItem: WhatsUpItem): Completable = Single.create { emitter: SingleEmitter<SegmentEvent>  ->
        val event = SegmentEvent(getEventClickKey("whats_up"), "Whats Up Clicked")
        val properties = getWhatsUpClickProperties(whatsUpItem)
        // Only event fields are required, and they come from the inside event, so an unknown
        // whatsUpType or a failed cast is still sent with null target fields.
        if (checkFailureEventRelatedRequiredProperties(properties, emitter)) return@create
        event.properties = properties
        emitter.onSuccess(event)
    }.flatMapCompletable { event: SegmentEvent? -> trackWhatsUpClickEvent(event as SegmentEvent) }

    private  fun trackWhatsUpClickEvent(event: SegmentEvent): CompletableSource = logAsync(event)

    /**
     * trackApplicationLifecycleEvents turns on Segment's automatic lifecycle tracking, and the
     * Intercom and Amplitude factories add those destinations to the client.
     */
    override fun initialize() {
        val builder = Analytics.Builder(CarbonApp.getInstance(), ResourceHelper.t(R.string.analytics_write_key))
                .trackApplicationLifecycleEvents()
                .use(IntercomIntegration.FACTORY)
                .use(AmplitudeIntegration.FACTORY)
        // In development builds, events flush every second or after a single queued event, instead
        // of using the library defaults.
        if (ResourceHelper.c(R.bool.is_developing)) {
            builder.flushInterval(1, TimeUnit.SECONDS)
            builder.flushQueueSize(1)
        }
        // Segment accepts only one singleton per process, and Analytics.with creates one itself if
        // it is called first, so this should run before any tracking call.
        Analytics.setSingletonInstance(builder.build())
    }

    override fun addGlobalAttributes(attributes: Map<String, Any>) {
        // The attributes are merged into the shared Segment context, which the library attaches to
        // later messages.
        analytics.analyticsContext.putAll(attributes)
    }

    override fun addUserAttributes(attributes: Map<String, Any>) {
        val traits = Traits()
        traits.putAll(attributes)
        // An identify with traits only keeps the current Segment user id and merges these traits
        // into it.
        analytics.identify(traits)
    }

    override fun displayMessenger() {
        // Exceptions from the Intercom client are caught and passed to Logger.e, so a messenger
        // failure never reaches the caller.
        try {
            Intercom.client().displayMessenger()
        } catch (e: Exception) {
            Logger.e("Telemetry", "Intercom.client().displayMessenger() failed", e)
        }
    }

    override fun logFrontendError(message: String) {
        val event = SegmentEvent(getErrorActionKey("frontend"), "Frontend Error")
        // The message is sent under reason with the frontend error key.
        val props = mutableMapOf<String, Any>("reason" to message)
        event.properties = props
        log(event)
    }

    // identify functionality
    override fun identify(profile: Profile): Disposable = executeTask(identifyAsync(profile))

    /**
     * Completes only after getUserTraits has resolved the FCM token, and it fails if that lookup
     * fails.
     */
    override fun identifyAsync(profile: Profile): Completable {
        Logger.a("Telemetry", "identify() called with profile:$profile")
        return getUserTraits(profile)
                .flatMapCompletable { traits: Traits ->
                    completeIdentify(profile, traits)
                }
    }

    override fun identifyAnonymousUser(): Disposable = executeTask(identifyAnonymousUserAsync())

    /**
     * Sends the anonymous traits with a null user id once the FCM token is available.
     */
    override fun identifyAnonymousUserAsync(): Completable = getAnonymousTraits()
            .flatMapCompletable { traits: Traits ->
                completeAnonymousIdentify(traits)
            }

    // add contact events
    override fun trackAddContact(profile: Profile): Disposable = executeTask(trackAddContactAsync(profile))

    /**
     * The emitter and the logging step are reached through the named delegates in the last region.
     */
    override fun trackAddContactAsync(profile: Profile): Completable = Single.create { emitter: SingleEmitter<SegmentEvent> -> trackAddContactEmitter(profile, emitter) }
            .flatMapCompletable { event -> trackAddContactEvent(event) }

    override fun trackAppInstall(): Disposable = executeTask(trackAppInstallAsync())

    override fun trackAppInstallAsync(): Completable = Single.create { emitter: SingleEmitter<SegmentEvent> -> trackAppInstallEmitter(emitter) }
            .flatMapCompletable { segmentEvent -> trackAppInstallEvent(segmentEvent) }

    override fun trackAppRate(eventId: Long?, response: Boolean?, feedback: String?): Disposable = executeTask(trackAppRateAsync(eventId, response, feedback))

    /**
     * response is reported as is_enjoying by the emitter.
     */
    override fun trackAppRateAsync(eventId: Long?, response: Boolean?, feedback: String?): Completable = Single.create { emitter: SingleEmitter<SegmentEvent> -> trackAppRateEmitter(eventId, response, feedback, emitter) }
            .flatMapCompletable { event -> trackAppRateEvent(event) }

    override fun trackAppRefer(): Disposable = executeTask(trackAppReferAsync())

    override fun trackAppReferAsync(): Completable = Single.create { emitter: SingleEmitter<SegmentEvent> -> trackAppReferEmitter(emitter) }
            .flatMapCompletable { event -> trackAppReferEvent(event) }

    override fun trackEventJoin(eventId: Long?): Disposable = executeTask(trackEventJoinAsync(eventId))

    /**
     * This overload looks the event up by id and adds type and gathering_type. The Event overload
     * above does neither.
     */
    override fun trackEventJoinAsync(eventId: Long?): Completable = Single.create { emitter: SingleEmitter<SegmentEvent> -> trackEventJoinEmitter(eventId, emitter) }.flatMapCompletable { event -> trackEventJoinEvent(event) }

    override fun trackAttachmentClick(parentSessionId: Long?, parentItemId: Long?, item: Item): Disposable = executeTask(trackAttachmentClickAsync(parentSessionId, parentItemId, item))

    override fun trackAttachmentClickAsync(parentSessionId: Long?, parentItemId: Long?, item: Item): Completable = Single.create { emitter: SingleEmitter<SegmentEvent> -> trackAttachmentClickEmitter(parentSessionId, parentItemId, item, emitter) }
            .flatMapCompletable { event -> trackAttachmentClickEvent(event) }

    // attendee clicked
    override fun trackAttendeeClick(eventId: Long, attendeeId: Long): Disposable = executeTask(trackAttendeeClickAsync(eventId, attendeeId))

    /**
     * Three steps: a local lookup, an optional delayed fetch, then the click event. The fetch runs
     * only when nothing is stored locally.
     */
    override fun trackAttendeeClickAsync(eventId: Long, attendeeId: Long): Completable = Single.fromCallable { loadAttendeeClickItems(attendeeId, eventId) }
            .flatMap { localItems -> mapAttendeeClickItems(eventId, attendeeId, localItems) }
            .flatMapCompletable { events -> attendeeClickCompletable(eventId, events) }

    override fun trackCustomTabClick(parentSessionId: Long?, parentLiveStreamId: Long?, customTab: CustomTab): Disposable = executeTask(trackCustomTabClickAsync(parentSessionId, parentLiveStreamId, customTab))

    /**
     * The map is created once per call to this method, not once per subscription. Resubscribing
     * the returned Completable reuses it, and the emitter clears and refills it each time.
     */
    override fun trackCustomTabClickAsync(parentSessionId: Long?, parentLiveStreamId: Long?, customTab: CustomTab): Completable {
        val props = mutableMapOf<String, Any?>()
        return Single.create { emitter: SingleEmitter<SegmentEvent> -> trackCustomTabClickEmitter(parentSessionId, props, customTab, parentLiveStreamId, emitter) }
            .flatMapCompletable { event -> trackCustomTabClickEvent(event) }
    }

    // caption events
    override fun trackCaptionClicked(streamItem: StreamItem?, isEnabled: Boolean, languageKey: String, isPortrait: Boolean, isButton: Boolean): Disposable = executeTask(trackCaptionClickedAsync(streamItem, isEnabled, languageKey, isPortrait, isButton))

    /**
     * The onErrorComplete predicate always answers true after logging, so every error, including
     * the expected ones from the emitter, ends as a normal completion.
     */
    override fun trackCaptionClickedAsync(streamItem: StreamItem?, isEnabled: Boolean, languageKey: String, isPortrait: Boolean, isButton: Boolean): Completable = Single.create { emitter: SingleEmitter<SegmentEvent> ->
            trackCaptionClickedEmitter(streamItem, isEnabled, languageKey, isPortrait, isButton, emitter) }
            .flatMapCompletable { event: SegmentEvent -> trackCaptionClickedEvent(event) }
            .onErrorComplete { error: Throwable -> trackCaptionClickedError(error) }

    override fun trackCaptionLanguageUpdated(streamItem: StreamItem?, isEnabled: Boolean, previousLanguageKey: String, newLanguageKey: String, isPortrait: Boolean): Disposable = executeTask(
            trackCaptionLanguageUpdatedAsync(streamItem, isEnabled, previousLanguageKey, newLanguageKey, isPortrait))

    /**
     * The argument order changes here: the emitter takes both language keys first, then the stream
     * item.
     */
    override fun trackCaptionLanguageUpdatedAsync(streamItem: StreamItem?, isEnabled: Boolean, previousLanguageKey: String, newLanguageKey: String, isPortrait: Boolean): Completable = Single.create { emitter: SingleEmitter<SegmentEvent> ->
            trackCaptionLanguageUpdatedEmitter(previousLanguageKey, newLanguageKey, streamItem, isEnabled, isPortrait, emitter) }
            .flatMapCompletable { event: SegmentEvent -> trackCaptionLanguageUpdatedEvent(event) }
            .onErrorComplete { error: Throwable -> trackCaptionLanguageUpdatedError(error) }

    override fun trackCaptionFullScreenEnabled(streamItem: StreamItem?, languageKey: String): Disposable = executeTask(trackCaptionFullScreenEnabledAsync(streamItem, languageKey))

    /**
     * Errors from the full-screen emitter, such as a missing parent, are logged and then
     * completed.
     */
    override fun trackCaptionFullScreenEnabledAsync(streamItem: StreamItem?, languageKey: String): Completable = Single.create { emitter: SingleEmitter<SegmentEvent> ->
            trackCaptionFullScreenEnabledEmitter(streamItem, languageKey, emitter) }
            .flatMapCompletable { event: SegmentEvent -> trackCaptionFullScreenEnabledEvent(event) }
            .onErrorComplete { error: Throwable -> trackCaptionFullScreenEnabledError(error) }

    override fun trackCalendarViewNavigation(componentId: Long, calendarViewState: Int): Disposable = executeTask(trackCalendarViewNavigationAsync(componentId, calendarViewState))

    /**
     * No error handler is added, so a failure inside the emitter or inside logAsync reaches the
     * subscriber.
     */
    override fun trackCalendarViewNavigationAsync(componentId: Long, calendarViewState: Int): Completable = Single.create { emitter: SingleEmitter<SegmentEvent> ->
        trackCalendarViewNavigationEmitter(componentId, calendarViewState, emitter) }.flatMapCompletable { event: SegmentEvent -> trackCalendarViewNavigationEvent(event) }

    override fun trackCalendarViewTabClick(componentId: Long, calendarViewState: Int): Disposable = executeTask(
            trackCalendarViewTabClickAsync(componentId, calendarViewState))

    /**
     * Declared as nullable but cast back to SegmentEvent; a successful Single always delivers a
     * non-null event.
     */
    override fun trackCalendarViewTabClickAsync(componentId: Long, calendarViewState: Int): Completable = Single.create { emitter: SingleEmitter<SegmentEvent> -> trackCalendarViewTabClickEmitter(componentId, calendarViewState, emitter)}.flatMapCompletable {
            event: SegmentEvent? ->
        trackCalendarViewTabClickEvent(
                event as SegmentEvent)
    }

    // conversation
    override fun trackConversationStart(conversation: Conversation): Disposable = executeTask(trackConversationStartAsync(conversation))

    /**
     * The conversation chains have no error handler and no guard, so a missing inside event is
     * still sent.
     */
    override fun trackConversationStartAsync(conversation: Conversation): Completable = Single.create { emitter: SingleEmitter<SegmentEvent> -> trackConversationStartEmitter(conversation, emitter)}.flatMapCompletable { event: SegmentEvent -> trackConversationStartEvent(event) }

    override fun trackConversationReportClick(conversation: Conversation): Disposable = executeTask(trackConversationReportClickAsync(conversation))

    override fun trackConversationReportClickAsync(conversation: Conversation): Completable = Single.create { emitter: SingleEmitter<SegmentEvent> ->
            trackConversationReportClickEmitter(conversation, emitter)}.flatMapCompletable { event: SegmentEvent -> trackConversationReportClickEvent(event) }

    override fun trackConversationUserAdd(conversation: Conversation, addedUserIds: Array<String>): Disposable = executeTask(trackConversationUserAddAsync(conversation, addedUserIds))

    override fun trackConversationUserAddAsync(conversation: Conversation, addedUserIds: Array<String>): Completable = Single.create { emitter: SingleEmitter<SegmentEvent> ->
            trackConversationUserAddEmitter(conversation, addedUserIds, emitter) }.flatMapCompletable { event: SegmentEvent -> trackConversationUserAddEvent(event) }

    override fun trackConversationDelete(conversation: Conversation): Disposable = executeTask(trackConversationDeleteAsync(conversation))

    override fun trackConversationDeleteAsync(conversation: Conversation): Completable = Single.create { emitter: SingleEmitter<SegmentEvent> ->
            trackConversationDeleteEmitter(conversation, emitter) }.flatMapCompletable { event -> trackConversationDeleteEvent(event) }

    override fun trackBannerView(banner: Banner?): Disposable = executeTask(trackBannerViewAsync(banner))

    /**
     * A null banner is accepted and leads to a logged NullPointerException and a normal
     * completion.
     */
    override fun trackBannerViewAsync(banner: Banner?): Completable =
            executeBannerRelatedEvent(banner, SegmentEvent(getEventViewKey("banner"), "Banner Viewed"))

    override fun trackAnnouncementView(announcement: Announcement): Disposable = executeTask(trackAnnouncementViewAsync(announcement))

    /**
     * Uses the announcement view key with the shared announcement helper, without referrer info.
     */
    override fun trackAnnouncementViewAsync(announcement: Announcement): Completable =
            executeAnnouncementRelatedEvent(announcement, SegmentEvent(getEventViewKey("announcement"), "Announcement Viewed"))

    override fun trackBannerClick(banner: Banner?): Disposable = executeTask(trackBannerClickAsync(banner))

    override fun trackBannerClickAsync(banner: Banner?): Completable =
            executeBannerRelatedEvent(banner, SegmentEvent(getEventClickKey("banner"), "Banner Clicked"))

    override fun trackAnnouncementClick(announcement: Announcement): Disposable = executeTask(trackAnnouncementClickAsync(announcement))

    override fun trackAnnouncementClickAsync(announcement: Announcement): Completable =
            executeAnnouncementRelatedEvent(announcement, SegmentEvent(getEventClickKey("announcement"), "Announcement Clicked"))

    private fun unIdentifyAction() {
        analytics.reset()
    }

    /**
     * Each constant carries a camelCase string in value, while the property maps built in this
     * class use snake_case literals.
     */
    private enum class PropertiesKeys constructor(val value: String) {
        EVENT("event"),
        EVENT_NAME("eventName"),
        EVENT_START("eventStart"),
        EVENT_END("eventEnd"),
        EVENT_ID("eventId"),
        AUDIENCE_ID("audienceId"),
        ELEMENT_ID("elementId"),
        ELEMENT_NAME("elementName"),
        TAB_NAME("tabName"),
        POST_ID("postId"),
        PLATFORM("platform"),
        OLD_LANGUAGE("oldLanguage"),
        NEW_LANGUAGE("newLanguage"),
        ITEM_ID("itemId"),
        ITEM_TYPE("itemType"),
        ITEM_NAME("itemName"),
        IS_PAID_ITEM("isPaidItem"),
        IS_FAVORITED("isFavorited"),
        PARENT_ITEM_ID("parentItemId"),
        PARENT_ITEM_NAME("parentItemName"),
        PARENT_ITEM_TYPE("parentItemType"),
        PRICE("price"),
        SUBSKU("subsku"),
        LIVE_STREAM_ACTIVE("liveStreamActive"),
        LIVE_STREAM_SESSION_ID("liveStreamSessionId"),
        LIVE_STREAM_TITLE("liveStreamTitle"),
        ON_STAGE("onStage"),
        TRACK_ID("trackId"),
        POSITION("position"),
        CLICKTHROUGH("clickthrough"),
        TARGET_PLATFORM("targetPlatform"),
        TARGET_URL("targetUrl"),
        SOCIAL_ACCOUNT_NETWORK("socialAccountNetwork"),
        SECONDS_WATCHED("secondsWatched"),
        ACTION("action");

    }

    override fun trackEventRefresh(event: Event?): Disposable {
        return executeTask(trackEventRefreshAsync(event))
    }

    override fun trackEventUptime(eventId: Long): Disposable {
        return executeTask(trackEventUptimeAsync(eventId))
    }

    override fun trackItemViewAsync(item: Item): Completable {
        // Item views send no referrer keys, because executeItemRelatedEvent's sendReferrerInfo
        // defaults to false.
        return executeItemRelatedEvent(item, SegmentEvent(getEventViewKey("item"), "Item Viewed"))
    }

    override fun trackItemView(item: Item): Disposable {
        return executeTask(trackItemViewAsync(item))
    }

    override fun trackLiveStreamViewAsync(liveStream: LiveStream): Completable {
        // Live stream views send no referrer keys, only component context with the component name
        // as name.
        return executeLiveStreamRelatedEvent(liveStream, SegmentEvent(getEventViewKey("live_stream"), "LiveStream Viewed"))
    }

    override fun trackLiveStreamView(liveStream: LiveStream): Disposable {
        return executeTask(trackLiveStreamViewAsync(liveStream))
    }

    override fun trackSessionViewAsync(session: Session): Completable {
        // Session views send no referrer keys, unlike session clicks.
        return executeSessionRelatedEvent(session, SegmentEvent(getEventViewKey("session"), "Session Viewed"))
    }

    override fun trackSessionView(session: Session): Disposable {
        return executeTask(trackSessionViewAsync(session))
    }

    override fun trackItemContentView(item: Item): Disposable {
        return executeTask(trackItemContentViewAsync(item))
    }

    override fun trackItemChatMessage(itemId: Long): Disposable {
        return executeTask(trackItemChatMessageAsync(itemId))
    }

    override fun trackItemScheduleMeetingClick(item: Item): Disposable {
        return executeTask(trackItemScheduleMeetingClickAsync(item))
    }

    override fun trackLiveStreamChatMessage(liveStreamId: Long): Disposable {
        return executeTask(trackLiveStreamChatMessageAsync(liveStreamId))
    }

    override fun trackSessionChatMessage(sessionId: Long): Disposable {
        return executeTask(trackSessionChatMessageAsync(sessionId))
    }

    override fun trackVideoRoomChatMessage(componentId: Long, videoRoomId: Long, videoRoomName: String): Disposable {
        // Passes videoRoomId as the first argument, matching the id-first order of the async
        // method.
        return executeTask(trackVideoRoomChatMessageAsync(videoRoomId, componentId, videoRoomName))
    }

    override fun trackSessionWatchLiveClick(session: Session): Disposable {
        return executeTask(trackSessionWatchLiveClickAsync(session))
    }

    override fun trackSessionWatchReplayClick(session: Session): Disposable {
        return executeTask(trackSessionWatchReplayClickAsync(session))
    }

    override fun trackSessionWatchOnDesktopClick(session: Session): Disposable {
        return executeTask(trackSessionWatchOnDesktopClickAsync(session))
    }

    override fun trackPostView(post: Post): Disposable {
        return executeTask(trackPostViewAsync(post))
    }

    override fun trackPostClick(post: Post): Disposable {
        return executeTask(trackPostClickAsync(post))
    }

    override fun trackSocialAccountClick(socialAccount: SocialAccount): Disposable {
        return executeTask(trackSocialAccountClickAsync(socialAccount))
    }

    override fun trackExternalLinkClick(parentSessionId: Long?, parentItemId: Long?, property: Property): Disposable {
        return executeTask(trackExternalLinkClickAsync(parentSessionId, parentItemId, property))
    }

    override fun trackStreamItemWatching(streamItem: StreamItem?): Disposable {
        return executeTask(trackStreamItemWatchingAsync(streamItem))
    }

    override fun trackPushNotificationClick(event: Event?, title: String?, body: String?, type: Int?): Disposable {
        return executeTask(trackPushNotificationClickAsync(event, title, body, type))
    }

    override fun trackMapView(map: com.zalviren.carbon.model.entity.Map): Disposable {
        return executeTask(trackMapViewAsync(map))
    }

    override fun trackWebItemView(item: WebItem): Disposable {
        return executeTask(trackWebItemViewAsync(item))
    }

    override fun trackSignup(providerType: String): Disposable {
        return executeTask(trackSignupAsync(providerType))
    }

    override fun trackProfileView(profile: Profile?): Disposable {
        return executeTask(trackProfileViewAsync(profile))
    }

    override fun trackQrShare(eventId: Long?, componentId: Long?): Disposable {
        // The arguments are swapped: eventId comes first here, componentId first in
        // trackQrShareAsync.
        return executeTask(trackQrShareAsync(componentId, eventId))
    }

    override fun trackLanguageChange(): Disposable {
        return executeTask(trackLanguageChangeAsync())
    }

    override fun trackWhatsUpClick(whatsUpItem: WhatsUpItem): Disposable {
        return executeTask(trackWhatsUpClickAsync(whatsUpItem))
    }

    override fun unIdentify(): Completable {
        // The work is deferred: reset runs when the Completable is subscribed, not when unIdentify
        // is called. Segment's reset clears the stored user id and traits.
        Logger.a("Telemetry", "unIdentify() called")

        return Completable.fromCallable {
            // fromCallable completes with the Unit result of reset, or it fails if reset throws.
            getAnalytics().reset()
        }
    }

    // region Steps named by the track chains (each hands over to its builder or logger above)
    /**
     * The Segment client set up by initialize; the getter keeps another JVM name than getAnalytics().
     */
    private val analytics: Analytics
        /**
         * Resolves through getAnalytics on every read, so it never holds a stale client.
         */
        @JvmName("segmentAnalytics") get() = getAnalytics()

    @JvmName("currentProfile")
    private fun getMyProfile(): Profile = myProfile

    private fun completeIdentify(profile: Profile, traits: Traits): Completable = identifyUserTraits(profile, traits)

    private fun completeAnonymousIdentify(traits: Traits): Completable = identifyAnonymousUserTraits(traits)

    /**
     * Runs inside fromCallable, so the attendee lookups happen when the chain is subscribed.
     */
    private fun loadAttendeeClickItems(attendeeId: Long, eventId: Long): List<Attendee> = findAttendeeList(attendeeId, eventId)

    /**
     * Starts the delayed fetch only when the local list is empty.
     */
    private fun mapAttendeeClickItems(eventId: Long, attendeeId: Long, localItems: List<Attendee>): Single<List<Attendee>> =
        fetchAttendeeIfMissing(attendeeId, eventId, localItems)

    /**
     * Skips self clicks and empty lists before anything is sent.
     */
    private fun attendeeClickCompletable(eventId: Long, attendees: List<Attendee>): Completable = logAttendeeClick(eventId, attendees)

    private fun trackAddContactEmitter(profile: Profile, emitter: SingleEmitter<SegmentEvent>) = emitAddContact(profile, emitter)

    private fun trackAddContactEvent(event: SegmentEvent): Completable = logAddContact(event)

    private fun trackAppInstallEmitter(emitter: SingleEmitter<SegmentEvent>) = emitAppInstall(emitter)

    private fun trackAppInstallEvent(event: SegmentEvent): Completable = logAppInstall(event)

    private fun trackAppRateEmitter(eventId: Long?, response: Boolean?, feedback: String?, emitter: SingleEmitter<SegmentEvent>) =
        emitAppRate(eventId, response, feedback, emitter)

    private fun trackAppRateEvent(event: SegmentEvent): Completable = logAppRate(event)

    private fun trackAppReferEmitter(emitter: SingleEmitter<SegmentEvent>) = emitAppRefer(emitter)

    private fun trackAppReferEvent(event: SegmentEvent): Completable = logAppRefer(event)

    private fun trackAttachmentClickEmitter(parentSessionId: Long?, parentItemId: Long?, item: Item, emitter: SingleEmitter<SegmentEvent>) =
        emitAttachmentClick(parentSessionId, parentItemId, item, emitter)

    private fun trackAttachmentClickEvent(event: SegmentEvent): Completable = logAttachmentClick(event)

    private fun trackEventJoinEmitter(eventId: Long?, emitter: SingleEmitter<SegmentEvent>) = eventJoinEmitter(eventId, emitter)

    private fun trackEventJoinEvent(event: SegmentEvent): Completable = logAsync(event)

    private fun trackConversationStartEmitter(conversation: Conversation, emitter: SingleEmitter<SegmentEvent>) =
        conversationStartEmitter(conversation, emitter)

    private fun trackConversationStartEvent(event: SegmentEvent): Completable = conversationStartCompletable(event)

    private fun trackConversationReportClickEmitter(conversation: Conversation, emitter: SingleEmitter<SegmentEvent>) =
        conversationReportEmitter(conversation, emitter)

    private fun trackConversationReportClickEvent(event: SegmentEvent): Completable = conversationReportCompletable(event)

    private fun trackConversationUserAddEmitter(conversation: Conversation, addedUserIds: Array<String>, emitter: SingleEmitter<SegmentEvent>) =
        conversationUserAddEmitter(conversation, addedUserIds, emitter)

    private fun trackConversationUserAddEvent(event: SegmentEvent): Completable = conversationUserAddCompletable(event)

    private fun trackConversationDeleteEmitter(conversation: Conversation, emitter: SingleEmitter<SegmentEvent>) =
        conversationDeleteEmitter(conversation, emitter)

    private fun trackConversationDeleteEvent(event: SegmentEvent): Completable = conversationDeleteCompletable(event)

    private fun trackCustomTabClickEmitter(sessionId: Long?, properties: MutableMap<String, Any?>, customTab: CustomTab, liveStreamId: Long?, emitter: SingleEmitter<SegmentEvent>) =
        customTabClickEmitter(sessionId, properties, customTab, liveStreamId, emitter)

    private fun trackCustomTabClickEvent(event: SegmentEvent): Completable = customTabClickCompletable(event)

    private fun trackCalendarViewTabClickEmitter(componentId: Long, calendarViewState: Int, emitter: SingleEmitter<SegmentEvent>) =
        calendarViewTabClickEmitter(componentId, calendarViewState, emitter)

    private fun trackCalendarViewTabClickEvent(event: SegmentEvent): Completable = calendarViewTabClickCompletable(event)

    private fun trackCalendarViewNavigationEmitter(componentId: Long, calendarViewState: Int, emitter: SingleEmitter<SegmentEvent>) =
        calendarViewNavigationEmitter(componentId, calendarViewState, emitter)

    private fun trackCalendarViewNavigationEvent(event: SegmentEvent): Completable = calendarViewNavigationCompletable(event)

    private fun trackCaptionClickedEmitter(streamItem: StreamItem?, isEnabled: Boolean, languageKey: String, isPortrait: Boolean, isButton: Boolean, emitter: SingleEmitter<SegmentEvent>) =
        captionClickedEmitter(streamItem, isEnabled, languageKey, isPortrait, isButton, emitter)

    private fun trackCaptionClickedEvent(event: SegmentEvent): Completable = captionClickedCompletable(event)

    /**
     * The error is logged and the chain completes (onErrorComplete's test answers true).
     */
    private fun trackCaptionClickedError(error: Throwable): Boolean = captionClickedError(error).let { true }

    private fun trackCaptionLanguageUpdatedEmitter(previousLanguageKey: String, newLanguageKey: String, streamItem: StreamItem?, isEnabled: Boolean, isPortrait: Boolean, emitter: SingleEmitter<SegmentEvent>) =
        captionLanguageEmitter(previousLanguageKey, newLanguageKey, streamItem, isEnabled, isPortrait, emitter)

    private fun trackCaptionLanguageUpdatedEvent(event: SegmentEvent): Completable = captionLanguageCompletable(event)

    /**
     * Same pattern: the error is logged and the language update chain completes.
     */
    private fun trackCaptionLanguageUpdatedError(error: Throwable): Boolean = captionLanguageError(error).let { true }

    private fun trackCaptionFullScreenEnabledEmitter(streamItem: StreamItem?, languageKey: String, emitter: SingleEmitter<SegmentEvent>) =
        captionFullScreenEmitter(streamItem, languageKey, emitter)

    private fun trackCaptionFullScreenEnabledEvent(event: SegmentEvent): Completable = captionFullScreenCompletable(event)

    /**
     * Same pattern: the error is logged and the full-screen chain completes.
     */
    private fun trackCaptionFullScreenEnabledError(error: Throwable): Boolean = captionFullScreenError(error).let { true }
    // endregion
}

/**
 * File-level constant with the same value as the "Telemetry" literal used in most log calls of the
 * class.
 */
private const val TAG = "Telemetry"
