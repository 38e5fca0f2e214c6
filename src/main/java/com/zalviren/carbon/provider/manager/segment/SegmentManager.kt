package com.zalviren.carbon.provider.manager.segment

import com.zalviren.carbon.model.entity.Announcement
import com.zalviren.carbon.model.entity.Component
import com.zalviren.carbon.model.entity.Event
import com.zalviren.carbon.model.entity.Item
import com.zalviren.carbon.model.entity.LiveStream
import com.zalviren.carbon.model.entity.Session
import com.zalviren.carbon.model.entity.VideoRoom
import com.zalviren.carbon.model.response.BaseResponseModel
import com.zalviren.carbon.provider.helper.ComponentHelper
import com.zalviren.carbon.provider.helper.EventHelper
import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener
import com.zalviren.carbon.provider.manager.telemetry.TelemetryEventReferrer
import com.segment.analytics.Options
import com.segment.analytics.Properties
import com.drarerex.frame.provider.helper.Logger
import com.drarerex.frame.provider.manager.telemetry.Telemetry
import com.drarerex.frame.provider.utils.exception.OnPurposeException
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.disposables.Disposable
import retrofit2.Response

/**
 * A single shared instance. The private constructor leaves instance as the only way to obtain one.
 */
class SegmentManager private constructor(): CarbonTelemetryListener, Telemetry<SegmentEvent> {

    companion object {
        /**
         * Exposes instance to Java callers as a static field, not a getter on the companion.
         */
        @JvmField
        val instance = SegmentManager()
    }

    override fun logBackendError(response: Response<Any>) {
        val event = SegmentEvent(getErrorActionKey("backend"), "Backend Error")
        val map = mutableMapOf<String, Any?>()
        map["error_code"] = response.code().toString()
        map["error_message"] = response.message()
        map["error_type"] = "1"
        event.properties = map
        log(event)
    }

    override fun logBackendError(error: com.zalviren.carbon.model.entity.Error, baseResponse: BaseResponseModel) {
        val event = SegmentEvent(getErrorActionKey("backend"), "Backend Error")
        val map = mutableMapOf<String, Any?>()
        map["error_code"] = baseResponse.retCode.toString()
        map["error_message"] = error.errorMessage
        map["error_type"] = error.type.toString()
        event.properties = map
        log(event)
    }

    override fun logBackendError(response: okhttp3.Response) {
        val event = SegmentEvent(getErrorActionKey("backend"), "Backend Error")
        val map = mutableMapOf<String, Any?>()
        // Sent as the Int status code, while the other overloads send error_code as a String.
        map["error_code"] = response.code
        map["error_message"] = "requestUrl: " + response.request.url + " message: " + response.message
        // The okhttp overload sends "0" and the Retrofit overload "1". The entity overload
        // forwards error.type instead.
        map["error_type"] = "0"
        event.properties = map
        log(event)
    }

    override fun sendEvent(event: SegmentEvent) {
        Logger.d("Telemetry", "sendEvent() called with event:$event")
        val properties = Properties()
        event.properties?.let { properties.putAll(it) }
        // Written after putAll, so this overrides any "action_key" entry in the event's own
        // properties.
        properties.put("action_key", event.actionKey)
        // Options are passed only when both integrations and contexts are set. If only one is
        // present, neither is sent and null is passed.
        val options = if (event.integrations != null && event.contexts != null) Options(event.integrations, event.contexts) else null
        getAnalytics().track(event.eventName, properties, options)
    }

    override fun sendScreen(event: SegmentEvent) {
        Logger.d("Telemetry", "sendScreen() called with event:$event")
        val properties = Properties()
        event.properties?.let { properties.putAll(it) }
        properties.put("action_key", event.actionKey)
        val options = if (event.integrations != null && event.contexts != null) Options(event.integrations, event.contexts) else null
        getAnalytics().screen(event.category, event.eventName, properties, options)
    }

