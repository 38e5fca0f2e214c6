package com.zalviren.carbon.provider.manager.segment

import com.zalviren.carbon.model.base.StreamItem
import com.zalviren.carbon.model.entity.Event
import com.zalviren.carbon.model.entity.Item
import com.zalviren.carbon.model.entity.LiveStream
import com.zalviren.carbon.model.entity.Post
import com.zalviren.carbon.model.entity.Profile
import com.zalviren.carbon.model.entity.Session
import com.zalviren.carbon.model.entity.SocialAccount
import com.zalviren.carbon.model.entity.WebItem
import com.zalviren.carbon.provider.helper.AttendeeHelper
import com.zalviren.carbon.provider.helper.ComponentHelper
import com.zalviren.carbon.provider.helper.SessionHelper
import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener
import com.drarerex.frame.provider.manager.telemetry.Telemetry
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

// Builds Segment events for map, post, profile, push notification, QR, session, signup,
// social account, stream, user, video room and web item tracking, and passes them to logAsync.
class SegmentManager :
    CarbonTelemetryListener,
    Telemetry<SegmentEvent> {


    override fun trackMapViewAsync(map: com.zalviren.carbon.model.entity.Map): Completable {
        // Nothing here runs until the returned Completable is subscribed. An exception thrown
        // inside the create block reaches the subscriber as an error, not as a crash.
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

    override fun trackPostClickAsync(post: Post): Completable {
        val start = Single.create<SegmentEvent> { emitter ->
            val event =
                SegmentEvent(getEventClickKey("post"), "Post Clicked")

            with(getComponentChildClickProperties(post.id, post.componentId)) {
                put("type", "Post")
                // "name" copies the "component_name" entry that getComponentChildClickProperties
                // already put in this map, so it has to be read after that call. It is null if
                // that key is absent.
                put("name", get("component_name"))

                event.properties = this
            }

            emitter.onSuccess(event)
        }

        return start.flatMapCompletable { event -> logAsync(event) }
    }

    override fun trackPostViewAsync(post: Post): Completable {
        val start = Single.create<SegmentEvent> { emitter ->
            val event =
                SegmentEvent(getEventViewKey("post"), "Post Viewed")

            val properties = getComponentChildClickProperties(post.id, post.componentId)
            properties.apply {
                put("type", "Post")
                // The same applies here: "name" reuses the component name from the map, not a
                // field of the post.
                put("name", get("component_name"))
            }

            event.properties = properties

            emitter.onSuccess(event)
        }

        return start.flatMapCompletable { event -> logAsync(event) }
    }

    override fun trackProfileViewAsync(profile: Profile?): Completable {
        // Single.fromCallable may not return null in RxJava 3, so the nullable profile is carried
        // as a list of zero or one item. A null profile, or the user's own profile, gives an empty
        // list.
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
                    // An empty list ends the chain without logging, so self views and missing
                    // profiles send no event.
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

                            // The profile event starts from the inside-event properties, not from
                            // component properties, and adds the user id and full name.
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

            // event may be null. A null title, body or type is put into the map as is, not left
            // out.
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
            // This uses the same wrapper. A null eventId, or no attendee found for the current
            // profile, gives an empty list, and the Completable then completes without logging.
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

                            // Event properties come from the attendee's event. The component
                            // fields stay null when componentId is null or no component is found
                            // for it.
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
            // The emitter is passed to the check. Returning here when the check reports failure
            // keeps onSuccess from also being called on that emitter.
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

    override fun trackSignupAsync(providerType: String): Completable {
        // The signup event is logged only after identifyAsync completes. If identify fails,
        // andThen never subscribes to the second part, and no "Signed Up" event is sent.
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

                    // This replaces the whole map, so the event carries only the provider entry.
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

                // "name" holds the social account's type id as text, not a display name.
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

            // The parent is chosen in this order: live stream, then session, then item. A stream
            // item with both a live stream and a session parent is reported as "live_stream". The
            // five whens below must keep the same branches so that type, id, component id and
            // names all describe the same parent.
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

            // A LiveStream name falls back to "", so the null check below only rejects a missing
            // Session or Item name.
            val name = when (parent) {
                is LiveStream -> parent.component?.name ?: ""
                is Session -> parent.name
                is Item -> parent.name
                else -> null
            }

            /** Emit error if event names are null */
            if (type.isNullOrBlank() || id == null || componentId == null || typeName.isNullOrBlank() || name == null) {
                // A null streamItem, or one with no parent, ends here. Callers then get an error,
                // not a silent completion.
                emitter.onError(NullPointerException("Couldn't create Segment Event for track stream watching"))
            } else {

                val event =
                    SegmentEvent(
                        getEventStreamWatchingKey(type),
                        "Stream Watching"
                    )

                // At this point id and componentId are known to be non-null.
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

    override fun trackUserDelete(): Completable {
        val start = Single.create<SegmentEvent> { emitter ->
            val event =
                SegmentEvent(getUserActionKey("delete"), "Account Deleted")

            // This event carries only the inside-event properties, with no id, type or name.
            event.properties = getInsideEventProperties()

            emitter.onSuccess(event)
        }

        return start.flatMapCompletable { event -> logAsync(event) }
    }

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

    override fun trackWebItemViewAsync(item: WebItem): Completable {
        val start = Single.create<SegmentEvent> { emitter ->

            val event =
                SegmentEvent(getEventViewKey("web_item"), "Web Item Viewed")

            val properties = getComponentChildClickProperties(item.id, item.componentId)
            properties.apply {
                put("type", "WebItem")
                // As with posts, "name" is taken from the component name already in the map.
                put("name", get("component_name"))
            }

            event.properties = properties

            emitter.onSuccess(event)
        }

        return start.flatMapCompletable { event -> logAsync(event) }
    }
}
