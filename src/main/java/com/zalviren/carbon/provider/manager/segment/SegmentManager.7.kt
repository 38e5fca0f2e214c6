package com.zalviren.carbon.provider.manager.segment

import com.zalviren.carbon.R
import com.zalviren.carbon.core.CarbonApp
import com.zalviren.carbon.model.base.StreamItem
import com.zalviren.carbon.model.base.WhatsUpItem
import com.zalviren.carbon.model.chatkit.Conversation
import com.zalviren.carbon.model.entity.Announcement
import com.zalviren.carbon.model.entity.Banner
import com.zalviren.carbon.model.entity.CustomTab
import com.zalviren.carbon.model.entity.Item
import com.zalviren.carbon.model.entity.Profile
import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener
import com.segment.analytics.Analytics
import com.segment.analytics.Traits
import com.segment.analytics.android.integrations.amplitude.AmplitudeIntegration
import com.segment.analytics.android.integrations.intercom.IntercomIntegration
import com.drarerex.frame.provider.helper.Logger
import com.drarerex.frame.provider.helper.ResourceHelper
import com.drarerex.frame.provider.manager.telemetry.Telemetry
import io.intercom.android.sdk.Intercom
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * Segment-backed telemetry. Most actions come in pairs: the plain method subscribes the Async
 * chain through executeTask and returns its Disposable, and the Async method returns a Completable
 * that does nothing until it is subscribed.
 */
class SegmentManager : Telemetry<SegmentEvent>, CarbonTelemetryListener {

    /**
     * The event is built inside Single.create, so properties are read from whatsUpItem at
     * subscription time, not when this method is called.
     */
    override fun trackWhatsUpClickAsync(whatsUpItem: WhatsUpItem): Completable = Single.create { emitter: SingleEmitter<SegmentEvent>  ->
        val event = SegmentEvent(getEventClickKey("whats_up"), "Whats Up Clicked")
        val properties = getWhatsUpClickProperties(whatsUpItem)
        // When the required-property check returns true, the lambda exits without onSuccess, so
        // nothing is logged. The emitter is handed over so the check can report the outcome
        // itself.
        if (checkFailureEventRelatedRequiredProperties(properties, emitter)) return@create
        event.properties = properties
        emitter.onSuccess(event)
    }.flatMapCompletable { event: SegmentEvent? -> trackWhatsUpClickEvent(event as SegmentEvent) }

    /**
     * RxJava 3 never emits null through a Single, so the cast in the caller always succeeds.
     */
    private  fun trackWhatsUpClickEvent(event: SegmentEvent): CompletableSource = logAsync(event)

    override fun initialize() {
        // Intercom and Amplitude are attached as Segment integrations, so every tracked event and
        // identify call is also forwarded to them. trackApplicationLifecycleEvents makes Segment
        // record app install, open and update events on its own.
        val builder = Analytics.Builder(CarbonApp.instance, ResourceHelper.t(R.string.analytics_write_key))
                .trackApplicationLifecycleEvents()
                .use(IntercomIntegration.FACTORY)
                .use(AmplitudeIntegration.FACTORY)
        // In development builds, events are flushed after every single event or once a second, so
        // they appear immediately. Other builds keep Segment's default batching.
        if (ResourceHelper.c(R.bool.is_developing)) {
            builder.flushInterval(1, TimeUnit.SECONDS)
            builder.flushQueueSize(1)
        }
        // Segment accepts only one singleton, so initialize must run once, before any tracking
        // call.
        Analytics.setSingletonInstance(builder.build())
    }

    override fun addGlobalAttributes(attributes: Map<String, Any>) {
        // These entries join the context sent with every later event. A key already present is
        // overwritten.
        analytics.analyticsContext.putAll(attributes)
    }

    override fun addUserAttributes(attributes: Map<String, Any>) {
        // A new Traits is built on each call, so only the given attributes are sent, and no user
        // id is passed.
        val traits = Traits()
        traits.putAll(attributes)
        analytics.identify(traits)
    }

    override fun displayMessenger() {
        // Any failure from Intercom, including when it is not set up, is logged and swallowed so
        // the caller never crashes.
        try {
            Intercom.client().displayMessenger()
        } catch (e: Exception) {
            Logger.e("Telemetry", "Intercom.client().displayMessenger() failed", e)
        }
    }

