package com.zalviren.carbon.provider.manager.segment

import com.zalviren.carbon.R
import com.zalviren.carbon.core.CarbonApp
import com.zalviren.carbon.model.chatkit.Conversation
import com.zalviren.carbon.model.entity.Announcement
import com.zalviren.carbon.model.entity.Banner
import com.zalviren.carbon.model.entity.Item
import com.zalviren.carbon.model.entity.LiveStream
import com.zalviren.carbon.model.entity.Property
import com.zalviren.carbon.model.entity.Session
import com.zalviren.carbon.provider.helper.CarbonAppInfoHelper
import com.zalviren.carbon.provider.helper.EventHelper
import com.zalviren.carbon.provider.helper.UserHelper
import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener
import com.zalviren.carbon.provider.manager.telemetry.TelemetryEventReferrer
import com.bugsnag.android.Bugsnag
import com.segment.analytics.Analytics
import com.segment.analytics.Properties
import com.segment.analytics.Traits
import com.drarerex.frame.provider.helper.AppInfoHelper
import com.drarerex.frame.provider.helper.Logger
import com.drarerex.frame.provider.helper.ResourceHelper
import com.drarerex.frame.provider.manager.telemetry.Telemetry
import com.drarerex.frame.provider.utils.exception.OnPurposeException
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

/**
 * This class builds telemetry properties and action keys and sends events through Segment. Each
 * event method returns a Completable that never fails.
 */
class SegmentManager : CarbonTelemetryListener, Telemetry<SegmentEvent> {

    private fun executeAnnouncementRelatedEvent(
        announcement: Announcement,
        inputSegmentEvent: SegmentEvent
    ): Completable {
        // The properties are built lazily on subscription, and the event's properties are replaced
        // only when every required value is present.
        return Single.create<SegmentEvent> { emitter ->
            val properties = getComponentChildClickProperties(
                announcement.id,
                announcement.componentId,
            )
            // When the required-property check fails, the event is dropped here and emitter is
            // never given a success value.
            if (checkFailureComponentRelatedRequiredProperties(properties, emitter)) {
                return@create
            }
            // These keys are written after the shared click properties, so they overwrite any
            // entry with the same key.
            properties["type"] = "Announcement"
            properties["name"] = announcement.title
            inputSegmentEvent.properties = properties
            emitter.onSuccess(inputSegmentEvent)
        }
            .flatMapCompletable(::logAsync)
            .onErrorResumeNext { throwable ->
                if (throwable !is OnPurposeException) {
                    Logger.e(
                        "Telemetry",
                        "executeAnnouncementRelatedEvent: ",
                        tr = throwable
                    )
                }
                // Every error ends as a normal completion, so a failed telemetry event never
                // reaches the caller. OnPurposeException is an expected failure and is the only
                // kind not logged.
                Completable.complete()
            }
    }

