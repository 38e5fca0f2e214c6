package com.zalviren.carbon.provider.manager.segment

import androidx.compose.runtime.internal.StabilityInferred
import com.zalviren.carbon.model.entity.Event
import com.zalviren.carbon.model.entity.Item
import com.zalviren.carbon.model.entity.LiveStream
import com.zalviren.carbon.model.entity.Property
import com.zalviren.carbon.model.entity.Session
import com.zalviren.carbon.model.entity.VideoRoom
import com.zalviren.carbon.provider.helper.ComponentHelper
import com.zalviren.carbon.provider.helper.EventHelper
import com.zalviren.carbon.provider.helper.ListItemHelper
import com.zalviren.carbon.provider.helper.MeetingHelper
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl
import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener
import com.zalviren.carbon.provider.manager.telemetry.TelemetryEventReferrer
import com.drarerex.frame.provider.helper.Logger
import com.drarerex.frame.provider.manager.telemetry.Telemetry
import com.drarerex.frame.provider.utils.exception.OnPurposeException
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter
import io.realm.Realm

@StabilityInferred(parameters = 0)
class SegmentManager : CarbonTelemetryListener, Telemetry<SegmentEvent> {
    override fun trackHappeningNowChildClickAsync(
        inputObject: Session, componentId: Long, referrer: TelemetryEventReferrer?,
    ): Completable {
        // The event is built synchronously inside the Single and only sent once logAsync
        // subscribes, so nothing is logged unless the returned Completable is subscribed.
        return Single.create { emitter: SingleEmitter<SegmentEvent> ->
            var eventId: Long
            val action: String
            val title: String
            if (inputObject.isMeeting) {
                // Meeting ids go through MeetingHelper.convertId; sessions keep their own id.
                eventId = MeetingHelper.convertId(inputObject.id)
                action = "happening_now_meeting"
                title = "Happening Now Clicked - Meeting"
            } else {
                eventId = inputObject.id
                action = "happening_now_session"
                title = "Happening Now Clicked - Session"
            }
            val event = SegmentEvent(getHappeningNowClickKey(action), title)
            // Stays empty when the component is not found, and the required-property check below
            // then runs on an empty map.
            var properties: MutableMap<String, Any?> = mutableMapOf()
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
                    // Set only when the component's event is found.
                    properties["gathering_type"] =
                        getSegmentGatheringType(event.gatheringType)
                }
                // Set whenever the component exists, even if its event is missing; any non-null
                // referrer reports "other" instead of the component's own view.
                properties["default_calendar_view"] =
                    if (referrer == null) component.defaultCalendarView else "other"
            }
            // The check matches the builder used above: event-based for meetings, component-based
            // for sessions.
            if (inputObject.isMeeting) {
                checkFailureEventRelatedRequiredProperties(properties, emitter)
            } else {
                checkFailureComponentRelatedRequiredProperties(properties, emitter)
            }
            // Added after the check, so the check sees only the properties built above.
            properties.put("name", inputObject.name)
            event.properties = properties
            emitter.onSuccess(event)
        }
            .flatMapCompletable(this::logAsync)
    }


    override fun trackEventJoinAsync(
        event: Event?,
    ) = Single.create { emitter: SingleEmitter<SegmentEvent> ->
        SegmentEvent(getEventActionKey("join")).apply {
            // A null event falls back to the event the user is currently inside.
            properties = getEventProperties((event ?: EventHelper.getInsideEvent()))
            emitter.onSuccess(this)
        }
    }
        .flatMapCompletable(this::logAsync)


    override fun trackEventLeaveAsync(
        event: Event?,
    ) = Single.fromCallable { listOfNotNull(event ?: EventHelper.getInsideEvent()) }
        .flatMapCompletable { events ->
            val leftEvent = events.firstOrNull()
            // With no event to report, completes without logging anything.
            if (leftEvent == null) Completable.complete()
            else Single.create { emitter: SingleEmitter<SegmentEvent> ->
                SegmentEvent(
                    getEventActionKey("leave"), "Event Left"
                ).apply {
                    properties = getEventProperties(leftEvent).apply {
                        put("type", "Event")
                    }
                    emitter.onSuccess(this)
                }
            }.flatMapCompletable(this::logAsync)
        }


    override fun trackEventRefreshAsync(
        event: Event?,
    ) = Single.create { emitter: SingleEmitter<SegmentEvent> ->
        SegmentEvent(
            getEventActionKey("hard_refresh"), "Event Refreshed"
        ).apply {
            // Unlike join and leave, a null event is passed through here with no fallback to the
            // inside event.
            properties = getEventProperties(event).apply {
                put("type", "Event")
            }
            emitter.onSuccess(this)
        }
    }.flatMapCompletable(this::logAsync)

    override fun trackEventUptimeAsync(
        eventId: Long,
    ) = Single.create { emitter: SingleEmitter<SegmentEvent> ->
        SegmentEvent(getEventActionKey("uptime"), "Event Uptime").apply {
            // Built from the id alone, so no Event object needs to be loaded.
            properties = getEventProperties(eventId).apply {
                put("type", "Event")
            }
            emitter.onSuccess(this)
        }
    }
        .flatMapCompletable(this::logAsync)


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
                // A true result means a required property is missing; returning skips onSuccess
                // and leaves the emitter to what the check did with it.
                if (checkFailureComponentRelatedRequiredProperties(this, emitter)) return@create
            }
            emitter.onSuccess(this)
        }
    }
        .flatMapCompletable(this::logAsync)


    override fun trackInternalLinkClickAsync(
        parentSessionId: Long?, parentItemId: Long?, item: Item,
    ) = Single.create { emitter: SingleEmitter<SegmentEvent> ->
        SegmentEvent(
            if (parentSessionId != null && parentSessionId != 0L) getEventSessionClickKey("internal_link")
            else getEventItemClickKey("internal_link"),
            "Internal Link Clicked"
        ).apply {
            properties = getInternalLinkClickItemProperties(
                parentSessionId, parentItemId, item
            ).apply {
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
            // Completes so that a failed telemetry call does not fail the caller's chain.
            Completable.complete()
        }


    override fun trackInternalLinkClickAsync(
        parentSessionId: Long?, parentItemId: Long?, session: Session,
    ) = Single.create { emitter: SingleEmitter<SegmentEvent> ->
        SegmentEvent(
            if (parentSessionId != null && parentSessionId != 0L) getEventSessionClickKey("internal_link")
            else getEventItemClickKey("internal_link"),
            "Internal Link Clicked"
        ).apply {
            properties = getInternalLinkClickSessionProperties(
                parentSessionId, parentItemId, session
            ).apply {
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


    override fun trackInternalLinkClickAsync(
        parentSessionId: Long?, parentItemId: Long?, videoRoom: VideoRoom,
    ) = Single.create { emitter: SingleEmitter<SegmentEvent> ->
        SegmentEvent(
            if (parentSessionId != null && parentSessionId > 0) getEventSessionClickKey("internal_link")
            else getEventItemClickKey("internal_link"),
            "Internal Link Clicked"
        ).apply {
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
            Completable.complete()
        }


    override fun trackItemChatMessageAsync(itemId: Long) =
        Single.create { emitter: SingleEmitter<SegmentEvent> ->
            ListItemHelper.getItem(itemId).also { item ->
                SegmentEvent(
                    getChatMessageSendKey("item"), "Message Sent"
                ).apply {
                    // The item may be null, in which case the id, component id and name are sent
                    // as null and the event is still emitted.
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
                            // The name is taken from the stream's component, not the stream.
                            put("name", it.component?.name)
                        }
                        emitter.onSuccess(this)
                    }
                }
            }
        }
            .flatMapCompletable(this::logAsync)


    override fun trackLogin(providerType: String) =
        Single.fromCallable { getMyProfile() }
            .flatMapCompletable { myself -> identifyAsync(myself) }
            .andThen(Single.create { emitter: SingleEmitter<SegmentEvent> ->
                SegmentEvent(getUserActionKey("log_in"), "Logged In").apply {
                    // Login sends only the mapped provider, with no event properties.
                    properties = mapOf(
                        "provider" to getSegmentLoginProviderType(providerType)
                    )
                    emitter.onSuccess(this)
                }
            }.flatMapCompletable(this::logAsync))


    override fun trackLogout() = Single.create { emitter: SingleEmitter<SegmentEvent> ->
        SegmentEvent(
            getUserActionKey("log_out"), "Logged Out"
        ).apply {
            properties = getInsideEventProperties()
            emitter.onSuccess(this)
        }
    }
        .flatMapCompletable(this::logAsync)


}

private const val TAG = "Telemetry"
