/*
 * Declares the app's telemetry calls on top of FrameTelemetryListener: setup and attributes, user
 * identity, account actions, error logging, and one call per tracked user action such as clicks,
 * views, chat messages and caption changes. Most actions come as a pair: a form that returns a
 * Disposable, and an Async form that returns a nullable Completable. unIdentify, trackLogin,
 * trackLogout and trackUserDelete come only as a non-null Completable. Several actions are
 * overloaded to take either an id or the full entity, or to take an optional
 * TelemetryEventReferrer.
 */
package com.zalviren.carbon.provider.manager.telemetry

import com.zalviren.carbon.model.base.StreamItem
import com.zalviren.carbon.model.base.WhatsUpItem
import com.zalviren.carbon.model.chatkit.Conversation
import com.zalviren.carbon.model.entity.Announcement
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
import com.drarerex.frame.provider.manager.telemetry.FrameTelemetryListener

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.Disposable

import okhttp3.Response

/**
 * FrameTelemetryListener declares displayMessenger and logFrontendError, which are restated here
 * with override; everything else is added by this interface.
 */
interface CarbonTelemetryListener : FrameTelemetryListener {

    fun initialize()

    /**
     * Values are typed Any, not Any?, so a missing value must be left out of the map rather than
     * put in as null; global and user attributes are set through separate calls.
     */
    fun addGlobalAttributes(attributes: Map<String, Any>)

    fun addUserAttributes(attributes: Map<String, Any>)

    /**
     * The plain form returns a Disposable that the caller can keep in order to cancel; the Async
     * form returns a Completable that may be null, so callers must check it before subscribing.
     * Most calls below follow this pair pattern.
     */
    fun identify(profile: Profile): Disposable
    fun identifyAsync(profile: Profile): Completable?

    fun identifyAnonymousUser(): Disposable
    /**
     * Takes no profile, unlike identify.
     */
    fun identifyAnonymousUserAsync(): Completable?

    fun unIdentify(): Completable

    /**
     * Only a non-null Completable is offered here, as with unIdentify, trackLogout and
     * trackUserDelete.
     */
    fun trackLogin(providerType: String): Completable

    /**
     * Unlike trackLogin, signup has both forms.
     */
    fun trackSignup(providerType: String): Disposable
    fun trackSignupAsync(providerType: String): Completable?

    fun trackLogout(): Completable

    fun trackUserDelete(): Completable

    /**
     * Restated from FrameTelemetryListener.
     */
    override fun displayMessenger()

    /**
     * The entity Error is written out in full because Kotlin imports kotlin.Error by default,
     * which would otherwise be the one picked.
     */
    fun logBackendError(error: com.zalviren.carbon.model.entity.Error, baseResponse: BaseResponseModel)

    override fun logFrontendError(message: String)

    /**
     * Three overloads by source: an entity error with its response model, a nullable OkHttp
     * Response, and a Retrofit Response of Any.
     */
    fun logBackendError(response: Response?)

    /**
     * retrofit2.Response is qualified because okhttp3.Response is imported under the same simple
     * name.
     */
    fun logBackendError(retrofitResponse: retrofit2.Response<Any>)

    /**
     * Ids are non-null Long here, unlike the nullable parent ids of the link calls.
     */
    fun trackAttendeeClick(eventId: Long, attendeeId: Long): Disposable
    fun trackAttendeeClickAsync(eventId: Long, attendeeId: Long): Completable?

    fun trackSocialAccountClick(socialAccount: SocialAccount): Disposable
    fun trackSocialAccountClickAsync(socialAccount: SocialAccount): Completable?

    fun trackAddContact(profile: Profile): Disposable
    fun trackAddContactAsync(profile: Profile): Completable?

    fun trackProfileView(profile: Profile?): Disposable
    fun trackProfileViewAsync(profile: Profile?): Completable?

    fun trackSessionChatMessage(sessionId: Long): Disposable
    fun trackSessionChatMessageAsync(sessionId: Long): Completable?

    fun trackLiveStreamChatMessage(liveStreamId: Long): Disposable
    fun trackLiveStreamChatMessageAsync(liveStreamId: Long): Completable?

    fun trackVideoRoomChatMessage(componentId: Long, videoRoomId: Long, videoRoomName: String): Disposable
    fun trackVideoRoomChatMessageAsync(componentId: Long, videoRoomId: Long, videoRoomName: String): Completable?

    fun trackItemChatMessage(itemId: Long): Disposable
    fun trackItemChatMessageAsync(itemId: Long): Completable?

    fun trackConversationStart(conversation: Conversation): Disposable
    fun trackConversationStartAsync(conversation: Conversation): Completable?