    private fun executeBannerRelatedEvent(
        banner: Banner?,
        inputSegmentEvent: SegmentEvent
    ): Completable {
        return Single.create<SegmentEvent> { emitter ->
            banner?.let {
                // Banner events carry event-level properties instead of component click
                // properties. They are checked with the event-specific check instead.
                val properties = getEventProperties(it.eventId)
                if (checkFailureEventRelatedRequiredProperties(properties, emitter)) {
                    return@create
                }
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
                Completable.complete()
            }
    }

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
            if (checkFailureComponentRelatedRequiredProperties(properties, emitter)) {
                return@create
            }
            properties["type"] = "Item"
            properties["name"] = item.name
            inputSegmentEvent.properties = properties
            emitter.onSuccess(inputSegmentEvent)
        }
            .flatMapCompletable(::logAsync)
            .onErrorResumeNext { throwable ->
                if (throwable !is OnPurposeException)
                    Logger.e(
                        "Telemetry",
                        "executeItemRelatedEvent: ",
                        tr = throwable
                    )
                Completable.complete()
            }
    }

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
            // The name is copied from the component_name filled in by
            // getComponentChildClickProperties, so this must come after that call. If that key is
            // absent, the name is null.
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

    private fun getAgendaCalendarViewKey(actionPart: String): String {
        // The key parts are added in this order: event, agenda, calendar_view, and then the given
        // action.
        return ActionKeyBuilder()
            .addPart("event")
            .addPart("agenda")
            .addPart("calendar_view")
            .addPart(actionPart)
            .build()
    }

    private fun getAnalytics(): Analytics {
        return Analytics.with(CarbonApp.getInstance())
    }

    private fun getAnonymousTraits(): Single<Traits> {
        // The traits are built only after the notification token arrives, so if the token lookup
        // fails no traits are emitted.
        return CarbonAppInfoHelper.getNotificationFcmToken()
            .flatMap { token ->
                val traits = Traits()
                traits.putValue("app_id", CarbonAppInfoHelper.getAppId())
                traits.putValue("app_name", ResourceHelper.t(R.string.app_name))
                traits.putValue("app_version", AppInfoHelper.getVersionName())
                traits.putValue("version", 1)
                traits.putValue("platform", "android")
                traits.putValue("user_language", AppInfoHelper.getLanguage())
                traits.putValue("bugsnag_id", Bugsnag.b().b())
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

    private fun getChatMessageSendKey(parent: String): String {
        return ActionKeyBuilder()
            .addPart("event")
            .addPart(parent)
            .addPart("chat_message")
            .addPart("send")
            .build()
    }

    private fun getConversationProperties(
        conversation: Conversation,
        addedUserIds: Array<String>? = null
    ): MutableMap<String, Any?> {
        val properties = getInsideEventProperties()
        val userArray: ArrayList<Properties> = arrayListOf()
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
        properties["users"] = userArray
        properties["conversation_id"] = conversation.id
        return properties
    }

    private fun getErrorActionKey(type: String): String {
        return ActionKeyBuilder()
            .addPart("app")
            .addPart("error")
            .addPart(type)
            .build()
    }

    private fun getEventActionKey(action: String): String {
        return ActionKeyBuilder()
            .addPart("event")
            .addPart(action)
            .build()
    }

    private fun getEventClickKey(itemType: String): String {
        // The click key is made of event, the item type, and then click, in that order.
        return ActionKeyBuilder()
            .addPart("event")
            .addPart(itemType)
            .addPart("click")
            .build()
    }

    private fun getEventContentViewKey(itemType: String): String {
        // The item type and "content" are joined into one key first, and that key is then used as
        // the middle part of the view key.
        return getEventViewKey(
            ActionKeyBuilder()
                .addPart(itemType)
                .addPart("content")
                .build()
        )
    }

    private fun getEventItemClickKey(child: String): String {
        return ActionKeyBuilder()
            .addPart("event")
            .addPart("item")
            .addPart(child)
            .addPart("click")
            .build()
    }

    private fun getEventLiveStreamClickKey(itemType: String): String {
        return ActionKeyBuilder()
            .addPart("event")
            .addPart("live_stream")
            .addPart(itemType)
            .addPart("click")
            .build()
    }

    private fun getEventSessionClickKey(child: String): String {
        return ActionKeyBuilder()
            .addPart("event")
            .addPart("session")
            .addPart(child)
            .addPart("click")
            .build()
    }

    private fun getEventStreamCaptionClickKey(itemType: String): String {
        return ActionKeyBuilder()
            .addPart("event")
            .addPart(itemType)
            .addPart("closed_caption")
            .addPart("click")
            .build()
    }

    private fun getEventStreamCaptionFullScreenEnableKey(itemType: String): String {
        return ActionKeyBuilder()
            .addPart("event")
            .addPart(itemType)
            .addPart("closed_caption")
            .addPart("full_screen")
            .addPart("enable")
            .build()
    }

    private fun getEventStreamCaptionLanguageUpdateKey(itemType: String): String {
        return ActionKeyBuilder()
            .addPart("event")
            .addPart(itemType)
            .addPart("closed_caption")
            .addPart("language")
            .addPart("update")
            .build()
    }

    private fun getEventStreamWatchingKey(itemType: String): String {
        // The watch-ping key puts the stream item type between event and watch.
        return ActionKeyBuilder()
            .addPart("event")
            .addPart(itemType)
            .addPart("watch")
            .addPart("ping")
            .build()
    }

    private fun getEventViewKey(itemType: String): String {
        return ActionKeyBuilder()
            .addPart("event")
            .addPart(itemType)
            .addPart("view")
            .build()
    }

    private fun getExternalLinkClickProperties(
        parentSessionId: Long?,
        parentItemId: Long?,
        property: Property
    ): MutableMap<String, Any?> {
        // The target_* keys are added on top of the parent session and item properties. They
        // overwrite any parent key of the same name.
        return getInternalLinkParentProperties(
            parentSessionId = parentSessionId,
            parentItemId = parentItemId
        ).also { properties ->
            properties["target_id"] = property.id
            properties["target_name"] = property.name
            properties["target_type"] = "Property"
        }
    }

    private fun getHappeningNowClickKey(happeningNowType: String): String {
        return ActionKeyBuilder()
            .addPart("event")
            .addPart(happeningNowType)
            .addPart("click")
            .build()
    }

    private fun getInsideEventProperties(): MutableMap<String, Any?> {
        // The event_id is null when no event is currently entered.
        return mutableMapOf<String, Any?>(
            "event_id" to EventHelper.getInsideEvent()?.id,
        )
    }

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
            // A component with typeId 2 is reported as a Session. A missing component, or any
            // other type, is reported as an Item.
            properties["target_type"] = when (item.component?.typeId) {
                2 -> "Session"
                else -> "Item"
            }
        }
    }
}
