package com.zalviren.carbon.provider.manager.segment

import com.zalviren.carbon.model.base.WhatsUpItem
import com.zalviren.carbon.model.entity.Announcement
import com.zalviren.carbon.model.entity.Attendee
import com.zalviren.carbon.model.entity.Component
import com.zalviren.carbon.model.entity.Item
import com.zalviren.carbon.model.entity.Profile
import com.zalviren.carbon.model.entity.Session
import com.zalviren.carbon.model.entity.VideoRoom
import com.zalviren.carbon.provider.helper.AttendeeHelper
import com.zalviren.carbon.provider.helper.ComponentHelper
import com.zalviren.carbon.provider.helper.EventHelper
import com.zalviren.carbon.provider.helper.ListItemHelper
import com.zalviren.carbon.provider.helper.SessionHelper
import com.zalviren.carbon.provider.manager.session.SessionManager
import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener
import com.segment.analytics.Traits
import com.drarerex.frame.provider.helper.Logger
import com.drarerex.frame.provider.manager.telemetry.Telemetry
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter
import java.util.concurrent.TimeUnit

class SegmentManager : CarbonTelemetryListener, Telemetry<SegmentEvent> {

    private fun getInternalLinkClickVideoRoomProperties(
        parentSessionId: Long?,
        parentItemId: Long?,
        videoRoom: VideoRoom
    ): MutableMap<String, Any?> {
        val props = getInternalLinkParentProperties(parentSessionId, parentItemId)
        // The component is looked up by id, so its name is null when it is not found.
        val component = ComponentHelper.getComponent(videoRoom.componentId)
        // Target keys are prefixed with "target_", so they never overwrite the parent's name and
        // type keys.
        return props.apply {
            this["target_component_id"] = videoRoom.componentId
            this["target_component_name"] = component?.name
            this["target_id"] = videoRoom.id
            this["target_name"] = videoRoom.name
            this["target_type"] = "VideoRoom"
        }
    }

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

