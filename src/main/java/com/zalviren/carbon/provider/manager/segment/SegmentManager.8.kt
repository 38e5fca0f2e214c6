package com.zalviren.carbon.provider.manager.segment

import com.zalviren.carbon.model.base.StreamItem
import com.zalviren.carbon.model.base.WhatsUpItem
import com.zalviren.carbon.model.entity.Event
import com.zalviren.carbon.model.entity.Item
import com.zalviren.carbon.model.entity.LiveStream
import com.zalviren.carbon.model.entity.Map
import com.zalviren.carbon.model.entity.Post
import com.zalviren.carbon.model.entity.Profile
import com.zalviren.carbon.model.entity.Property
import com.zalviren.carbon.model.entity.Session
import com.zalviren.carbon.model.entity.SocialAccount
import com.zalviren.carbon.model.entity.WebItem
import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener
import com.drarerex.frame.provider.helper.Logger
import com.drarerex.frame.provider.manager.telemetry.Telemetry
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Each tracked action comes in two forms. The *Async method returns a Completable that does
 * nothing until subscribed. The plain method hands that Completable to executeTask and returns the
 * resulting Disposable. trackUserDelete, trackLogin and trackLogout exist here only in Completable
 * form.
 */
class SegmentManager : CarbonTelemetryListener, Telemetry<SegmentEvent> {

    /**
     * The string values are the property names that get logged. Renaming a constant has no effect
     * on them, but changing a string changes the reported key.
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

    /**
     * A null event still produces "Event Refreshed", with null id, start and end.
     */
    override fun trackEventRefreshAsync(event: Event?): Completable {
        // Single.create defers building the event until subscription. Property values are read
        // from the arguments then, and the event is passed to logAsync.
        return Single
                .create<SegmentEvent> { emitter ->
                    emitter.onSuccess(SegmentEvent("Event Refreshed")
                            .putProperty(PropertiesKeys.EVENT_ID.value, event?.id)
                            .putProperty(PropertiesKeys.EVENT_START.value, event?.fromTimestamp)
                            .putProperty(PropertiesKeys.EVENT_END.value, event?.toTimestamp)
                    )
                }
                .flatMapCompletable { segmentEvent -> logAsync(segmentEvent) }
    }

    override fun trackEventRefresh(event: Event?): Disposable {
        return executeTask(trackEventRefreshAsync(event))
    }

    override fun trackEventUptimeAsync(eventId: Long): Completable {
        return Single
                .create<SegmentEvent> { emitter ->
                    emitter.onSuccess(SegmentEvent("Event Uptime")
                            .putProperty(PropertiesKeys.EVENT_ID.value, eventId)
                    )
                }
                .flatMapCompletable { segmentEvent -> logAsync(segmentEvent) }
    }

    override fun trackEventUptime(eventId: Long): Disposable {
        return executeTask(trackEventUptimeAsync(eventId))
    }

    /**
     * Item, live stream and session views share their property layout through the
     * execute*RelatedEvent helpers. Only the view key and event name differ.
     */
    override fun trackItemViewAsync(item: Item): Completable {
        return executeItemRelatedEvent(item, SegmentEvent(getEventViewKey("item"), "Item Viewed"))
    }

    override fun trackItemView(item: Item): Disposable {
        return executeTask(trackItemViewAsync(item))
    }

    override fun trackLiveStreamViewAsync(liveStream: LiveStream): Completable {
        return executeLiveStreamRelatedEvent(liveStream, SegmentEvent(getEventViewKey("live_stream"), "LiveStream Viewed"))
    }

    override fun trackLiveStreamView(liveStream: LiveStream): Disposable {
        return executeTask(trackLiveStreamViewAsync(liveStream))
    }

    override fun trackSessionViewAsync(session: Session): Completable {
        return executeSessionRelatedEvent(session, SegmentEvent(getEventViewKey("session"), "Session Viewed"))
    }

    override fun trackSessionView(session: Session): Disposable {
        return executeTask(trackSessionViewAsync(session))
    }