    fun trackConversationDelete(conversation: Conversation): Disposable
    fun trackConversationDeleteAsync(conversation: Conversation): Completable?

    fun trackConversationReportClick(conversation: Conversation): Disposable
    fun trackConversationReportClickAsync(conversation: Conversation): Completable?

    fun trackConversationUserAdd(conversation: Conversation, addedUserIds: Array<String>): Disposable
    fun trackConversationUserAddAsync(conversation: Conversation, addedUserIds: Array<String>): Completable?

    fun trackAttachmentClick(parentSessionId: Long?, parentItemId: Long?, item: Item): Disposable
    fun trackAttachmentClickAsync(parentSessionId: Long?, parentItemId: Long?, item: Item): Completable?

    fun trackInternalLinkClick(parentSessionId: Long?, parentItemId: Long?, item: Item): Disposable
    fun trackInternalLinkClickAsync(parentSessionId: Long?, parentItemId: Long?, item: Item): Completable?
    fun trackInternalLinkClick(parentSessionId: Long?, parentItemId: Long?, session: Session): Disposable
    fun trackInternalLinkClickAsync(parentSessionId: Long?, parentItemId: Long?, session: Session): Completable?
    fun trackInternalLinkClick(parentSessionId: Long?, parentItemId: Long?, videoRoom: VideoRoom): Disposable
    fun trackInternalLinkClickAsync(parentSessionId: Long?, parentItemId: Long?, videoRoom: VideoRoom): Completable?

    fun trackExternalLinkClick(parentSessionId: Long?, parentItemId: Long?, property: Property): Disposable
    fun trackExternalLinkClickAsync(parentSessionId: Long?, parentItemId: Long?, property: Property): Completable?

    fun trackCustomTabClick(parentSessionId: Long?, parentLiveStreamId: Long?, customTab: CustomTab): Disposable
    fun trackCustomTabClickAsync(parentSessionId: Long?, parentLiveStreamId: Long?, customTab: CustomTab): Completable?

    fun trackEventJoin(eventId: Long?): Disposable
    fun trackEventJoinAsync(eventId: Long?): Completable?

    fun trackEventRefresh(event: Event?): Disposable
    fun trackEventRefreshAsync(event: Event?): Completable?

    fun trackEventLeave(): Disposable = trackEventLeave(null)
    /**
     * Same default for the Completable form, which, unlike most Async forms, is non-null.
     */
    fun trackEventLeaveAsync(): Completable = trackEventLeaveAsync(null)
    fun trackEventLeave(event: Event?): Disposable
    fun trackEventLeaveAsync(event: Event?): Completable

    fun trackItemView(item: Item): Disposable
    fun trackItemViewAsync(item: Item): Completable?

    fun trackComponentClick(componentId: Long): Disposable
    fun trackComponentClickAsync(componentId: Long): Completable?

    fun trackComponentClick(component: Component): Disposable
    fun trackComponentClickAsync(component: Component): Completable?

    fun trackItemClick(item: Item): Disposable
    fun trackItemClickAsync(item: Item): Completable?

    fun trackItemClick(item: Item, referrer: TelemetryEventReferrer?): Disposable
    fun trackItemClickAsync(item: Item, referrer: TelemetryEventReferrer?): Completable?

    fun trackItemScheduleMeetingClick(item: Item): Disposable
    fun trackItemScheduleMeetingClickAsync(item: Item): Completable?

    fun trackItemContentView(item: Item): Disposable
    fun trackItemContentViewAsync(item: Item): Completable?

    fun trackWebItemView(item: WebItem): Disposable
    fun trackWebItemViewAsync(item: WebItem): Completable?

    fun trackLiveStreamView(liveStream: LiveStream): Disposable
    fun trackLiveStreamViewAsync(liveStream: LiveStream): Completable?

    fun trackLiveStreamClick(liveStream: LiveStream): Disposable
    fun trackLiveStreamClickAsync(liveStream: LiveStream): Completable?
    fun trackLiveStreamClick(liveStream: LiveStream, referrer: TelemetryEventReferrer?): Disposable
    fun trackLiveStreamClickAsync(liveStream: LiveStream, referrer: TelemetryEventReferrer?): Completable?

    fun trackSessionView(session: Session): Disposable
    fun trackSessionViewAsync(session: Session): Completable?

    fun trackSessionClick(session: Session): Disposable
    fun trackSessionClickAsync(session: Session): Completable?
    fun trackSessionClick(session: Session, referrer: TelemetryEventReferrer?): Disposable
    fun trackSessionClickAsync(session: Session, referrer: TelemetryEventReferrer?): Completable?