    /**
     * Sent at once through log rather than an Async chain. The message is carried under "reason".
     */
    override fun logFrontendError(message: String) {
        val event = SegmentEvent(getErrorActionKey("frontend"), "Frontend Error")
        val props = mutableMapOf<String, Any>("reason" to message)
        event.properties = props
        log(event)
    }

    // identify functionality
    override fun identify(profile: Profile): Disposable = executeTask(identifyAsync(profile))

    override fun identifyAsync(profile: Profile): Completable {
        Logger.a("Telemetry", "identify() called with profile:$profile")
        // Traits are resolved first. The identify call only runs once they are available.
        return getUserTraits(profile)
                .flatMapCompletable { traits: Traits ->
                    completeIdentify(profile, traits)
                }
    }

    override fun identifyAnonymousUser(): Disposable = executeTask(identifyAnonymousUserAsync())

    override fun identifyAnonymousUserAsync(): Completable = getAnonymousTraits()
            .flatMapCompletable { traits: Traits ->
                completeAnonymousIdentify(traits)
            }

    // add contact events
    override fun trackAddContact(profile: Profile): Disposable = executeTask(trackAddContactAsync(profile))
    /**
     * Building the event is left to the emitter helper, which either emits the event or ends the
     * Single. The event is logged only on success.
     */
    override fun trackAddContactAsync(profile: Profile): Completable = Single.create { emitter: SingleEmitter<SegmentEvent> -> trackAddContactEmitter(profile, emitter) }
            .flatMapCompletable { event -> trackAddContactEvent(event) }


    override fun trackAppInstall(): Disposable = executeTask(trackAppInstallAsync())
    override fun trackAppInstallAsync(): Completable = Single.create { emitter: SingleEmitter<SegmentEvent> -> trackAppInstallEmitter(emitter) }
            .flatMapCompletable { segmentEvent -> trackAppInstallEvent(segmentEvent) }



    override fun trackAppRate(eventId: Long?, response: Boolean?, feedback: String?): Disposable = executeTask(trackAppRateAsync(eventId, response, feedback))
    override fun trackAppRateAsync(eventId: Long?, response: Boolean?, feedback: String?): Completable = Single.create { emitter: SingleEmitter<SegmentEvent> -> trackAppRateEmitter(eventId, response, feedback, emitter) }
            .flatMapCompletable { event -> trackAppRateEvent(event) }


    override fun trackAppRefer(): Disposable = executeTask(trackAppReferAsync())

    override fun trackAppReferAsync(): Completable = Single.create { emitter: SingleEmitter<SegmentEvent> -> trackAppReferEmitter(emitter) }
            .flatMapCompletable { event -> trackAppReferEvent(event) }

    override fun trackEventJoin(eventId: Long?): Disposable = executeTask(trackEventJoinAsync(eventId))
    override fun trackEventJoinAsync(eventId: Long?): Completable = Single.create { emitter: SingleEmitter<SegmentEvent> -> trackEventJoinEmitter(eventId, emitter) }.flatMapCompletable { event -> trackEventJoinEvent(event) }


    override fun trackAttachmentClick(parentSessionId: Long?, parentItemId: Long?, item: Item): Disposable = executeTask(trackAttachmentClickAsync(parentSessionId, parentItemId, item))
    override fun trackAttachmentClickAsync(parentSessionId: Long?, parentItemId: Long?, item: Item): Completable = Single.create { emitter: SingleEmitter<SegmentEvent> -> trackAttachmentClickEmitter(parentSessionId, parentItemId, item, emitter) }
            .flatMapCompletable { event -> trackAttachmentClickEvent(event) }


    // attendee clicked
    override fun trackAttendeeClick(eventId: Long, attendeeId: Long): Disposable = executeTask(trackAttendeeClickAsync(eventId, attendeeId))
    /**
     * Local items are loaded lazily on subscription, then mapped to events before logging. Note
     * that loadAttendeeClickItems takes attendeeId first.
     */
    override fun trackAttendeeClickAsync(eventId: Long, attendeeId: Long): Completable = Single.fromCallable { loadAttendeeClickItems(attendeeId, eventId) }
            .flatMap { localItems -> mapAttendeeClickItems(eventId, attendeeId, localItems) }
            .flatMapCompletable { events -> attendeeClickCompletable(eventId, events) }