    override fun trackItemContentViewAsync(item: Item): Completable {
        return Single
                .create { emitter ->
                    emitter.onSuccess(SegmentEvent("Item Content Viewed")
                            .putProperty(PropertiesKeys.ITEM_ID, item.id)
                            .putProperty(PropertiesKeys.ITEM_TYPE, item.kind)
                            .putProperty(PropertiesKeys.ITEM_NAME, item.name)
                    )
                }
                .flatMapCompletable { segmentEvent -> logAsync(segmentEvent) }
    }

    override fun trackItemContentView(item: Item): Disposable {
        return executeTask(trackItemContentViewAsync(item))
    }

    /**
     * Only the item id is known here, so no type or name is attached.
     */
    override fun trackItemChatMessageAsync(itemId: Long): Completable {
        return Single
                .create<SegmentEvent> { emitter ->
                    emitter.onSuccess(SegmentEvent("Item Chat Message Sent")
                            .putProperty(PropertiesKeys.ITEM_ID, itemId))
                }
                .flatMapCompletable { segmentEvent -> logAsync(segmentEvent) }
    }

    override fun trackItemChatMessage(itemId: Long): Disposable {
        return executeTask(trackItemChatMessageAsync(itemId))
    }

    override fun trackItemScheduleMeetingClickAsync(item: Item): Completable {
        return Single
                .create<SegmentEvent> { emitter ->
                    emitter.onSuccess(SegmentEvent("Schedule Meeting Click")
                            .putProperty(PropertiesKeys.ITEM_ID, item.id)
                            .putProperty(PropertiesKeys.ITEM_TYPE, item.kind)
                            .putProperty(PropertiesKeys.ITEM_NAME, item.name))
                }
                .flatMapCompletable { segmentEvent -> logAsync(segmentEvent) }
    }

    override fun trackItemScheduleMeetingClick(item: Item): Disposable {
        return executeTask(trackItemScheduleMeetingClickAsync(item))
    }

    /**
     * The live stream id is sent under ITEM_ID, as are the session and video room ids below. Only
     * the event name tells them apart.
     */
    override fun trackLiveStreamChatMessageAsync(liveStreamId: Long): Completable {
        return Single
                .create<SegmentEvent> { emitter ->
                    emitter.onSuccess(SegmentEvent("LiveStream Chat Message Sent")
                            .putProperty(PropertiesKeys.ITEM_ID, liveStreamId))
                }
                .flatMapCompletable { segmentEvent -> logAsync(segmentEvent) }
    }

    override fun trackLiveStreamChatMessage(liveStreamId: Long): Disposable {
        return executeTask(trackLiveStreamChatMessageAsync(liveStreamId))
    }

    override fun trackSessionChatMessageAsync(sessionId: Long): Completable {
        return Single
                .create<SegmentEvent> { emitter ->
                    emitter.onSuccess(SegmentEvent("Session Chat Message Sent")
                            .putProperty(PropertiesKeys.ITEM_ID, sessionId))
                }
                .flatMapCompletable { segmentEvent -> logAsync(segmentEvent) }
    }

    override fun trackSessionChatMessage(sessionId: Long): Disposable {
        return executeTask(trackSessionChatMessageAsync(sessionId))
    }

    /**
     * ITEM_TYPE is the fixed string "videoRoom", and componentId is sent as the parent item.
     */
    override fun trackVideoRoomChatMessageAsync(componentId: Long, videoRoomId: Long, videoRoomName: String): Completable {
        return Single
                .create<SegmentEvent> { emitter ->
                    emitter.onSuccess(SegmentEvent("Video Room Chat Message Sent")
                            .putProperty(PropertiesKeys.ITEM_ID, videoRoomId)
                            .putProperty(PropertiesKeys.ITEM_NAME, videoRoomName)
                            .putProperty(PropertiesKeys.ITEM_TYPE, "videoRoom")
                            .putProperty(PropertiesKeys.PARENT_ITEM_ID, componentId))
                }
                .flatMapCompletable { segmentEvent -> logAsync(segmentEvent) }
    }

    override fun trackVideoRoomChatMessage(componentId: Long, videoRoomId: Long, videoRoomName: String): Disposable {
        return executeTask(trackVideoRoomChatMessageAsync(componentId, videoRoomId, videoRoomName))
    }