    fun trackSessionWatchLiveClick(session: Session): Disposable
    fun trackSessionWatchLiveClickAsync(session: Session): Completable?

    fun trackSessionWatchReplayClick(session: Session): Disposable
    fun trackSessionWatchReplayClickAsync(session: Session): Completable?

    fun trackSessionWatchOnDesktopClick(session: Session): Disposable
    fun trackSessionWatchOnDesktopClickAsync(session: Session): Completable?

    fun trackHappeningNowChildClick(inputObject: Session, componentId: Long): Disposable
    fun trackHappeningNowChildClickAsync(inputObject: Session, componentId: Long): Completable?

    fun trackHappeningNowChildClick(inputObject: Session, componentId: Long, referrer: TelemetryEventReferrer?): Disposable
    fun trackHappeningNowChildClickAsync(inputObject: Session, componentId: Long, referrer: TelemetryEventReferrer?): Completable?

    fun trackPostView(post: Post): Disposable
    fun trackPostViewAsync(post: Post): Completable?

    fun trackPostClick(post: Post): Disposable
    fun trackPostClickAsync(post: Post): Completable?

    fun trackQrShare(eventId: Long?, componentId: Long?): Disposable
    fun trackQrShareAsync(eventId: Long?, componentId: Long?): Completable?

    fun trackAppInstall(): Disposable
    fun trackAppInstallAsync(): Completable?

    fun trackAppRefer(): Disposable
    fun trackAppReferAsync(): Completable?

    fun trackAppRate(eventId: Long?, response: Boolean?, feedback: String?): Disposable
    fun trackAppRateAsync(eventId: Long?, response: Boolean?, feedback: String?): Completable?

    fun trackBannerView(banner: Banner?): Disposable
    fun trackBannerViewAsync(banner: Banner?): Completable?

    fun trackBannerClick(banner: Banner?): Disposable
    fun trackBannerClickAsync(banner: Banner?): Completable?

    fun trackAnnouncementView(announcement: Announcement): Disposable
    fun trackAnnouncementViewAsync(announcement: Announcement): Completable?

    fun trackAnnouncementClick(announcement: Announcement): Disposable
    fun trackAnnouncementClickAsync(announcement: Announcement): Completable?

    fun trackPushNotificationClick(event: Event?, title: String?, body: String?, type: Int?): Disposable
    fun trackPushNotificationClickAsync(event: Event?, title: String?, body: String?, type: Int?): Completable?

    fun trackMapView(map: com.zalviren.carbon.model.entity.Map): Disposable
    fun trackMapViewAsync(map: com.zalviren.carbon.model.entity.Map): Completable?

    fun trackCalendarViewNavigation(componentId: Long, calendarViewState: Int): Disposable
    fun trackCalendarViewNavigationAsync(componentId: Long, calendarViewState: Int): Completable?

    fun trackCalendarViewTabClick(componentId: Long, calendarViewState: Int): Disposable
    fun trackCalendarViewTabClickAsync(componentId: Long, calendarViewState: Int): Completable?

    fun trackStreamItemWatching(streamItem: StreamItem?): Disposable
    fun trackStreamItemWatchingAsync(streamItem: StreamItem?): Completable?

    fun trackLanguageChange(): Disposable
    fun trackLanguageChangeAsync(): Completable?

    fun trackWhatsUpClick(whatsUpItem: WhatsUpItem): Disposable
    fun trackWhatsUpClickAsync(whatsUpItem: WhatsUpItem): Completable?

    fun trackEventUptime(eventId: Long): Disposable
    fun trackEventUptimeAsync(eventId: Long): Completable?

    fun trackCaptionClicked(streamItem: StreamItem?, isEnabled: Boolean, languageKey: String, isPortrait: Boolean, isButton: Boolean): Disposable
    fun trackCaptionClickedAsync(streamItem: StreamItem?, isEnabled: Boolean, languageKey: String, isPortrait: Boolean, isButton: Boolean): Completable?

    fun trackCaptionLanguageUpdated(streamItem: StreamItem?, isEnabled: Boolean, previousLanguageKey: String, newLanguageKey: String, isPortrait: Boolean): Disposable
    fun trackCaptionLanguageUpdatedAsync(streamItem: StreamItem?, isEnabled: Boolean, previousLanguageKey: String, newLanguageKey: String, isPortrait: Boolean): Completable?

    fun trackCaptionFullScreenEnabled(streamItem: StreamItem?, languageKey: String): Disposable
    fun trackCaptionFullScreenEnabledAsync(streamItem: StreamItem?, languageKey: String): Completable?
}