    override fun trackComponentClick(componentId: Long): Disposable {
        return executeTask(trackComponentClickAsync(componentId))
    }

    override fun trackComponentClickAsync(componentId: Long): Completable {
        return innerTrackComponentClick(ComponentHelper.getComponentAsync(componentId))
    }

    override fun trackComponentClick(component: Component): Disposable {
        return executeTask(trackComponentClickAsync(component))
    }

    override fun trackComponentClickAsync(component: Component): Completable {
        // Wraps the already-held component in a Single so both overloads share
        // innerTrackComponentClick.
        return innerTrackComponentClick(Single.fromCallable { return@fromCallable component })
    }

    override fun trackEventLeave(event: Event?): Disposable {
        return executeTask(trackEventLeaveAsync(event))
    }

    override fun trackEventLeaveAsync(event: Event?): Completable {
        // A null event gives an empty list, and merging no Completables completes at once, so
        // nothing is logged.
        return Single.fromCallable {
            listOfNotNull(event)
        }
                .flatMapCompletable { list ->
                    Completable.merge(list.map { leftEvent ->
                        logAsync(SegmentEvent("event_leave", "Event Leave").apply {
                            properties = getEventProperties(leftEvent)
                        })
                    })
                }
    }

    override fun trackHappeningNowChildClick(inputObject: Session, componentId: Long): Disposable {
        // With a null referrer and sendReferrerInfo true, the click is attributed to the component
        // with referrer "FEATURE".
        return trackHappeningNowChildClick(inputObject, componentId, null)
    }

    override fun trackHappeningNowChildClickAsync(inputObject: Session, componentId: Long): Completable {
        return trackHappeningNowChildClickAsync(inputObject, componentId, null)
    }

    override fun trackHappeningNowChildClick(inputObject: Session, componentId: Long, referrer: TelemetryEventReferrer?): Disposable {
        return executeTask(trackHappeningNowChildClickAsync(inputObject, componentId, referrer))
    }

    override fun trackHappeningNowChildClickAsync(inputObject: Session, componentId: Long, referrer: TelemetryEventReferrer?): Completable {
        // The property lookups run inside create, so nothing is resolved until subscription.
        return Single.create<SegmentEvent> { emitter ->
            val properties = getComponentChildClickProperties(inputObject.id, componentId, true, referrer)
            // Unlike the internal link variants, nothing here resumes from the error, so a missing
            // event or component makes the returned Completable fail with OnPurposeException.
            if (checkFailureComponentRelatedRequiredProperties(properties, emitter)) return@create

            emitter.onSuccess(SegmentEvent(getEventClickKey("component"), "Open Feature").apply {
                this.properties = properties
            })
        }
                .flatMapCompletable { event ->
                    logAsync(event)
                }
    }

    override fun trackInternalLinkClick(parentSessionId: Long?, parentItemId: Long?, item: Item): Disposable {
        return executeTask(trackInternalLinkClickAsync(parentSessionId, parentItemId, item))
    }

    override fun trackInternalLinkClickAsync(parentSessionId: Long?, parentItemId: Long?, item: Item): Completable {
        return Single.create<SegmentEvent> { emitter ->
            val properties = getBaseInternalClickProperties(parentSessionId, parentItemId).toMutableMap()
            properties["target_id"] = item.id
            // The check reads target_component_id and target_component_name, not the target_id set
            // just above, so those keys must already be in the base properties.
            if (checkFailureInternalClickRelatedRequiredProperties(properties, emitter)) return@create

            emitter.onSuccess(SegmentEvent(getEventClickKey("internal_link"), "Open Feature").apply {
                this.properties = properties
            })
        }
                .flatMapCompletable { event ->
                    logAsync(event)
                }
                .onErrorResumeNext {
                    Completable.complete()
                }
    }

    override fun trackItemClick(item: Item): Disposable {
        return trackItemClick(item, null)
    }

    override fun trackItemClickAsync(item: Item): Completable {
        return trackItemClickAsync(item, null)
    }