    /**
     * The watch-live, watch-replay and watch-on-desktop events share the same three session
     * properties. Only the event name differs.
     */
    override fun trackSessionWatchLiveClickAsync(session: Session): Completable {
        return Single
                .create<SegmentEvent> { emitter ->
                    emitter.onSuccess(SegmentEvent("Session Watch Live Click")
                            .putProperty(PropertiesKeys.ITEM_ID, session.id)
                            .putProperty(PropertiesKeys.ITEM_NAME, session.name)
                            .putProperty(PropertiesKeys.ITEM_TYPE, session.kind))
                }
                .flatMapCompletable { segmentEvent -> logAsync(segmentEvent) }
    }

    override fun trackSessionWatchLiveClick(session: Session): Disposable {
        return executeTask(trackSessionWatchLiveClickAsync(session))
    }

    override fun trackSessionWatchReplayClickAsync(session: Session): Completable {
        return Single
                .create<SegmentEvent> { emitter ->
                    emitter.onSuccess(SegmentEvent("Session Watch Replay Click")
                            .putProperty(PropertiesKeys.ITEM_ID, session.id)
                            .putProperty(PropertiesKeys.ITEM_NAME, session.name)
                            .putProperty(PropertiesKeys.ITEM_TYPE, session.kind))
                }
                .flatMapCompletable { segmentEvent -> logAsync(segmentEvent) }
    }

    override fun trackSessionWatchReplayClick(session: Session): Disposable {
        return executeTask(trackSessionWatchReplayClickAsync(session))
    }

    override fun trackSessionWatchOnDesktopClickAsync(session: Session): Completable {
        return Single
                .create { emitter ->
                    emitter.onSuccess(SegmentEvent("Session Watch On Desktop Click")
                            .putProperty(PropertiesKeys.ITEM_ID, session.id)
                            .putProperty(PropertiesKeys.ITEM_NAME, session.name)
                            .putProperty(PropertiesKeys.ITEM_TYPE, session.kind))
                }
                .flatMapCompletable { segmentEvent -> logAsync(segmentEvent) }
    }

    override fun trackSessionWatchOnDesktopClick(session: Session): Disposable {
        return executeTask(trackSessionWatchOnDesktopClickAsync(session))
    }

    /**
     * ITEM_ID carries the post's eventId, not the post id, which goes under POST_ID. The parent
     * fields come from the post's link.
     */
    override fun trackPostViewAsync(post: Post): Completable {
        return Single
                .create { emitter ->
                    emitter.onSuccess(SegmentEvent("Post Viewed")
                            .putProperty(PropertiesKeys.POST_ID, post.id)
                            .putProperty(PropertiesKeys.ITEM_ID, post.eventId)
                            .putProperty(PropertiesKeys.PARENT_ITEM_ID, post.linkId)
                            .putProperty(PropertiesKeys.PARENT_ITEM_TYPE, post.linkType))
                }
                .flatMapCompletable { segmentEvent -> logAsync(segmentEvent) }
    }

    override fun trackPostView(post: Post): Disposable {
        return executeTask(trackPostViewAsync(post))
    }

    /**
     * Property layout matches "Post Viewed": the post id goes under POST_ID and the eventId under
     * ITEM_ID.
     */
    override fun trackPostClickAsync(post: Post): Completable {
        return Single
                .create { emitter ->
                    emitter.onSuccess(SegmentEvent("Post Click")
                            .putProperty(PropertiesKeys.POST_ID, post.id)
                            .putProperty(PropertiesKeys.ITEM_ID, post.eventId)
                            .putProperty(PropertiesKeys.PARENT_ITEM_ID, post.linkId)
                            .putProperty(PropertiesKeys.PARENT_ITEM_TYPE, post.linkType))
                }
                .flatMapCompletable { segmentEvent -> logAsync(segmentEvent) }
    }

    override fun trackPostClick(post: Post): Disposable {
        return executeTask(trackPostClickAsync(post))
    }

    /**
     * The network is sent as its toString() text, not as the object itself.
     */
    override fun trackSocialAccountClickAsync(socialAccount: SocialAccount): Completable {
        return Single
                .create<SegmentEvent> { emitter ->
                    emitter.onSuccess(SegmentEvent("Social Account Click")
                            .putProperty(PropertiesKeys.SOCIAL_ACCOUNT_NETWORK, socialAccount.network.toString())
                            .putProperty(PropertiesKeys.ITEM_ID, socialAccount.id))
                }
                .flatMapCompletable { segmentEvent -> logAsync(segmentEvent) }
    }