    private fun getInternalLinkParentProperties(
        parentSessionId: Long?,
        parentItemId: Long?
    ): MutableMap<String, Any?> {
        var props: MutableMap<String, Any?> = mutableMapOf()
        // A positive session id takes precedence over the item id. Ids that are null or zero or
        // less count as absent. A failed lookup leaves the map empty.
        if (parentSessionId != null && parentSessionId > 0) {
            SessionHelper.getSession(parentSessionId)?.let {
                // This replaces the map rather than merging into it, so name and type must be set
                // after this call.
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
     * The current profile is re-read on every access, so it follows the current session.
     */
    private val myProfile: Profile get() = SessionManager.getCurrentProfile()

    private fun getQrActionKey(type: String): String =
        ActionKeyBuilder().addPart("event").addPart("attendee").addPart("qr").addPart(type).build()

    /**
     * Any value other than 1 or 2, including 0, maps to "Day".
     */
    private fun getSegmentCalendarViewText(calendarViewState: Int): String {
        return when (calendarViewState) {
            1 -> "Month"
            2 -> "Year"
            else -> "Day"
        }
    }

    /**
     * Unrecognised gathering types map to 0.
     */
    private fun getSegmentGatheringType(gatheringType: String): Int {
        return when (gatheringType) {
            "event" -> 1
            "community" -> 2
            else -> 0
        }
    }

    /**
     * Unrecognised providers map to an empty string rather than failing.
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

    private fun getUserActionKey(action: String): String =
        ActionKeyBuilder().addPart("user").addPart(action).build()

    private fun getUserTraits(profile: Profile): Single<Traits> {
        // Profile fields are written onto the same Traits instance that already carries the
        // anonymous traits, so they override any matching keys.
        return getAnonymousTraits().flatMap {
            it.putName(profile.fullName)
            it.putValue("first_name", profile.firstName)
            it.putValue("last_name", profile.lastName)
            it.putValue("address", profile.placeAddress)
            it.putValue("email", profile.userEmail)
            it.putValue("id", profile.userId)
            Single.just(it)
        }
    }

    private fun getWhatsUpClickProperties(whatsUpItem: WhatsUpItem): MutableMap<String, Any?> {
        val props = mutableMapOf<String, Any?>()
        val insideEvent = EventHelper.getInsideEvent()
        props["event_id"] = insideEvent?.id
        props["event_name"] = insideEvent?.name

        // The cast uses as?, so a type that doesn't match the object yields null target fields
        // while target_type is still set. Types other than 1 to 4 leave only the event fields.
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

    private fun identifyAnonymousUserTraits(traits: Traits): Completable {
        // identify runs when this method is called, not when the returned Completable is
        // subscribed. A null user id identifies the anonymous user.
        getAnalytics().identify(null, traits, null)
        return Completable.complete()
    }

    private fun identifyUserTraits(profile: Profile, traits: Traits): Completable {
        // As with the anonymous case, identify runs eagerly and the Completable only signals
        // completion.
        getAnalytics().identify(profile.userId.toString(), traits, null)
        return Completable.complete()
    }

    private fun innerTrackComponentClick(singleComponent: Single<Component>): Completable {
        return singleComponent.flatMapCompletable { component ->
            val key = getEventClickKey("component")
            val event = SegmentEvent(key, "Feature Clicked")
            val insideEvent = EventHelper.getEvent(component.eventId)
            // If the component's event is not found, no properties are set but the event is still
            // logged.
            if (insideEvent != null) {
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

    private fun emitAddContact(profile: Profile, emitter: SingleEmitter<SegmentEvent>) {
        val key = ActionKeyBuilder()
            .addPart("connection")
            .addPart("contact")
            .addPart("add")
            .build()

        val event = SegmentEvent(key, "Contact Added")
        // The contact fields are added on top of the inside-event context properties.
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

    private fun emitAppInstall(emitter: SingleEmitter<SegmentEvent>) {
        val key = getAppActionKey("install")
        val event = SegmentEvent(key, "App Installed")
        emitter.onSuccess(event)
    }

    private fun logAppInstall(segmentEvent: SegmentEvent): Completable {
        return logAsync(segmentEvent)
    }

    private fun emitAppRate(
        eventId: Long?,
        isEnjoying: Boolean?,
        feedback: String?,
        emitter: SingleEmitter<SegmentEvent>
    ) {
        val key = getAppActionKey("rate")
        val event = SegmentEvent(key, "App Rated")
        val props = mutableMapOf<String, Any?>()
        // A missing or non-positive eventId falls back to the current inside event, whose id may
        // itself be null.
        if (eventId != null && eventId > 0) {
            props["event_id"] = eventId
        } else {
            props["event_id"] = EventHelper.getInsideEvent()?.id
        }
        props["is_enjoying"] = isEnjoying
        props["feedback"] = feedback
        event.properties = props
        emitter.onSuccess(event)
    }

    private fun logAppRate(segmentEvent: SegmentEvent): Completable {
        return logAsync(segmentEvent)
    }

    private fun emitAppRefer(emitter: SingleEmitter<SegmentEvent>) {
        val key = getAppActionKey("refer")
        val event = SegmentEvent(key, "App Referred")
        event.properties = getInsideEventProperties()
        emitter.onSuccess(event)
    }

    private fun logAppRefer(segmentEvent: SegmentEvent): Completable {
        return logAsync(segmentEvent)
    }

    private fun emitAttachmentClick(
        sessionId: Long?,
        parentItemId: Long?,
        clickedItem: Item,
        emitter: SingleEmitter<SegmentEvent>
    ) {
        // The key depends only on sessionId being null or 0. Any other value, including a negative
        // one, selects the session key.
        val key = if (sessionId == null || sessionId == 0L) getEventItemClickKey("attachment")
        else getEventSessionClickKey("attachment")
        val event = SegmentEvent(key, "Attachment Clicked")
        val props = getInternalLinkClickItemProperties(sessionId, parentItemId, clickedItem)
        // When the check reports a failure, this returns before onSuccess, so this method emits no
        // event.
        if (checkFailureComponentRelatedRequiredProperties(props, emitter)) return
        event.properties = props
        emitter.onSuccess(event)
    }

    private fun logAttachmentClick(segmentEvent: SegmentEvent): Completable {
        return logAsync(segmentEvent)
    }

    private fun findAttendeeList(id: Long, eventId: Long): List<Attendee> {
        // The full attendee is preferred. A mini attendee only yields a stub carrying the id, the
        // given eventId and its profile.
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
        // The result is an empty list when neither record exists, which fetchAttendeeIfMissing
        // treats as "fetch remotely".
        return attendee?.let { listOf(it) } ?: mutableListOf()
    }

    private fun fetchAttendeeIfMissing(
        id: Long,
        eventId: Long,
        attendees: List<Attendee>
    ): Single<List<Attendee>> {
        // An empty list means neither the full nor the mini attendee was stored locally; only the
        // first element is checked.
        if (attendees.firstOrNull() == null) {
            // Not stored locally: wait briefly, then load it; an id of -1 marks a failed load
            return Completable.timer(
                750L,
                TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()
            ).andThen(AttendeeHelper.getOrFetchAttendeeAsync(id, eventId))
                .onErrorResumeNext {
                    // Lookup failures are logged and swallowed here, so attendee click tracking
                    // never fails because of a fetch error.
                    Logger.e("Telemetry", "trackAttendeeClickAsync: getOrFetchAttendeeAsync: ", it)
                    Single.just(Attendee(-1))
                }
                .flatMap {
                    if (it.id != -1L) {
                        Single.just(listOf(it))
                    } else {
                        // When the fetch failed, this is still the original empty list, so
                        // logAttendeeClick completes without logging anything.
                        Single.just(attendees)
                    }
                }
        } else {
            return Single.just(attendees)
        }
    }

    private fun logAttendeeClick(eventId: Long, attendees: List<Attendee>): Completable {
        // Only the first attendee is tracked. Clicks on the current user's own attendee, or an
        // empty list, complete without sending an event.
        return attendees.firstOrNull()?.let { attendee ->
            if (attendee.profile.userId != myProfile.userId) {
                Single.create<SegmentEvent> { emitter ->
                    val key = getEventClickKey("attendee")
                    val event = SegmentEvent(key, "Attendee Clicked")
                    val parentComponent = AttendeeHelper.getAttendeeComponentOfEvent(eventId)
                    // A missing attendee component for the event passes a null component id.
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

}
