package com.zalviren.carbon.provider.manager.segment

import androidx.compose.runtime.internal.StabilityInferred
import com.zalviren.carbon.model.base.StreamItem
import com.zalviren.carbon.model.chatkit.Conversation
import com.zalviren.carbon.model.entity.Component
import com.zalviren.carbon.model.entity.CustomTab
import com.zalviren.carbon.model.entity.LiveStream
import com.zalviren.carbon.provider.helper.CalendarHelper
import com.zalviren.carbon.provider.helper.ComponentHelper
import com.zalviren.carbon.provider.helper.EventHelper
import com.zalviren.carbon.provider.helper.SessionHelper
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl
import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener
import com.drarerex.frame.provider.helper.Logger
import com.drarerex.frame.provider.manager.telemetry.Telemetry
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.SingleEmitter
import io.realm.Realm
import java.util.HashMap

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
@StabilityInferred(parameters = 0)
class SegmentManager: CarbonTelemetryListener, Telemetry<SegmentEvent> {

    // region Segment Event builders
    private fun emitEvent(emitter: SingleEmitter<SegmentEvent>, actionKey: String, eventName: String, eventProperties: Map<String, Any?>) {
        // Each emitter calls this at most once on success. A SingleEmitter delivers only its first
        // terminal signal.
        val event = SegmentEvent(actionKey, eventName)
        event.properties = eventProperties
        emitter.onSuccess(event)
    }
    // endregion

    private fun eventJoinEmitter(eventId: Long?, emitter: SingleEmitter<SegmentEvent>) {
        val actionKey = getEventActionKey("join")
        // A null eventId skips the lookup, so getEventProperties and getSegmentGatheringType both
        // receive null.
        val event = eventId?.let { EventHelper.getEvent(it) }

        // type and gathering_type are set after getEventProperties, so they overwrite any
        // same-named keys it returns.
        emitEvent(emitter, actionKey, "Event Joined", getEventProperties(event).also {
            it["type"] = "Event"
            it["gathering_type"] = getSegmentGatheringType(event?.gatheringType)
        })
    }

    /**
     * This returns the same Component instance; nothing is copied or changed.
     */
    private fun componentClickIdentity(component: Component): Component {
        return component
    }

    // region Conversation
    private fun conversationStartEmitter(conversation: Conversation, emitter: SingleEmitter<SegmentEvent>) {
        // The action key is built from ordered parts, with conversation first and the action after
        // it.
        val actionKey = ActionKeyBuilder().addPart("conversation").addPart("start").build()
        emitEvent(emitter, actionKey, "Conversation Started", getConversationProperties(conversation))
    }

    private fun conversationReportEmitter(conversation: Conversation, emitter: SingleEmitter<SegmentEvent>) {
        val actionKey = ActionKeyBuilder().addPart("conversation").addPart("report").addPart("click").build()
        emitEvent(emitter, actionKey, "Conversation Reported", getConversationProperties(conversation))
    }

    private fun conversationUserAddEmitter(conversation: Conversation, addedUserIds: Array<String>, emitter: SingleEmitter<SegmentEvent>) {
        val actionKey = ActionKeyBuilder().addPart("conversation").addPart("user").addPart("add").build()
        emitEvent(emitter, actionKey, "Conversation User Added", getConversationProperties(conversation, addedUserIds))
    }

    private fun conversationDeleteEmitter(conversation: Conversation, emitter: SingleEmitter<SegmentEvent>) {
        val actionKey = ActionKeyBuilder().addPart("conversation").addPart("delete").build()
        emitEvent(emitter, actionKey, "Conversation Deleted", getConversationProperties(conversation))
    }
    // endregion

    private fun customTabClickEmitter(sessionId: Long?, properties: MutableMap<String, Any?>, customTab: CustomTab, liveStreamId: Long?, emitter: SingleEmitter<SegmentEvent>) {
        var eventKey: String

        // A null or zero sessionId both select the live stream path, so 0 is never looked up as a
        // session id.
        if (sessionId == null || sessionId == 0L) {
            eventKey = getEventLiveStreamClickKey("custom_tab")

            // use closes the default Realm instance after the lookup, even if the lookup throws.
            Realm.getDefaultInstance().use { realm ->
                val getLiveStream = RealmInteractorImpl.getAndCopyFromRealmById(realm, LiveStream::class.java, liveStreamId!!)
                getLiveStream?.let {
                    // the live stream's properties replace the given ones
                    properties.clear()
                    properties.putAll(getComponentChildClickProperties(it.id, it.componentId))
                }
            }
            properties["type"] = "LiveStream"
            // The name is read from whichever map survived. If the live stream was missing and the
            // given map had no component_name, name becomes null.
            properties["name"] = properties["component_name"]
        } else {
            val getSession = SessionHelper.getSession(sessionId)
            val parameters = getComponentChildClickProperties(getSession?.id, getSession?.componentId)
            // the session's properties replace the given ones
            properties.clear()
            properties.putAll(parameters)
            properties["name"] = getSession?.name
            properties["type"] = "Session"
            eventKey = getEventSessionClickKey("custom_tab")
        }
        // The custom tab is nested as its own map under custom_tab rather than flattened into the
        // top-level properties.
        val customTabMap: MutableMap<String, Any?> = HashMap()
        customTabMap["name"] = customTab.name
        customTabMap["url"] = customTab.url
        properties["custom_tab"] = customTabMap
        emitEvent(emitter, eventKey, "Custom Tab Clicked", properties)
    }