    override fun trackSocialAccountClick(socialAccount: SocialAccount): Disposable {
        return executeTask(trackSocialAccountClickAsync(socialAccount))
    }

    /**
     * The parent is chosen by precedence. If parentSessionId is set, the parent is typed "session"
     * and parentItemId is ignored. Otherwise a non-null parentItemId is typed "property". With
     * both null, no parent properties are added.
     */
    override fun trackExternalLinkClickAsync(parentSessionId: Long?, parentItemId: Long?, property: Property): Completable {
        return Single
                .create { emitter ->
                    val event = SegmentEvent("External Link Click")
                            .putProperty(PropertiesKeys.ITEM_ID, property.id)
                            .putProperty(PropertiesKeys.ITEM_TYPE, "property")
                            .putProperty(PropertiesKeys.TARGET_URL, property.buttonUrl)
                            .putProperty(PropertiesKeys.TRACK_ID, property.id)

                    if (parentSessionId != null)
                        event.putProperty(PropertiesKeys.PARENT_ITEM_ID, parentSessionId)
                                .putProperty(PropertiesKeys.PARENT_ITEM_TYPE, "session")
                    else if (parentItemId != null)
                        event.putProperty(PropertiesKeys.PARENT_ITEM_ID, parentItemId)
                                .putProperty(PropertiesKeys.PARENT_ITEM_TYPE, "property")

                    emitter.onSuccess(event)
                }
                .flatMapCompletable { segmentEvent -> logAsync(segmentEvent) }
    }

    override fun trackExternalLinkClick(parentSessionId: Long?, parentItemId: Long?, property: Property): Disposable {
        return executeTask(trackExternalLinkClickAsync(parentSessionId, parentItemId, property))
    }

    /**
     * A null stream item still logs "StreamItem Watching", with null id, name and type.
     */
    override fun trackStreamItemWatchingAsync(inputStreamItem: StreamItem?): Completable {
        return Single
                .create { emitter ->

                    emitter.onSuccess(SegmentEvent("StreamItem Watching")
                            .putProperty(PropertiesKeys.ITEM_ID, inputStreamItem?.id)
                            .putProperty(PropertiesKeys.ITEM_NAME, inputStreamItem?.name)
                            .putProperty(PropertiesKeys.ITEM_TYPE, inputStreamItem?.kind))
                }
                .flatMapCompletable { segmentEvent -> logAsync(segmentEvent) }
    }

    override fun trackStreamItemWatching(streamItem: StreamItem?): Disposable {
        return executeTask(trackStreamItemWatchingAsync(streamItem))
    }

    /**
     * Every property gets a value even when the inputs are missing. A null event gives audience
     * "", name "" and id 0. A null title or body gives "". A null type gives 0. notificationData
     * is always the literal "{}".
     */
    override fun trackPushNotificationClickAsync(event: Event?, title: String?, body: String?, type: Int?): Completable {
        return Single
                .create<SegmentEvent> { emitter ->
                    val segmentEvent = SegmentEvent("Push Notification Clicked")
                    val actualType = type ?: 0
                    // These writes go straight into the properties map under fixed keys, so the
                    // null checks here are the only defaults applied.
                    segmentEvent.properties[PropertiesKeys.AUDIENCE_ID.value] = event?.connectedAudienceId ?: ""
                    segmentEvent.properties[PropertiesKeys.EVENT_NAME.value] = event?.name ?: ""
                    segmentEvent.properties[PropertiesKeys.EVENT_ID.value] = event?.id ?: 0
                    segmentEvent.properties["notificationTitle"] = title ?: ""
                    segmentEvent.properties["notificationBody"] = body ?: ""
                    segmentEvent.properties["notificationType"] = actualType
                    segmentEvent.properties["notificationData"] = "{}"

                    emitter.onSuccess(segmentEvent)
                }
                .flatMapCompletable { segmentEvent -> logAsync(segmentEvent) }
    }

    override fun trackPushNotificationClick(event: Event?, title: String?, body: String?, type: Int?): Disposable {
        return executeTask(trackPushNotificationClickAsync(event, title, body, type))
    }