    override fun trackCustomTabClick(parentSessionId: Long?, parentLiveStreamId: Long?, customTab: CustomTab): Disposable = executeTask(trackCustomTabClickAsync(parentSessionId, parentLiveStreamId, customTab))
    override fun trackCustomTabClickAsync(parentSessionId: Long?, parentLiveStreamId: Long?, customTab: CustomTab): Completable {
        // This map is created once per call, outside Single.create. If the returned Completable is
        // subscribed more than once, the same map is reused.
        val props = mutableMapOf<String, Any>()
        return Single.create { emitter: SingleEmitter<SegmentEvent> -> trackCustomTabClickEmitter(parentSessionId, props, customTab, parentLiveStreamId, emitter) }
            .flatMapCompletable { event -> trackCustomTabClickEvent(event) }
    }


    // caption events
    override fun trackCaptionClicked(streamItem: StreamItem?, isEnabled: Boolean, languageKey: String, isPortrait: Boolean, isButton: Boolean): Disposable = executeTask(trackCaptionClickedAsync(streamItem, isEnabled, languageKey, isPortrait, isButton))

    /**
     * An error from building or logging is passed to trackCaptionClickedError. If it returns true,
     * the chain completes instead of failing.
     */
    override fun trackCaptionClickedAsync(streamItem: StreamItem?, isEnabled: Boolean, languageKey: String, isPortrait: Boolean, isButton: Boolean): Completable = Single.create { emitter: SingleEmitter<SegmentEvent> ->
            trackCaptionClickedEmitter(streamItem, isEnabled, languageKey, isPortrait, isButton, emitter) }
            .flatMapCompletable { event: SegmentEvent -> trackCaptionClickedEvent(event) }
            .onErrorComplete { error: Throwable -> trackCaptionClickedError(error) }



    override fun trackCaptionLanguageUpdated(streamItem: StreamItem?, isEnabled: Boolean, previousLanguageKey: String, newLanguageKey: String, isPortrait: Boolean): Disposable = executeTask(
            trackCaptionLanguageUpdatedAsync(streamItem, isEnabled, previousLanguageKey, newLanguageKey, isPortrait))

    /**
     * previousLanguageKey and newLanguageKey are passed before streamItem, in a different order
     * from this method's own parameters.
     */
    override fun trackCaptionLanguageUpdatedAsync(streamItem: StreamItem?, isEnabled: Boolean, previousLanguageKey: String, newLanguageKey: String, isPortrait: Boolean): Completable = Single.create { emitter: SingleEmitter<SegmentEvent> ->
            trackCaptionLanguageUpdatedEmitter(previousLanguageKey, newLanguageKey, streamItem, isEnabled, isPortrait, emitter) }
            .flatMapCompletable { event: SegmentEvent -> trackCaptionLanguageUpdatedEvent(event) }
            .onErrorComplete { error: Throwable -> trackCaptionLanguageUpdatedError(error) }



    override fun trackCaptionFullScreenEnabled(streamItem: StreamItem?, languageKey: String): Disposable = executeTask(trackCaptionFullScreenEnabledAsync(streamItem, languageKey))

    override fun trackCaptionFullScreenEnabledAsync(streamItem: StreamItem?, languageKey: String): Completable = Single.create { emitter: SingleEmitter<SegmentEvent> ->
            trackCaptionFullScreenEnabledEmitter(streamItem, languageKey, emitter) }
            .flatMapCompletable { event: SegmentEvent -> trackCaptionFullScreenEnabledEvent(event) }
            .onErrorComplete { error: Throwable -> trackCaptionFullScreenEnabledError(error) }



    override fun trackCalendarViewNavigation(componentId: Long, calendarViewState: Int): Disposable = executeTask(trackCalendarViewNavigationAsync(componentId, calendarViewState))
    override fun trackCalendarViewNavigationAsync(componentId: Long, calendarViewState: Int): Completable = Single.create { emitter: SingleEmitter<SegmentEvent> ->
        trackCalendarViewNavigationEmitter(componentId, calendarViewState, emitter) }.flatMapCompletable { event: SegmentEvent -> trackCalendarViewNavigationEvent(event) }