    override fun trackItemClick(item: Item, referrer: TelemetryEventReferrer?): Disposable {
        return executeTask(trackItemClickAsync(item, referrer))
    }

    override fun trackItemClickAsync(item: Item, referrer: TelemetryEventReferrer?): Completable {
        return executeItemRelatedEvent(item, SegmentEvent(getEventClickKey("item"), "Item Clicked"), true, referrer)
    }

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
        return executeLiveStreamRelatedEvent(liveStream,
                SegmentEvent(getEventClickKey("live_stream"), "LiveStream Clicked"), true, referrer)
    }

    override fun trackSessionClick(session: Session): Disposable {
        return trackSessionClick(session, null)
    }

    override fun trackSessionClickAsync(session: Session): Completable {
        return trackSessionClickAsync(session, null)
    }

    override fun trackSessionClick(session: Session, referrer: TelemetryEventReferrer?): Disposable {
        return executeTask(trackSessionClickAsync(session, referrer))
    }

    override fun trackSessionClickAsync(session: Session, referrer: TelemetryEventReferrer?): Completable {
        return executeSessionRelatedEvent(session, SegmentEvent(getEventClickKey("session"), "Session Clicked"),
                true, referrer)
    }

    private fun getComponentChildClickProperties(
        id: Long? = null,
        componentId: Long? = null,
        sendReferrerInfo: Boolean = false,
        referrer: TelemetryEventReferrer? = null,
    ): MutableMap<String, Any?> {
        // A null componentId leaves both component and event null, so the required-property checks
        // later fail.
        val component: Component? = if (componentId != null) ComponentHelper.getComponent(componentId) else null
        return getComponentChildClickProperties(id, component,
                if (component != null) EventHelper.getEvent(component.eventId) else null, sendReferrerInfo, referrer)
    }

    private fun getComponentChildClickProperties(
        id: Long? = null,
        component: Component? = null,
        event: Event? = null,
        sendReferrerInfo: Boolean = false,
        referrer: TelemetryEventReferrer? = null,
    ): MutableMap<String, Any?> {
        return mutableMapOf<String, Any?>().apply {
            // id is added only when present, while the event and component keys are always
            // written, possibly as null values. The checks treat an absent key and a null value
            // the same.
            if (id != null) {
                this["id"] = id
            }
            this["event_id"] = event?.id
            this["event_name"] = event?.name
            this["component_id"] = component?.id
            this["component_name"] = component?.name
            this["feature_type_id"] = component?.featureTypeId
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

    private fun getEventChildClickProperties(
        id: Long? = null,
        eventId: Long? = null,
        sendReferrerInfo: Boolean = false,
        referrer: TelemetryEventReferrer? = null,
    ): MutableMap<String, Any?> {
        return getEventChildClickProperties(id, if (eventId != null) EventHelper.getEvent(eventId) else null,
                sendReferrerInfo, referrer)
    }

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
            // Unlike the component variant, there is no fallback here. With no referrer, the
            // referrer keys are left out entirely.
            if (sendReferrerInfo && referrer != null) {
                this["referrer_id"] = referrer.id
                this["referrer"] = referrer.type
            }
        }
    }

    private fun getEventProperties(eventId: Long?): MutableMap<String, Any?> {
        return getEventProperties(if (eventId != null) EventHelper.getEvent(eventId) else null)
    }

    private fun getEventProperties(event: Event?): MutableMap<String, Any?> {
        return mutableMapOf<String, Any?>().apply {
            this["event_id"] = event?.id
            this["event_name"] = event?.name
        }
    }

    override fun trackInternalLinkClick(parentSessionId: Long?, parentItemId: Long?, session: Session): Disposable {
        return executeTask(trackInternalLinkClickAsync(parentSessionId, parentItemId, session))
    }

    override fun trackInternalLinkClickAsync(parentSessionId: Long?, parentItemId: Long?, session: Session): Completable {
        return Single.create<SegmentEvent> { emitter ->
            val properties = getBaseInternalClickProperties(parentSessionId, parentItemId).toMutableMap()
            properties["target_id"] = session.id
            if (checkFailureInternalClickRelatedRequiredProperties(properties, emitter)) return@create

            emitter.onSuccess(SegmentEvent(getEventClickKey("internal_link"), "Open Feature").apply {
                this.properties = properties
            })
        }
                .flatMapCompletable { event ->
                    logAsync(event)
                }
                .onErrorResumeNext {
                    Completable.complete()
                }
    }

    override fun trackInternalLinkClick(parentSessionId: Long?, parentItemId: Long?, videoRoom: VideoRoom): Disposable {
        return executeTask(trackInternalLinkClickAsync(parentSessionId, parentItemId, videoRoom))
    }

    override fun trackInternalLinkClickAsync(parentSessionId: Long?, parentItemId: Long?, videoRoom: VideoRoom): Completable {
        return Single.create<SegmentEvent> { emitter ->
            val properties = getBaseInternalClickProperties(parentSessionId, parentItemId).toMutableMap()
            properties["target_id"] = videoRoom.id
            if (checkFailureInternalClickRelatedRequiredProperties(properties, emitter)) return@create

            emitter.onSuccess(SegmentEvent(getEventClickKey("internal_link"), "Open Feature").apply {
                this.properties = properties
            })
        }
                .flatMapCompletable { event ->
                    logAsync(event)
                }
                .onErrorResumeNext {
                    Completable.complete()
                }
    }

    /**
     * Returns true when the event must not be sent. The event check gets no emitter, so its
     * failure is not signalled twice; every failure is reported once below.
     */
    private fun checkFailureComponentRelatedRequiredProperties(properties: Map<String, Any?>, emitter: SingleEmitter<SegmentEvent>? = null): Boolean {
        if (!checkFailureEventRelatedRequiredProperties(properties)
                && properties["component_id"] != null
                && properties["component_name"] != null
        ) {
            return false
        }

        emitter?.onError(OnPurposeException("Not sending Segment event since required properties are null."))
        return true
    }

    private fun checkFailureEventRelatedRequiredProperties(properties: Map<String, Any?>, emitter: SingleEmitter<SegmentEvent>? = null): Boolean {
        if (properties["event_id"] == null
                || properties["event_name"] == null
        ) {
            emitter?.onError(OnPurposeException("Not sending Segment event since required properties are null."))
            return true
        }

        return false
    }

    /**
     * Passes only when the component check passes (event_id, event_name, component_id and
     * component_name all non-null) and both target_component_id and target_component_name are
     * non-null. The inner check gets no emitter, so a failure is signalled only once, here.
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

    private fun executeAnnouncementRelatedEvent(announcement: Announcement, inputSegmentEvent: SegmentEvent): Completable {
        return Single.create<SegmentEvent> { emitter ->

            val properties = inputSegmentEvent.properties?.toMutableMap()
            if (properties == null) {
                emitter.onError(OnPurposeException("Not sending Segment event since required properties are null."))
                // Returns without calling onSuccess, since the Single has already failed.
                return@create
            }

            // The check signals the error through the emitter itself, so only a return is needed.
            if (checkFailureEventRelatedRequiredProperties(properties, emitter)) return@create

            properties.run {
                // Put after the check, so these overwrite any id, title or content already in the
                // input properties.
                put("id", announcement.id)
                put("title", announcement.title)
                put("content", announcement.content)
            }

            // Only actionKey, eventName and the new properties carry over. Any category,
            // integrations or contexts on the input event are dropped.
            emitter.onSuccess(SegmentEvent(inputSegmentEvent.actionKey, inputSegmentEvent.eventName).apply {
                this.properties = properties
            })
        }
                .flatMapCompletable { event ->
                    logAsync(event)
                }
                .onErrorResumeNext {
                    Completable.complete()
                }
    }
}