    /**
     * IS_FAVORITED comes from map.isFavorite at the moment of subscription.
     */
    override fun trackMapViewAsync(map: Map): Completable {
        return Single
                .create<SegmentEvent> { emitter ->
                    emitter.onSuccess(SegmentEvent("Map Viewed")
                            .putProperty(PropertiesKeys.ITEM_ID, map.id)
                            .putProperty(PropertiesKeys.ITEM_TYPE, map.kind)
                            .putProperty(PropertiesKeys.ITEM_NAME, map.name)
                            .putProperty(PropertiesKeys.IS_FAVORITED, map.isFavorite))
                }
                .flatMapCompletable { segmentEvent -> logAsync(segmentEvent) }
    }

    override fun trackMapView(map: Map): Disposable {
        return executeTask(trackMapViewAsync(map))
    }

    override fun trackWebItemViewAsync(item: WebItem): Completable {
        return Single
                .create<SegmentEvent> { emitter ->
                    emitter.onSuccess(SegmentEvent("WebItem Viewed")
                            .putProperty(PropertiesKeys.ITEM_ID, item.id)
                            .putProperty(PropertiesKeys.ITEM_TYPE, item.kind)
                            .putProperty(PropertiesKeys.ITEM_NAME, item.name))
                }
                .flatMapCompletable { segmentEvent -> logAsync(segmentEvent) }
    }

    override fun trackWebItemView(item: WebItem): Disposable {
        return executeTask(trackWebItemViewAsync(item))
    }

    /**
     * Returns the Completable directly with no fire-and-forget form, so nothing is logged unless
     * the caller subscribes.
     */
    override fun trackUserDelete(): Completable {
        return Single
                .create<SegmentEvent> { emitter ->
                    emitter.onSuccess(SegmentEvent("User Deleted"))
                }
                .flatMapCompletable { segmentEvent -> logAsync(segmentEvent) }
    }

    /**
     * The steps run in order: fetch the profile, identify it, then build and log "Logged In". If
     * getMyProfile throws or identify fails, the chain errors and no "Logged In" event is sent.
     */
    override fun trackLogin(providerType: String): Completable {
        return Single.fromCallable { getMyProfile() }
                .flatMapCompletable { profile -> identify(profile) }
                .andThen(Single.create<SegmentEvent> { emitter ->
                    // Logged In
                    var loginProperties: MutableMap<String?, Any?> = HashMap()
                    // With an empty providerType the event carries no "method" property at all,
                    // rather than an empty string.
                    if (providerType.isNotEmpty()) {
                        loginProperties = HashMap()
                        loginProperties["method"] = providerType
                    }
                    emitter.onSuccess(SegmentEvent("Logged In", loginProperties))
                })
                .flatMapCompletable { segmentEvent -> logAsync(segmentEvent) }
    }

    /**
     * Like trackUserDelete, this logs a property-less event only once it is subscribed.
     */
    override fun trackLogout(): Completable {
        return Single
                .create<SegmentEvent> { emitter ->
                    emitter.onSuccess(SegmentEvent("Logged Out"))
                }
                .flatMapCompletable { segmentEvent -> logAsync(segmentEvent) }
    }

    /**
     * Same order as trackLogin: the profile is identified before "Signed Up" is built. A failure
     * in either earlier step means no "Signed Up" event is sent.
     */
    override fun trackSignupAsync(providerType: String): Completable {
        return Single.fromCallable { getMyProfile() }
                .flatMapCompletable { profile -> identify(profile) }
                .andThen(Single.create<SegmentEvent> { emitter ->
                    // Signed Up
                    var signupProperties: MutableMap<String?, Any?> = HashMap()
                    // An empty providerType leaves the "Signed Up" event with no "method"
                    // property.
                    if (providerType.isNotEmpty()) {
                        signupProperties = HashMap()
                        signupProperties["method"] = providerType
                    }
                    emitter.onSuccess(SegmentEvent("Signed Up", signupProperties))
                })
                .flatMapCompletable { segmentEvent -> logAsync(segmentEvent) }
    }

    override fun trackSignup(providerType: String): Disposable {
        return executeTask(trackSignupAsync(providerType))
    }