    override fun trackCalendarViewTabClick(componentId: Long, calendarViewState: Int): Disposable = executeTask(
            trackCalendarViewTabClickAsync(componentId, calendarViewState))
    /**
     * RxJava 3 never emits null through a Single, so the cast succeeds.
     */
    override fun trackCalendarViewTabClickAsync(componentId: Long, calendarViewState: Int): Completable = Single.create { emitter: SingleEmitter<SegmentEvent> -> trackCalendarViewTabClickEmitter(componentId, calendarViewState, emitter)}.flatMapCompletable {
            event: SegmentEvent? ->
        trackCalendarViewTabClickEvent(
                event as SegmentEvent)
    }

    // conversation
    override fun trackConversationStart(conversation: Conversation): Disposable = executeTask(trackConversationStartAsync(conversation))
    override fun trackConversationStartAsync(conversation: Conversation): Completable = Single.create { emitter: SingleEmitter<SegmentEvent> -> trackConversationStartEmitter(conversation, emitter)}.flatMapCompletable { event: SegmentEvent -> trackConversationStartEvent(event) }


    override fun trackConversationReportClick(conversation: Conversation): Disposable = executeTask(trackConversationReportClickAsync(conversation))

    override fun trackConversationReportClickAsync(conversation: Conversation): Completable = Single.create { emitter: SingleEmitter<SegmentEvent> ->
            trackConversationReportClickEmitter(conversation, emitter)}.flatMapCompletable { event: SegmentEvent -> trackConversationReportClickEvent(event) }


    override fun trackConversationUserAdd(conversation: Conversation, addedUserIds: Array<String?>): Disposable = executeTask(trackConversationUserAddAsync(conversation, addedUserIds))
    override fun trackConversationUserAddAsync(conversation: Conversation, addedUserIds: Array<String?>): Completable = Single.create { emitter: SingleEmitter<SegmentEvent> ->
            trackConversationUserAddEmitter(conversation, addedUserIds, emitter) }.flatMapCompletable { event: SegmentEvent -> trackConversationUserAddEvent(event) }


    override fun trackConversationDelete(conversation: Conversation): Disposable = executeTask(trackConversationDeleteAsync(conversation))
    override fun trackConversationDeleteAsync(conversation: Conversation): Completable = Single.create { emitter: SingleEmitter<SegmentEvent> ->
            trackConversationDeleteEmitter(conversation, emitter) }.flatMapCompletable { event -> trackConversationDeleteEvent(event) }


    override fun trackBannerView(banner: Banner?): Disposable = executeTask(trackBannerViewAsync(banner))
    /**
     * The SegmentEvent is built when this method is called, not on subscription. A null banner is
     * passed through to the helper.
     */
    override fun trackBannerViewAsync(banner: Banner?): Completable =
            executeBannerRelatedEvent(banner, SegmentEvent(getEventViewKey("banner"), "Banner Viewed"))
    override fun trackAnnouncementView(announcement: Announcement): Disposable = executeTask(trackAnnouncementViewAsync(announcement))
    override fun trackAnnouncementViewAsync(announcement: Announcement): Completable =
            executeAnnouncementRelatedEvent(announcement, SegmentEvent(getEventViewKey("announcement"), "Announcement Viewed"))

    override fun trackBannerClick(banner: Banner?): Disposable = executeTask(trackBannerClickAsync(banner))
    override fun trackBannerClickAsync(banner: Banner?): Completable =
            executeBannerRelatedEvent(banner, SegmentEvent(getEventClickKey("banner"), "Banner Clicked"))
    override fun trackAnnouncementClick(announcement: Announcement): Disposable = executeTask(trackAnnouncementClickAsync(announcement))
    override fun trackAnnouncementClickAsync(announcement: Announcement): Completable =
            executeAnnouncementRelatedEvent(announcement, SegmentEvent(getEventClickKey("announcement"), "Announcement Clicked"))

    /**
     * Segment's reset clears the stored user id and traits and starts a new anonymous id, so later
     * events are no longer tied to the previous user.
     */
    private fun unIdentifyAction() {
        analytics.reset()
    }
}