    private fun calendarViewTabClickEmitter(id: Long, state: Int, emitter: SingleEmitter<SegmentEvent>) {
        val actionKey = getAgendaCalendarViewKey("click")
        val properties = getComponentChildClickProperties(componentId = id)
        val component = ComponentHelper.getComponent(id)
        // When the component is not found, only clicked_view is added to the base properties.
        // gathering_type is also skipped when the component's event is missing.
        if (component != null) {
            EventHelper.getEvent(component.eventId)?.let {
                properties["gathering_type"] = getSegmentGatheringType(it.gatheringType)
            }
            properties["default_calendar_view"] = component.defaultCalendarView
        }
        properties["clicked_view"] = CalendarHelper.getPresetAgendaViewState(state)

        emitEvent(emitter, actionKey, "Calendar View Clicked", properties)
    }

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
        // navigated_to holds the agenda view state for the given state value, mirroring
        // clicked_view in the tab click event.
        properties["navigated_to"] = CalendarHelper.getPresetAgendaViewState(state)

        emitEvent(emitter, actionKey, "Calendar Navigated", properties)
    }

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
            // Branch order sets precedence: a parent live stream wins over a session, and a
            // session over an item, even when several are set.
            when {
                liveStream != null -> {
                    type = "live_stream"
                    objectType = "Live Stream"
                    id = liveStream.id
                    // The live stream name falls back to "", so this branch never fails the null
                    // check below. A session or item with a null name does fail it, and no event
                    // is sent.
                    name = liveStream.component?.name ?: ""
                    component_id = liveStream.componentId
                    // eventName ("LiveStream") goes into the type property, while objectType
                    // ("Live Stream") goes into the event title, for example "Live Stream Closed
                    // Captions Clicked".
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
            // All five values are checked so the property map never gets a null id, component id
            // or name. The else branch always fails this check.
            if (type != null && id != null && eventName != null && name != null && component_id != null) {
                val actionKey = getEventStreamCaptionClickKey(type)
                // The $ is escaped so Kotlin passes a literal %1$s to String.format. A session
                // item gives "Session Closed Captions Clicked".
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
        // properties is set only just before emitEvent, so it doubles as the emitted flag. The
        // error fires only when no success was sent, and the Single never gets both.
        if (properties == null)
            emitter.onError(NullPointerException("Couldn't create Segment Event for track captions button click"))
    }

    private fun captionLanguageEmitter(previousLanguageKey: String, newLanguageKey: String, item: StreamItem?, isEnable: Boolean, landscapeModeEnable: Boolean, emitter: SingleEmitter<SegmentEvent>) {
        if (previousLanguageKey == newLanguageKey) {
            // Equal keys end the Single with an error instead of a success, so no update event is
            // logged. captionLanguageError turns that error into a normal completion.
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
                val eventName1 = String.format("%1\$s Closed Captions Language Updated", objectType)
                properties = getComponentChildClickProperties(id = id, componentId = component_id)
                properties.also {
                    it["type"] = eventName
                    it["name"] = name
                    it["provider_type"] = item.getProviderTypeOfStream()
                    it["state"] = if (isEnable) "enabled" else "disabled"
                    it["prev_language"] = previousLanguageKey
                    it["new_language"] = newLanguageKey
                    it["view_mode"] = if (landscapeModeEnable) "portrait" else "landscape"
                }

                emitEvent(emitter, actionKey, eventName1, properties)
            }
        }
        // As in the click handler, a non-null properties means onSuccess already ran, so onError
        // is reached only when no event was built.
        if (properties == null)
            emitter.onError(NullPointerException("Couldn't create Segment Event for track captions language update"))
    }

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
                    // Here the roles are swapped compared with the click and language handlers.
                    // objectType ("LiveStream") becomes the type property, and eventName ("Live
                    // Stream") is used in the title.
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
            // This check tests objectType rather than eventName. Every branch that sets one also
            // sets the other.
            if (type != null && id != null && component_id != null && name != null && objectType != null) {
                val actionKey = getEventStreamCaptionFullScreenEnableKey(type)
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
        // A non-null properties means the event was already emitted. Null covers a missing item,
        // no parent, or a null field in the chosen branch.
        if (properties == null)
            emitter.onError(NullPointerException("Couldn't create Segment Event for track caption full screen enable"))
    }

    // region Segment Completables
    private fun conversationStartCompletable(event: SegmentEvent): Completable {
        // Each completable only forwards to logAsync. They are kept separate so every event type
        // has its own step in its chain.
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
        Logger.e("Telemetry", "trackCaptionsButtonClickedAsync: ", error)
        // Completing here swallows the build error, so a caption event that could not be built
        // never fails the caller's chain. It is only logged.
        return Completable.complete()
    }
    private fun captionLanguageError(error: Throwable): Completable {
        // This handler shares its tag and message with captionClickedError, so the log line alone
        // does not tell the two failures apart.
        Logger.e("Telemetry", "trackCaptionsButtonClickedAsync: ", error)
        return Completable.complete()
    }
    private fun captionFullScreenError(error: Throwable): Completable {
        Logger.e("Telemetry", "trackCaptionsButtonClickedAsync: ", error)
        return Completable.complete()
    }
    // endregion


}