    /**
     * The single event is wrapped in a list and logged with Completable.concat, which logs in
     * order and stops at the first failure. A null profile sends null id and name.
     */
    override fun trackProfileViewAsync(profile: Profile?): Completable {
        return Single
                .fromCallable {
                    // Profile Viewed
                    val userProfileProperties = SegmentEvent("Profile Viewed")
                    userProfileProperties.putProperty(PropertiesKeys.ELEMENT_ID.value, profile?.id)
                    userProfileProperties.putProperty(PropertiesKeys.ELEMENT_NAME.value, profile?.name)
                    listOf(userProfileProperties)
                }
                .flatMapCompletable { segmentEvents ->
                    Completable.concat(segmentEvents.map { segmentEvent -> logAsync(segmentEvent) })
                }
    }

    override fun trackProfileView(profile: Profile?): Disposable {
        return executeTask(trackProfileViewAsync(profile))
    }

    /**
     * PARENT_ITEM_ID is added inside the flatMap, just before each event is logged, so it is set
     * even when componentId is null. A null eventId is passed through as is.
     */
    override fun trackQrShareAsync(eventId: Long?, componentId: Long?): Completable {
        return Single
                .fromCallable {
                    listOf(SegmentEvent("QR Shared")
                            .putProperty(PropertiesKeys.EVENT_ID.value, eventId))
                }
                .flatMapCompletable { segmentEvents ->
                    Completable.concat(segmentEvents.map { segmentEvent ->
                        logAsync(segmentEvent.putProperty(PropertiesKeys.PARENT_ITEM_ID.value, componentId))
                    })
                }
    }

    override fun trackQrShare(eventId: Long?, componentId: Long?): Disposable {
        return executeTask(trackQrShareAsync(eventId, componentId))
    }

    /**
     * languageDetailFile is read when the Completable is subscribed, not when this method is
     * called. Both languages therefore reflect its state at subscription time.
     */
    override fun trackLanguageChangeAsync(): Completable {
        return Single
                .create<SegmentEvent> { emitter ->
                    emitter.onSuccess(SegmentEvent("Language Changed")
                            .putProperty(PropertiesKeys.OLD_LANGUAGE, languageDetailFile.oldLanguage)
                            .putProperty(PropertiesKeys.NEW_LANGUAGE, languageDetailFile.language))
                }
                .flatMapCompletable { segmentEvent -> logAsync(segmentEvent) }
    }

    override fun trackLanguageChange(): Disposable {
        return executeTask(trackLanguageChangeAsync())
    }

    /**
     * IS_PAID_ITEM follows price. A null price gives null, "" gives false, and any non-empty price
     * such as "9.99" gives true. The raw price is also sent under PRICE.
     */
    override fun trackWhatsUpClickAsync(whatsUpItem: WhatsUpItem): Completable {
        return Single
                .create { emitter ->
                    emitter.onSuccess(SegmentEvent("New Button Click")
                            .putProperty(PropertiesKeys.ITEM_ID, whatsUpItem.id)
                            .putProperty(PropertiesKeys.ITEM_TYPE, "link_item")
                            .putProperty(PropertiesKeys.ITEM_NAME, whatsUpItem.title)
                            .putProperty(PropertiesKeys.IS_PAID_ITEM, whatsUpItem.price?.isNotEmpty())
                            .putProperty(PropertiesKeys.IS_FAVORITED, whatsUpItem.isFavorite)
                            .putProperty(PropertiesKeys.PRICE, whatsUpItem.price)
                            .putProperty(PropertiesKeys.PARENT_ITEM_TYPE, whatsUpItem.titleCategory))
                }
                .flatMapCompletable { segmentEvent -> logAsync(segmentEvent) }
    }

    override fun trackWhatsUpClick(whatsUpItem: WhatsUpItem): Disposable {
        return executeTask(trackWhatsUpClickAsync(whatsUpItem))
    }

    /**
     * Only the log line runs when this method is called. The analytics reset runs when the
     * returned Completable is subscribed, so a caller that never subscribes gets the log entry but
     * no reset.
     */
    override fun unIdentify(): Completable {
        Logger.a("Telemetry", "unIdentify() called")

        return Completable.fromCallable {
            getAnalytics().reset()
        }
    }

    companion object
}
