/*
 * Gathers event helpers in one singleton: v1 API path templates and query keys, date patterns, and
 * static functions that read and patch Event rows in Realm, sort and filter event lists, build
 * forward and referral URLs, render QR codes and bitmaps, and show event dialogs. Most Realm
 * helpers come in pairs: the no-Realm form opens the default Realm with use and delegates to an
 * overload that takes an open Realm, so that Realm closes when the call returns. State is shared
 * through Realm (the Event flagged isInside, and UserBoard timestamps keyed per component or lobby
 * block) and through the default SharedPreferences (last event open time and the community flag).
 * Async helpers return RxJava Single or Completable values, so their work runs only when a caller
 * subscribes.
 */
package com.zalviren.carbon.provider.helper

import android.app.Activity
import android.content.DialogInterface
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.InputType
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.preference.PreferenceManager
import com.zalviren.carbon.R
import com.zalviren.carbon.core.CarbonApp
import com.zalviren.carbon.model.entity.Event
import com.zalviren.carbon.model.entity.EventLocation
import com.zalviren.carbon.model.entity.InternalLinkItem
import com.zalviren.carbon.model.entity.QrItem
import com.zalviren.carbon.model.entity.jsonapi.LastUpdatedAtMeta
import com.zalviren.carbon.model.entity.realtime.UserBoard
import com.zalviren.carbon.model.realm.RealmMyEvents
import com.zalviren.carbon.model.response.CarbonArrayDocument
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl
import com.zalviren.carbon.provider.manager.session.SessionManager
import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener
import com.zalviren.carbon.provider.network.helper.MoshiHelper
import com.zalviren.carbon.provider.network.interactor.event.EventInteractor
import com.zalviren.carbon.view.home.pages.events.eventcode.dialog.EventCodeDialogFragment
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import com.drarerex.frame.provider.builder.AlertDialogBuilder
import com.drarerex.frame.provider.helper.Logger
import com.drarerex.frame.provider.helper.ResourceHelper
import com.drarerex.frame.provider.manager.DialogManager
import com.drarerex.frame.provider.manager.GlideProvider
import com.drarerex.frame.provider.manager.LocaleManager
import com.drarerex.frame.provider.manager.OpenUriProvider
import com.drarerex.frame.provider.utils.DateHelper
import com.drarerex.frame.provider.utils.ListUtils
import com.drarerex.frame.provider.utils.NumberUtils
import com.drarerex.frame.provider.utils.TextUtilsFrame
import com.drarerex.frame.provider.utils.WindowHelper
import com.drarerex.frame.provider.utils.exception.OnPurposeException
import com.drarerex.frame.provider.widget.OnAsyncGetter
import com.drarerex.frame.provider.widget.dialog.ActionItem
import com.drarerex.frame.provider.widget.dialog.AlertDialogFragment
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.BiFunction
import io.realm.Realm
import io.realm.RealmResults
import moe.banana.jsonapi2.ResourceIdentifier
import java.io.ByteArrayOutputStream
import java.util.Hashtable

object EventHelper {
    const val SEARCH_UPDATE_DELAY = 750L

    const val LIST_DELAY = 750L

    const val SESSION_LIST_DELAY = 2000L

    /**
     * Separator used by prepareUnknownIds, so the id set {4, 9} becomes one "4,9" value for the
     * ids query parameter.
     */
    const val DELIMITER_IDS = ","

    const val USERS_PATH = "/users"

    const val SESSIONS_PATH = "/sessions"

    const val EVENTS_PATH = "/events"

    const val LIVE_STREAMS_PATH = "/live_streams"

    const val CHAT_DELAY = 750L

    const val DELAY_LIST_SCROLL = 3

    private const val POSTS_PATH = "/posts"
    private const val COMMENTS_PATH = "/comments"
    private const val LIKES_PATH = "/likes"
    private const val ATTENDEES_PATH = "/attendees"
    private const val ATTENDEE_PROFILES_PATH = "/attendee_profiles"
    private const val COMPONENTS_PATH = "/components"
    private const val ATTENDED_PATH = "/attended"
    private const val QUESTIONS_PATH = "/questions"
    private const val QUESTION_AND_ANSWER_PATH = "/question_and_answer"
    private const val ITEMS_PATH = "/items"
    private const val WAITING_PATH = "/waiting"
    private const val Q_A_ITEM_PATH = "/qa_item"
    private const val SEARCH_PATH = "/search"
    private const val LOBBY_BLOCKS_PATH = "/blocks"
    private const val HAPPENING_NOW_PATH = "/happening_now_sessions"

    /**
     * The templates below have no leading slash and use positional String.format specifiers: %1$s
     * takes the event id, %2$s the component id, and %3$s and %4$s the ids of deeper resources in
     * the order each template nests them.
     */
    private const val V1 = "v1"
    const val V1_ATTENDED_EVENTS = V1 + EVENTS_PATH + ATTENDED_PATH
    const val V1_ATTENDEES = V1 + EVENTS_PATH + "/%1\$s" + ATTENDEES_PATH
    const val V1_UNKNOWN_ATTENDEE_PROFILES = V1 + EVENTS_PATH + "/%1\$s" + ATTENDEE_PROFILES_PATH
    const val V1_UNKNOWN_USERS = V1 + USERS_PATH
    private const val V1_EVENTS_ID = V1 + EVENTS_PATH + "/%1\$s"
    private const val V1_COMPONENTS = V1_EVENTS_ID + COMPONENTS_PATH
    private const val V1_COMPONENTS_ID = V1_COMPONENTS + "/%2\$s"
    const val V1_EVENTS = V1 + EVENTS_PATH

    const val V1_EVENTS_SEARCH = V1_EVENTS + SEARCH_PATH

    /**
     * Worked example: String.format(V1_POSTS, 10, 20) gives "v1/events/10/components/20/posts",
     * and V1_COMMENTS formatted with 10, 20, 30 gives
     * "v1/events/10/components/20/posts/30/comments".
     */
    const val V1_POSTS = V1_COMPONENTS_ID + POSTS_PATH
    private const val V1_POSTS_ID = V1_POSTS + "/%3\$s"
    const val V1_COMMENTS = V1_POSTS_ID + COMMENTS_PATH
    const val V1_LIKES = V1_POSTS_ID + LIKES_PATH
    const val V1_SESSIONS = V1_COMPONENTS_ID + SESSIONS_PATH
    private const val V1_SESSIONS_ID = V1_SESSIONS + "/%3\$s"
    const val V1_SESSION_PARTICIPANTS = V1_SESSIONS_ID + ATTENDEES_PATH
    const val V1_UNKNOWN_SESSIONS = V1_EVENTS_ID + SESSIONS_PATH
    private const val V1_CHILD_QA_ITEM = V1_COMPONENTS_ID + "%3\$s"
    private const val V1_COMPONENT_QA_ITEM = V1_COMPONENTS_ID + Q_A_ITEM_PATH
    const val V1_ITEMS = V1_COMPONENTS_ID + ITEMS_PATH
    const val V1_UNKNOWN_ITEMS = V1_EVENTS_ID + ITEMS_PATH
    const val V1_LOBBY_BLOCKS = V1_COMPONENTS_ID + LOBBY_BLOCKS_PATH
    /**
     * The lobby templates take the event, component and block ids in that order; the four paths
     * below append sessions, items, live streams or happening-now sessions to one block.
     */
    const val V1_LOBBY_BLOCKS_ID = V1_LOBBY_BLOCKS + "/%3\$s"
    const val V1_LOBBY_AGENDA_SESSIONS = V1_LOBBY_BLOCKS_ID + SESSIONS_PATH
    const val V1_LOBBY_BLOCK_ITEMS = V1_LOBBY_BLOCKS_ID + ITEMS_PATH
    const val V1_LOBBY_BLOCK_LIVE_STREAMS = V1_LOBBY_BLOCKS_ID + LIVE_STREAMS_PATH
    const val V1_LOBBY_HAPPENING_NOW = V1_LOBBY_BLOCKS_ID + HAPPENING_NOW_PATH
    private const val V1_CHILD_QA_ITEM_ID = V1_CHILD_QA_ITEM + "/%4\$s"
    const val V1_CHILD_QUESTIONS = V1_CHILD_QA_ITEM_ID + QUESTION_AND_ANSWER_PATH + QUESTIONS_PATH
    private const val V1_CHILD_QUESTION_AND_ANSWER = V1_CHILD_QA_ITEM_ID + QUESTION_AND_ANSWER_PATH
    const val V1_CHILD_WAITING_QUESTIONS = V1_CHILD_QUESTION_AND_ANSWER + QUESTIONS_PATH + WAITING_PATH
    const val V1_COMPONENT_QUESTIONS = V1_COMPONENT_QA_ITEM + QUESTION_AND_ANSWER_PATH + QUESTIONS_PATH
    private const val V1_COMPONENT_QUESTION_AND_ANSWER = V1_COMPONENT_QA_ITEM + QUESTION_AND_ANSWER_PATH
    const val V1_COMPONENT_WAITING_QUESTIONS = V1_COMPONENT_QUESTION_AND_ANSWER + QUESTIONS_PATH + WAITING_PATH

    /**
     * Pattern strings in SimpleDateFormat syntax, where "EEEE" is the full day name, "MMMM" the
     * full month name and "aaa" the am/pm marker.
     */
    const val DATE_FORMAT = "EEE, MMM d, yyyy, h:mm aaa"

    const val DATE_FORMAT_MEETING = "EEE, MMM d"

    const val DATE_FORMAT_MEETING_DETAIL = "EEEE, MMM d"

    const val DATE_FORMAT_MEETING_MESSAGE = "EEE, MM/dd/yy, h:mm aaa"

    const val DATE_FORMAT_SESSION = "h:mm aaa"

    const val DATE_FORMAT_SESSION_DETAIL = "EEEE, MMMM d"

    const val DATE_FORMAT_SESSION_LINKED = "MMM d, yyyy"

    const val DATE_FORMAT_SESSION_CONFLICT = "MMMM d"

    const val DATE_FORMAT_GROUP_CHAT = "MMM d, h:mm aaa"

    const val DATE_FORMAT_SEARCH = "EEE, MMM d, h:mm aaa"

    const val DATE_FORMAT_ANNOUNCEMENT = "EEEE, h:mm aaa"

    const val DATE_FORMAT_YEAR = "yyyy"

    /**
     * Query key that getWholeUnknownChildListJsonApi uses for the comma-joined id list.
     */
    private const val KEY_IDS = "ids"

    const val KEY_IDENTIFIER = "identifier"

    const val KEY_ITEM_ID = "item_id"

    const val KEY_ITEM_NAME = "item_name"

    const val KEY_SESSION_ID = "session_id"

    const val KEY_SESSION_NAME = "session_name"

    /**
     * Query key that getTimestampDifferenceUrl adds only when the stored difference timestamp is
     * positive.
     */
    const val KEY_LAST_UPDATED_AT = "last_updated_at"

    /**
     * Written by updateLastEventOpenTimestamp, removed by clearLastEventOpenTimestamp (which
     * exitEvent also calls), and read by isEventTimedOut.
     */
    private const val PREF_KEY_LAST_EVENT_OPEN_TIMESTAMP = "last_event_open_timestamp"

    const val EVENT_OVERVIEW_ZOOM_LEVEL = 16.0f
    /**
     * Sentinel for an absent id in createUserForwardDataUrl. Each public wrapper passes -1 for
     * whichever of event id and component id it lacks.
     */
    const val NO_TRACK_GROUP_ID = -1L
    const val DEBOUNCE_DELAY_SEARCH = 250L
    const val CONNECTION_DELAY = 500L
    private const val KEY_FIRST_NAME = "first_name"
    private const val KEY_LAST_NAME = "last_name"
    private const val KEY_EMAIL = "email"
    private const val KEY_LANGUAGE = "lang"
    private const val KEY_EXTERNAL_ID = "external_id"
    private const val KEY_USER_NAME = "user_name"
    private const val KEY_USER_ID = "user_id"
    private const val KEY_USER_EMAIL = "user_email"
    private const val KEY_USER_COMPANY = "user_company"
    private const val KEY_HAS_COMMUNITY = "has_community"
    /**
     * Referrer keys and the three fixed utm values below are used only by getReferUrl.
     */
    private const val KEY_REFERRER_FIRST_NAME = "firstname"
    const val KEY_REFERRER_LAST_NAME = "lastname"
    private const val KEY_REFERRER_EMAIL = "email"
    private const val KEY_REFERRER_UTM_SOURCE = "utm_source"
    private const val KEY_REFERRER_UTM_CHANNEL = "utm_channel"
    private const val KEY_REFERRER_UTM_CAMPAIGN = "utm_campaign"

    private const val KEY_REFERRER_UTM_SOURCE_CUSTOMER = "Referral-Customer"
    private const val KEY_REFERRER_UTM_CHANNEL_ANDROID = "ExampleEventAppAndroid"
    private const val KEY_REFERRER_UTM_CAMPAIGN_PROGRAM = "ExampleReferralProgram"
    private const val QR_DIMENSION = 512
    /**
     * Substring checked in createUserForwardDataUrl. URLs that contain it also get user_name,
     * user_email and user_company parameters.
     */
    private const val SLIDO_URL = "sli.do/"

    /**
     * 30 * 24 * 60 * 60 = 2,592,000. isEventTimedOut compares the gap between getNowForChat and
     * the stored open time against this value, so both must use the same unit for the limit to
     * mean thirty days of seconds.
     */
    private const val EVENT_TIMEOUT_SECONDS = 30 * 24 * 60 * 60

    val TAG: String = EventHelper::class.java.simpleName

    /**
     * Returns null for a null bitmap. Otherwise it wraps the bitmap with the app Resources, so the
     * drawable takes its target density from them.
     */
    @JvmStatic
    fun bitmapToDrawable(bitmap: Bitmap?): Drawable? {
        if (bitmap != null) {
            return BitmapDrawable(ResourceHelper.getResources(), bitmap)
        }
        return null
    }

    /**
     * PNG is lossless, so the quality value 100 has no effect. Base64.DEFAULT output contains line
     * breaks; stringToBitmap decodes with the same flag, so the two functions act as a pair.
     */
    @JvmStatic
    fun bitmapToString(bitmap: Bitmap?): String? {
        if (bitmap != null) {
            val baos = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos)
            val imageBytes = baos.toByteArray()
            return Base64.encodeToString(imageBytes, Base64.DEFAULT)
        }
        return null
    }

    @JvmStatic
    @Synchronized
    fun checkEventIsAttended(
        event: Event?,
        realmMyEventsRealmResults: RealmResults<RealmMyEvents>
    ): Single<Boolean> {
        Logger.v(
            TAG,
            "checkEventIsAttended() called with: event = [$event], realmMyEventsRealmResults = [$realmMyEventsRealmResults]"
        )
        return Single.create<Boolean> { input ->
            if (event == null) {
                input.onError(NullPointerException("checkEventIsAttended: input event is null"))
                return@create
            }
            if (ListUtils.isNotEmpty(realmMyEventsRealmResults)) {
                val realmMyEvents = realmMyEventsRealmResults.last()
                if (realmMyEvents != null) {
                    val events = realmMyEvents.events
                    if (ListUtils.isNotEmpty(events)) {
                        input.onSuccess(events.contains(event))
                        return@create
                    }
                    input.onSuccess(false)
                    return@create
                }
            }
            input.onError(NullPointerException("checkEventIsAttended: user couldn't be checked for the event"))
        }
    }

    /**
     * Passes -1 as the event id, so createUserForwardDataUrl reaches the event through the
     * component lookup.
     */
    @JvmStatic
    fun createUserForwardDataUrlWithComponentId(url: String, componentId: Long): String {
        return createUserForwardDataUrl(url, NO_TRACK_GROUP_ID, componentId)
    }

    /**
     * Passes -1 as the component id, so the event is loaded directly by its id.
     */
    @JvmStatic
    fun createUserForwardDataUrlWithEventId(url: String, eventId: Long): String {
        return createUserForwardDataUrl(url, eventId, NO_TRACK_GROUP_ID)
    }

    /**
     * Nothing runs until subscription, and the subscriber must be on the thread that owns realm,
     * because each step touches its managed Event. The steps run in order: find the Event by id,
     * remove its change listeners, wait for the telemetry leave call, clear the stored open
     * timestamp, set isInside to false in a transaction, then unsubscribe through eventInteractor.
     * A missing id ends in OnPurposeException, and a failure at any step skips all later steps.
     */
    @JvmStatic
    fun exitEvent(
        realm: Realm,
        eventId: Long,
        telemetry: CarbonTelemetryListener,
        eventInteractor: EventInteractor
    ): Completable {
        return Single.create<Event> { emitter ->
            val event = realm.where(Event::class.java).equalTo("id", eventId).findFirst()
            if (event != null) {
                emitter.onSuccess(event)
            } else {
                emitter.onError(OnPurposeException("Couldn't find event'"))
            }
        }
            .flatMap { event ->
                RealmInteractorImpl.removeAllChangeListeners(event)
                // Listeners are detached before the isInside write below, so any listener removed
                // here does not react to the exit.
                Single.just(event)
            }
            .flatMapCompletable { event ->
                telemetry.trackEventLeaveAsync(event)
                    .andThen(Completable.create { emitter ->
                        clearLastEventOpenTimestamp()
                        // This block runs only after telemetry completes, so a telemetry failure
                        // leaves both the stored open timestamp and isInside unchanged.
                        realm.executeTransaction {
                            event.isInside = false
                            emitter.onComplete()
                        }
                    })
                    .andThen(eventInteractor.unsubscribeFromEvent(eventId))
            }
    }

    /**
     * Encodes input as a 512 by 512 QR matrix with UTF-8 and no quiet margin. It then copies each
     * module into an RGB_565 bitmap (no alpha) one pixel at a time, black for set and white for
     * unset. An encoding failure (WriterException) is logged and null is returned.
     */
    @JvmStatic
    fun generateQr(input: String): Bitmap? {
        val writer = QRCodeWriter()
        try {
            val hints = Hashtable<EncodeHintType, Any>()
            hints[EncodeHintType.CHARACTER_SET] = "UTF-8"
            hints[EncodeHintType.MARGIN] = 0
            val bitMatrix = writer.encode(input, BarcodeFormat.QR_CODE, QR_DIMENSION, QR_DIMENSION, hints)
            val width = bitMatrix.width
            val height = bitMatrix.height
            val image = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
            for (x in 0 until width) {
                for (y in 0 until height) {
                    image.setPixel(x, y, if (bitMatrix.get(x, y)) Color.BLACK else Color.WHITE)
                }
            }
            return image
        } catch (ignored: WriterException) {
            Logger.e(TAG, "generateQr: ", ignored)
        }

        return null
    }

    /**
     * Returns null whenever generateQr returns null. Otherwise the drawable uses the app Resources
     * for density.
     */
    @JvmStatic
    fun generateQrDrawable(input: String): Drawable? {
        val qr = generateQr(input)
        if (qr != null) {
            return BitmapDrawable(ResourceHelper.getResources(), qr)
        }
        return null
    }

    /**
     * The view must already be measured and laid out: Bitmap.createBitmap throws for a zero width
     * or height. The background, or plain white when there is none, is drawn first, then the view
     * on top. The view is switched to a software layer and left that way after the call.
     */
    @JvmStatic
    fun getBitmapFromView(view: View): Bitmap {
        //Define a bitmap with the same size as the view
        val returnedBitmap = Bitmap.createBitmap(
            view.width,
            view.height,
            Bitmap.Config.ARGB_8888
        )
        //Bind a canvas to it
        val canvas = Canvas(returnedBitmap)
        //Get the view's background
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        // A null background would leave transparent ARGB_8888 pixels, so white is painted in that
        // case instead.
        val bgDrawable = view.background
        if (bgDrawable != null) {
            bgDrawable.draw(canvas)
        } else {
            canvas.drawColor(Color.WHITE)
        }
        //draw the view on the canvas
        view.draw(canvas)
        //return the bitmap
        return returnedBitmap
    }

    /**
     * Opens the default Realm and closes it after copyObjectProperties has processed the managed
     * QrItem.
     */
    @JvmStatic
    private fun getEventQrItem(eventId: Long): QrItem? {
        return Realm.getDefaultInstance().use { realm ->
            getEventQrItem(realm, eventId)
        }
    }

    @JvmStatic
    private fun getEventQrItem(realm: Realm, eventId: Long): QrItem? {
        return RealmInteractorImpl.copyObjectProperties<QrItem>(realm, getEventQrItemFromRealm(realm, eventId))
    }

    /**
     * Resolves the event through getEvent, so an unknown id yields "".
     */
    @JvmStatic
    fun getEventTimezone(eventId: Long): String {
        return getEventTimezone(getEvent(eventId))
    }

    /**
     * Returns "" rather than null when the event or its location is missing, so callers must check
     * for emptiness before using the value as a timezone.
     */
    @JvmStatic
    fun getEventTimezone(event: Event?): String {
        return if (event != null && event.eventLocation != null) {
            event.eventLocation!!.timezone
        } else ""
    }

    @JvmStatic
    fun getInsideEventTimezone(): String {
        return getEventTimezone(getInsideEvent())
    }

    /**
     * Opens the default Realm, delegates to the overload and closes the Realm. Returns null when
     * no stored event has isInside set.
     */
    @JvmStatic
    @Synchronized
    fun getInsideEvent(): Event? {
        return Realm.getDefaultInstance().use { instance ->
            getInsideEvent(instance)
        }
    }

    /**
     * Passes the managed event found by getInsideEventFromRealm through copyObjectProperties, so
     * the caller gets the result of that call rather than the query object itself.
     */
    @JvmStatic
    @Synchronized
    fun getInsideEvent(instance: Realm): Event? {
        return RealmInteractorImpl.copyObjectProperties<Event>(instance, getInsideEventFromRealm(instance))
    }

    /**
     * True only when the inside event's gatheringType is exactly "community". Returns false when
     * no event is inside.
     */
    @JvmStatic
    fun isCurrentEventCommunity(): Boolean {
        return Realm.getDefaultInstance().use { realm ->
            isCurrentEventCommunity(realm)
        }
    }

    /**
     * True when the inside event has a non-empty eventType other than "in_person". Returns false
     * when no event is inside or the type is empty.
     */
    @JvmStatic
    fun isCurrentEventHybridOrVirtual(): Boolean {
        return Realm.getDefaultInstance().use { realm ->
            isCurrentEventHybridOrVirtual(realm)
        }
    }

    @JvmStatic
    fun isCurrentEventHybridOrVirtual(realm: Realm): Boolean {
        return isEventHybridOrVirtual(getInsideEvent(realm))
    }

    @JvmStatic
    @JvmOverloads
    fun makeGradientDrawableColored(
        drawable: GradientDrawable,
        color: String?,
        @ColorRes defaultColor: Int = R.color.dark_gray
    ) {
        if (TextUtilsFrame.isNotEmpty(color)) {
            try {
                drawable.setColor(Color.parseColor(color))
                return
            } catch (e: Exception) {
                Logger.e(TAG, "makeGradientDrawableColored: ", e)
            }
        }
        drawable.setColor(ResourceHelper.getColor(defaultColor))
    }

    /**
     * Any non-null Int is applied as a packed ARGB color. Only null, or an exception from
     * setColor, falls back to defaultColor.
     */
    @JvmStatic
    @JvmOverloads
    fun makeGradientDrawableColored(
        drawable: GradientDrawable,
        color: Int?,
        @ColorRes defaultColor: Int = R.color.dark_gray
    ) {
        if (color != null) {
            try {
                drawable.setColor(color)
                return
            } catch (e: Exception) {
                Logger.e(TAG, "makeGradientDrawableColored: ", e)
            }
        }
        drawable.setColor(ResourceHelper.getColor(defaultColor))
    }

    /**
     * list items list at timeline.
     *
     * @param inputEventList [Event] list to be ordered.
     */
    @JvmStatic
    @Synchronized
    fun orderEventList(inputEventList: ArrayList<Event>): Single<ArrayList<Event>> {
        // false selects upcoming order, meaning ascending start time (see compareEventStartTimes).
        return orderEventList(inputEventList, false)
    }

    /**
     * Opens the default Realm per call. Returns the same event instance, with isSuccessfullyLoaded
     * and isInside copied from the stored row when one exists.
     */
    @JvmStatic
    fun updateEventDetailFromRealm(event: Event): Event? = Realm.getDefaultInstance().use { realm ->
        updateEventDetailFromRealm(realm, event)
    }

    @JvmStatic
    @Synchronized
    fun updateMidiEventFromRealm(realm: Realm, inputEvent: Event): Event? {
        // Loads the stored copy by id through getEvent. When none exists, inputEvent is returned
        // unchanged.
        return updateMidiEventFromRealm(inputEvent, getEvent(realm, inputEvent.id))
    }

    @JvmStatic
    @Synchronized
    fun updateMidiEventFromRealm(inputEvent: Event): Event? {
        // Default-Realm wrapper. The Realm closes once the merge into inputEvent is done.
        return Realm.getDefaultInstance().use { realm ->
            updateMidiEventFromRealm(realm, inputEvent)
        }
    }

    @JvmStatic
    @Synchronized
    fun updateMidiEventListFromRealm(eventList: List<Event>): List<Event> {
        // Default-Realm wrapper. It mutates the given events in place and returns the same list.
        return Realm.getDefaultInstance().use { realm ->
            updateMidiEventListFromRealm(realm, eventList)
        }
    }

    @JvmStatic
    @Synchronized
    fun updateMiniEventFromRealm(inputEvent: Event?): Event? {
        // Default-Realm wrapper. A null inputEvent comes back as null.
        return Realm.getDefaultInstance().use { realm ->
            updateMiniEventFromRealm(realm, inputEvent)
        }
    }

    @JvmStatic
    @Synchronized
    fun updateMiniEventListFromRealm(eventList: List<Event>): List<Event> {
        // Default-Realm wrapper. It patches each event in place and returns the same list.
        return Realm.getDefaultInstance().use { realm ->
            updateMiniEventListFromRealm(realm, eventList)
        }
    }

    @JvmStatic
    fun getEvent(eventId: Long): Event? {
        // Opens and closes the default Realm around getEvent(realm, eventId), so the result comes
        // from copyObjectProperties and not from a live query.
        return Realm.getDefaultInstance().use { realm ->
            getEvent(realm, eventId)
        }
    }

    @JvmStatic
    fun getEventFromRealm(realm: Realm, eventId: Long): Event? {
        // Returns a managed object, usable only while realm is open and on its thread.
        return RealmInteractorImpl.getRealmObjectById(realm, Event::class.java, eventId)
    }

    /**
     * Builds a filtered copy, so the input list is not changed. An event is kept only if it has a
     * location, a valid start time and a non-empty timezone. Past mode keeps events whose start is
     * before now. Upcoming mode keeps events starting at or after now; an event starting exactly
     * now is upcoming because now.after(start) is false. Events missing any of those fields appear
     * in neither result.
     */
    @JvmStatic
    fun getEventListDependsTime(isPast: Boolean, eventList: List<Event>): Single<ArrayList<Event>> {
        // now is built from whole seconds: dividing the millisecond clock by 1000 drops the
        // fraction.
        val now = DateHelper.getDateFromSeconds(DateHelper.getCurrentTimeMillis() / 1000L)
        return Observable.just(ArrayList(eventList))
            .flatMapIterable { events -> events }
            .filter { event ->
                val eventLocation = event.eventLocation
                if (eventLocation != null) {
                    // A null start time becomes 0 and is then judged by NumberUtils.isValid
                    // together with the timezone check.
                    val startTime = eventLocation.startTime ?: 0L
                    val timezone = eventLocation.timezone
                    if (NumberUtils.isValid(startTime) && TextUtilsFrame.isNotEmpty(timezone)) {
                        val startDate = DateHelper.getDate(startTime, timezone)
                        return@filter if (isPast) now.after(startDate) else !now.after(startDate)
                    }
                }
                false
            }
            .toList()
            .map { events -> ArrayList(events) }
    }

    @JvmStatic
    @Synchronized
    fun checkKeepScreenOn(activity: Activity, eventId: Long) {
        // Resolves the event through getEvent. An unknown id gives null, which turns
        // keep-screen-on off.
        checkKeepScreenOn(activity, getEvent(eventId))
    }

    @JvmStatic
    @Synchronized
    fun checkKeepScreenOn(activity: Activity) {
        // Uses the managed inside event while the Realm from use is still open, so no copy is
        // needed for this check.
        Realm.getDefaultInstance().use { realm -> checkKeepScreenOn(activity, getInsideEventFromRealm(realm)) }
    }

    @JvmStatic
    @Synchronized
    fun checkKeepScreenOn(activity: Activity, event: Event?) {
        // Starts false, so a null event, or one with empty types, always turns keep-screen-on off.
        var isKeepScreenOn = false
        if (event != null) {
            val eventType = event.eventType
            if (TextUtilsFrame.isNotEmpty(eventType)) {
                // Any non-empty type other than "in_person" turns it on. When eventType is
                // "in_person" or empty, the gatheringType check below still runs; for example,
                // "in_person" with gathering "community" turns it on.
                isKeepScreenOn = "in_person" != eventType
            }
            if (!isKeepScreenOn) {
                val gatheringType = event.gatheringType
                if (TextUtilsFrame.isNotEmpty(gatheringType)) {
                    isKeepScreenOn = "event" != gatheringType
                }
            }
        }
        WindowHelper.setKeepScreenOn(activity, isKeepScreenOn)
    }

    @JvmStatic
    @Synchronized
    fun checkKeepScreenOnWithComponent(activity: Activity, componentId: Long) {
        // Looks the component up in the same Realm and asks it for its event there. When the
        // component is missing, the screen flag is cleared explicitly.
        Realm.getDefaultInstance().use { realm ->
            val component = ComponentHelper.getComponent(realm, componentId)
            if (component != null) {
                checkKeepScreenOn(activity, component.getEvent(realm))
            } else {
                WindowHelper.setKeepScreenOn(activity, false)
            }
        }
    }

    @JvmStatic
    fun clearLastEventOpenTimestamp() {
        // commit writes synchronously and blocks the calling thread. After removal,
        // isEventTimedOut falls back to the event end time or the current time.
        sharedPreferences.edit().remove(PREF_KEY_LAST_EVENT_OPEN_TIMESTAMP).commit()
    }

    @JvmStatic
    @Synchronized
    fun getInsideEventFromRealm(realmExecutor: Realm): Event? {
        // If several events are flagged isInside, the last one in the query results is returned.
        // The object is managed and tied to realmExecutor.
        val eventRealmResults = realmExecutor
            .where(Event::class.java)
            .equalTo("isInside", true)
            .findAll()
        if (ListUtils.isNotEmpty(eventRealmResults)) {
            return eventRealmResults.last()
        }
        return null
    }

    /**
     * Deferred until subscription. With url "v1/events/10/components/20/posts" and diffTimestamp
     * 500, last_updated_at=500 is added through OpenUriProvider.addQueriesToUrl. A value of zero
     * or less adds nothing.
     */
    @JvmStatic
    fun getTimestampDifferenceUrl(initialUrl: String, diffTimestamp: Long): Single<String> {
        return Single.fromCallable {
            val queryMap = LinkedHashMap<String, String>()
            if (diffTimestamp > 0) {
                queryMap[KEY_LAST_UPDATED_AT] = diffTimestamp.toString()
            }
            OpenUriProvider.addQueriesToUrl(initialUrl, queryMap)
        }
    }

    @JvmStatic
    fun prepareUnknownIds(unknownIds: Set<Long>): String {
        val stringList = ArrayList<String>()
        // Ids come out in the set's iteration order, which is not sorted. For example, {9, 4} may
        // produce "9,4".
        for (id in unknownIds) {
            stringList.add(id.toString())
        }
        return TextUtilsFrame.concatFields(DELIMITER_IDS, *stringList.toTypedArray())
    }

    /**
     * The URL is taken lazily from onUrlGetter at subscription. Empty ids produce an empty list
     * without any request. Otherwise the ids are added as the ids query parameter, and paging is
     * handed to MoshiHelper.getResourceListRecursion, which calls onSingleJsonApiPageGetter for
     * each page URL.
     */
    @JvmStatic
    fun <T : ResourceIdentifier> getWholeUnknownChildListJsonApi(
        ids: String,
        onUrlGetter: OnAsyncGetter<String, Void>,
        onSingleJsonApiPageGetter: OnAsyncGetter<Single<CarbonArrayDocument<T>>, String>
    ): Single<List<T>> {
        return Single.fromCallable { onUrlGetter.onGet() }
            .flatMap { initialUrl ->
                if (!TextUtilsFrame.isNotEmpty(ids)) {
                    return@flatMap Single.just<List<T>>(ArrayList())
                }
                val queryMap = LinkedHashMap<String, String>()
                queryMap[KEY_IDS] = ids
                MoshiHelper.getInstance().getResourceListRecursion(
                    OpenUriProvider.addQueriesToUrl(initialUrl, queryMap),
                    onSingleJsonApiPageGetter
                )
            }
    }

    /**
     * Returns 1 when the item links to a target, 2 when it is shown as text only.
     */
    @JvmStatic
    fun <T : InternalLinkItem> getItemViewType(item: T?): Int {
        // Starts at 2, so a null item shows as text only. "no_target" is always 2. "external"
        // needs a non-empty url. Any other targetType, including null, needs a positive targetId.
        var type = 2
        if (item != null) {
            val targetType = item.targetType
            if ("no_target" == targetType) {
                type = 2
            } else if ("external" == targetType) {
                type = if (TextUtilsFrame.isNotEmpty(item.url)) 1 else 2
            } else {
                type = if (item.targetId > 0L) 1 else 2
            }
        }
        return type
    }

    @JvmStatic
    fun getReferUrl(): String {
        // With no current profile, the bare referral URL resource is returned without any query.
        // Otherwise the name and email parameters are added only when they are non-empty, and the
        // three utm parameters are always added.
        val currentUser = SessionManager.getCurrentProfile()
        if (currentUser != null) {
            val queryParamMap = LinkedHashMap<String, String>()
            val firstName = currentUser.firstName
            if (firstName != null && TextUtilsFrame.isNotEmpty(firstName)) {
                queryParamMap[KEY_REFERRER_FIRST_NAME] = firstName
            }
            val lastName = currentUser.lastName
            if (lastName != null && TextUtilsFrame.isNotEmpty(lastName)) {
                queryParamMap[KEY_REFERRER_LAST_NAME] = lastName
            }
            val email = currentUser.getUserEmail()
            if (TextUtilsFrame.isNotEmpty(email)) {
                queryParamMap[KEY_REFERRER_EMAIL] = email!!
            }
            queryParamMap[KEY_REFERRER_UTM_SOURCE] = KEY_REFERRER_UTM_SOURCE_CUSTOMER
            queryParamMap[KEY_REFERRER_UTM_CHANNEL] = KEY_REFERRER_UTM_CHANNEL_ANDROID
            queryParamMap[KEY_REFERRER_UTM_CAMPAIGN] = KEY_REFERRER_UTM_CAMPAIGN_PROGRAM
            return OpenUriProvider.addQueriesToUrl(ResourceHelper.getStringById(R.string.events_refer_socio_url), queryParamMap)
        }
        return ResourceHelper.getStringById(R.string.events_refer_socio_url)
    }

    /**
     * Looked up again from the CarbonApp instance on every access, so every helper here reads and
     * writes the same default preferences file.
     */
    private val sharedPreferences: SharedPreferences
        get() = PreferenceManager.getDefaultSharedPreferences(CarbonApp.getInstance())

    @JvmStatic
    @Synchronized
    fun getTimestampForComponent(itemType: String, eventId: Long, componentId: Long): UserBoard? {
        // Reads the UserBoard whose id is the key built from the current user. Returns null when
        // nothing has been stored for that key.
        return Realm.getDefaultInstance().use { realm ->
            RealmInteractorImpl.getAndCopyFromRealmById(
                realm,
                UserBoard::class.java,
                getTimestampIdForComponent(itemType, eventId, componentId)
            )
        }
    }

    @JvmStatic
    @Synchronized
    fun getTimestampForLobbyBlock(
        itemType: String,
        eventId: Long,
        componentId: Long,
        blockId: Long
    ): UserBoard? {
        return Realm.getDefaultInstance().use { realm ->
            RealmInteractorImpl.getAndCopyFromRealmById(
                realm,
                UserBoard::class.java,
                getTimestampIdForLobbyBlock(itemType, eventId, componentId, blockId)
            )
        }
    }

    @JvmStatic
    @Synchronized
    private fun getTimestampIdForComponent(itemType: String, eventId: Long, componentId: Long): String {
        // Key example, assuming concatFields joins with "/": itemType "posts", event 10, component
        // 20 and user 7 give "posts/10/20/board/7". Because the key includes the current user id,
        // each user keeps separate timestamps.
        return TextUtilsFrame.concatFields(
            "/",
            itemType,
            java.lang.Long.toString(eventId),
            java.lang.Long.toString(componentId),
            "board",
            java.lang.Long.toString(SessionManager.getCurrentUser().id)
        )
    }

    @JvmStatic
    @Synchronized
    private fun getTimestampIdForLobbyBlock(
        itemType: String,
        eventId: Long,
        componentId: Long,
        blockId: Long
    ): String {
        // Same scheme with the block id inserted before "board": "posts/10/20/30/board/7" for
        // block 30.
        return TextUtilsFrame.concatFields(
            "/",
            itemType,
            java.lang.Long.toString(eventId),
            java.lang.Long.toString(componentId),
            java.lang.Long.toString(blockId),
            "board",
            java.lang.Long.toString(SessionManager.getCurrentUser().id)
        )
    }

    @JvmStatic
    fun <ResourceIdentifierType : ResourceIdentifier> handleResponseForDifference(
        listResponse: CarbonArrayDocument<ResourceIdentifierType>,
        itemType: String,
        eventId: Long,
        componentId: Long
    ): Single<CarbonArrayDocument<ResourceIdentifierType>> {
        // Deferred until subscription. Parses the response meta as LastUpdatedAtMeta and stores
        // its lastUpdatedAt under the component key. The response is always passed through
        // unchanged, including when meta cannot be parsed.
        return Single.fromCallable {
            val lastUpdatedAtMeta = MoshiHelper.getInstance().getObjectFromJsonBuffer(listResponse.meta, LastUpdatedAtMeta::class.java)
            if (lastUpdatedAtMeta != null) {
                storeTimestampForComponent(lastUpdatedAtMeta.lastUpdatedAt, itemType, eventId, componentId)
            }
            listResponse
        }
    }

    @JvmStatic
    fun <ResourceIdentifierType : ResourceIdentifier> handleResponseForLobbyBlockDifference(
        listResponse: CarbonArrayDocument<ResourceIdentifierType>,
        itemType: String,
        eventId: Long,
        componentId: Long,
        blockId: Long
    ): Single<CarbonArrayDocument<ResourceIdentifierType>> {
        // Lobby-block variant. The timestamp goes under the key that also contains blockId, so it
        // is kept apart from the component-level timestamp.
        return Single.fromCallable {
            val lastUpdatedAtMeta = MoshiHelper.getInstance().getObjectFromJsonBuffer(listResponse.meta, LastUpdatedAtMeta::class.java)
            if (lastUpdatedAtMeta != null) {
                storeTimestampForLobbyBlock(lastUpdatedAtMeta.lastUpdatedAt, itemType, eventId, componentId, blockId)
            }
            listResponse
        }
    }

    @JvmStatic
    fun hasCommunity(): Boolean {
        // Defaults to true until setHasCommunity writes a value.
        return sharedPreferences.getBoolean(KEY_HAS_COMMUNITY, true)
    }

    @JvmStatic
    @Synchronized
    fun hasInsideEvent(): Boolean {
        // Opens a Realm and runs the full copy only to test for presence.
        return getInsideEvent() != null
    }

    @JvmStatic
    fun initAppLogoForWelcome(activity: Activity, inputImageView: ImageView) {
        // The ImageView's layoutParams must be ConstraintLayout.LayoutParams, or the cast throws.
        // In the white-label branch the launcher icon is stretched to a fixed dimension. Otherwise
        // width 0 lets the constraints size the bundled logo. Both branches load with the same
        // rounded corners.
        val layoutParams = inputImageView.layoutParams as ConstraintLayout.LayoutParams
        if (CarbonAppInfoHelper.isWhiteLabel()) {
            inputImageView.scaleType = ImageView.ScaleType.FIT_XY
            layoutParams.width = ResourceHelper.getDimensionPixelSize(R.dimen.large_icon_dimen_size)
            GlideProvider.loadImage(activity, R.mipmap.ic_launcher, inputImageView, GlideProvider.getRoundedCorners(R.dimen.simple_icon_radius))
        } else {
            inputImageView.scaleType = ImageView.ScaleType.FIT_CENTER
            layoutParams.width = 0
            GlideProvider.loadImage(activity, R.drawable.ic_webex_events_welcome_logo, inputImageView, GlideProvider.getRoundedCorners(R.dimen.simple_icon_radius))
        }
    }

    @JvmStatic
    fun initAppNameForWelcome(textView: TextView) {
        // The app name is shown only for white-label builds; otherwise the view is GONE and takes
        // no space.
        if (CarbonAppInfoHelper.isWhiteLabel()) {
            textView.text = ResourceHelper.getStringById(R.string.app_name)
            textView.visibility = View.VISIBLE
        } else {
            textView.visibility = View.GONE
        }
    }

    @JvmStatic
    fun isEventCommunity(event: Event?): Boolean {
        if (event != null) {
            val gatheringType = event.gatheringType
            // Matches exactly "community". Null or empty gatheringType counts as not community.
            if (TextUtilsFrame.isNotEmpty(gatheringType)) {
                return "community" == gatheringType
            }
        }
        return false
    }

    @JvmStatic
    private fun isEventHybridOrVirtual(event: Event?): Boolean {
        if (event != null) {
            val eventType = event.eventType
            if (TextUtilsFrame.isNotEmpty(eventType)) {
                // Same rule as the first half of checkKeepScreenOn: a non-empty eventType other
                // than "in_person".
                return "in_person" != eventType
            }
        }
        return false
    }

    @JvmStatic
    fun isEventTimedOut(event: Event?): Boolean {
        // When nothing is stored, the default for the last open time is the current time for
        // communities, the event end time for other events, or the current time when the end time
        // or location is missing. Example: a non-community event with no stored value times out
        // when now minus its end time exceeds 2,592,000. A stored value from
        // updateLastEventOpenTimestamp takes priority over the event end time.
        val nowForChat = ChatHelper.getNowForChat()
        var endTime = nowForChat
        if (!isEventCommunity(event)) {
            endTime = if (event != null && event.eventLocation != null) {
                event.eventLocation!!.endTime ?: nowForChat
            } else nowForChat
        }

        val lastEventOpenTimestamp = sharedPreferences.getLong(PREF_KEY_LAST_EVENT_OPEN_TIMESTAMP, endTime)
        return nowForChat - lastEventOpenTimestamp > EVENT_TIMEOUT_SECONDS
    }

    @JvmStatic
    fun isEventVirtual(event: Event?): Boolean {
        if (event != null) {
            val eventType = event.eventType
            if (TextUtilsFrame.isNotEmpty(eventType)) {
                // Only the exact value "virtual" counts, so any other non-empty type returns false
                // here while isEventHybridOrVirtual still returns true.
                return "virtual" == eventType
            }
        }
        return false
    }

    @JvmStatic
    fun isInviteOnlyDialogError(code: String): Boolean {
        // Exact string match against four server error codes: three not-in-the-list variants and
        // the duplicate code.
        return code == "v1/attendees#create#email_is_not_in_the_list_event" ||
                code == "v1/attendees#create#email_is_not_in_the_list_custom" ||
                code == "v1/attendees#create#email_is_not_in_the_list_community" ||
                code == "v1/attendees#create#duplicate"
    }

    @JvmStatic
    @Synchronized
    fun makeEventsOutside() {
        // Runs one synchronous transaction on the default Realm and clears isInside on every
        // flagged event.
        Realm.getDefaultInstance().use { realmExecutor ->
            realmExecutor.executeTransaction { realm ->
                try {
                    // The snapshot keeps a fixed list while isInside is cleared. The live results
                    // would drop each changed row during iteration and skip items.
                    val realmResults = realm.where(Event::class.java)
                            .equalTo("isInside", true)
                            .findAll()
                            .createSnapshot()
                    if (ListUtils.isNotEmpty(realmResults)) {
                        val realmResultSize = realmResults.size
                        for (counter in 0 until realmResultSize) {
                            val event = realmResults[counter]
                            makeEventOutside(realm, event)
                        }
                    }
                } catch (ignored: Exception) {
                    // The exception is caught inside the transaction block, so the block returns
                    // normally and changes made before the failure are still committed.
                    Logger.e(TAG, "makeEventsOutside: ", ignored)
                }
            }
        }
    }

    /**
     * Sorts communities by name.
     *
     * @param inputEventList [Event] list to be ordered.
     */
    @JvmStatic
    @Synchronized
    fun orderCommunityList(inputEventList: ArrayList<Event>): Single<ArrayList<Event>> {
        // Sorts a copy by getName, so the caller's list keeps its order.
        return Single.just(ArrayList(inputEventList))
            .map { events ->
                events.sortWith(
                    Comparator { firstEvent, secondEvent ->
                        return@Comparator firstEvent.getName().compareTo(secondEvent.getName())
                    }
                )
                events
            }
    }

    /**
     * list items list at timeline.
     *
     * @param inputEventList [Event] list to be ordered.
     * @param isReverse      `true` for event past timeline. `false` for event coming timeline.
     */
    @JvmStatic
    @Synchronized
    fun orderEventAndCommunityList(inputEventList: ArrayList<Event>, isReverse: Boolean): Single<ArrayList<Event>> {
        // Splits by isEventCommunity and returns communities by name first, then events by time.
        // Example: communities "Beta" and "Alpha" and events X and Y, where Y starts earlier, give
        // Alpha, Beta, Y, X when isReverse is false.
        val eventList = ArrayList<Event>()
        val communityList = ArrayList<Event>()
        for (event in inputEventList) {
            if (isEventCommunity(event)) {
                communityList.add(event)
            } else {
                eventList.add(event)
            }
        }

        // Both sources start from Single.just, so zip combines them on subscription. Communities
        // always come first, whatever isReverse is.
        return Single.zip(
            orderCommunityList(communityList),
            orderEventList(eventList, isReverse),
            BiFunction<ArrayList<Event>, ArrayList<Event>, ArrayList<Event>> { orderedCommunityList, orderedEventList ->
                val eventAndCommunityList = ArrayList<Event>()
                eventAndCommunityList.addAll(orderedCommunityList)
                eventAndCommunityList.addAll(orderedEventList)
                eventAndCommunityList
            }
        )
    }

    /**
     * Returns organized list calling the getter callbacks if the item is not in local storage.
     *
     * @param inputItemIds   ids of the items to be listed.
     * @param onItemGetter   [OnAsyncGetter] instance to get if the item is in local storage.
     * @param onListFetcher [OnAsyncGetter] instance to get items that can not be found in local storage.
     *
     * @param <T>            `Item`
     * @return `Single<ArrayList<T>>` instance.
     */
    @JvmStatic
    fun <T> prepareItemList(
        inputItemIds: List<Long>,
        onItemGetter: OnAsyncGetter<T, Long>,
        onListFetcher: OnAsyncGetter<Single<List<T>>, Set<Long>>
    ): Single<ArrayList<T>> {
        return Single.fromCallable {
            ListUtils.sanitize(inputItemIds)
            inputItemIds
        }
            .flatMap { itemIds ->
                val returnItemList = ArrayList<T>()
                // The set skips repeated ids, so each id is looked up at most once and appears at
                // most once in the result.
                val allItemIdSet = HashSet<Long>()
                val unknownItemIdSet = HashSet<Long>()
                for (itemId in itemIds) {
                    if (!allItemIdSet.contains(itemId)) {
                        allItemIdSet.add(itemId)
                        val item = onItemGetter.onGet(itemId)
                        if (item != null) {
                            returnItemList.add(item)
                        } else {
                            unknownItemIdSet.add(itemId)
                        }
                    }
                }
                // Unknown ids are fetched in one onListFetcher call and appended after the local
                // hits. Example: ids 5, 3, 5, 8 with only 5 stored locally gives item 5, then the
                // fetched items for {3, 8} in the fetcher's order.
                if (ListUtils.isEmpty(unknownItemIdSet)) {
                    Single.just(returnItemList)
                } else onListFetcher.onGet(unknownItemIdSet)
                    .flatMap { items ->
                        returnItemList.addAll(items)
                        Single.just(returnItemList)
                    }
            }
            .onErrorResumeNext { throwable ->
                Logger.e(TAG, "getItemList: ", throwable)
                // Any error, from the getter or the fetcher, is logged and turned into an empty
                // list, so callers cannot tell a failure from no items.
                Single.just(ArrayList())
            }
    }

    @JvmStatic
    fun setHasCommunity(hasCommunity: Boolean) {
        // commit writes synchronously. hasCommunity reads the value back from the same key.
        sharedPreferences.edit().putBoolean(KEY_HAS_COMMUNITY, hasCommunity).commit()
    }

    @JvmStatic
    fun showCodeError(dialogManager: DialogManager?, title: String?, message: String?) {
        // A null dialogManager shows nothing and reports nothing. The dialog has only a Close
        // button, which dismisses it.
        if (dialogManager != null) {
            dialogManager.showDialog(
                AlertDialogBuilder().setTitle(title)
                    .setMessage(message)
                    .setNeutralButtonTextResId(R.string.close)
                    .setOnNeutralClickListener { dialog, which -> dialog.dismiss() })
        }
    }

    @JvmStatic
    fun showEventCodeDialog(event: Event, listener: EventCodeDialogFragment.JoinButtonListener) {
        // Only the community flag and the join listener are passed to the builder before show.
        EventCodeDialogFragment.Builder()
            .isCommunity(isEventCommunity(event))
            .joinButtonListener(listener)
            .show()
    }

    @JvmStatic
    @Synchronized
    fun showExitEventDialog(
        dialogManager: DialogManager?,
        exitEvent: Event,
        onPositiveClickListener: DialogInterface.OnClickListener?,
        onNeutralClickListener: DialogInterface.OnClickListener?
    ): Boolean {
        // Returns true only when a dialog was shown, so a caller can fall back when dialogManager
        // is null. Community events use their own title and text resources.
        if (dialogManager != null) {
            val titleRes: Int
            val textRes: Int
            if (isEventCommunity(exitEvent)) {
                titleRes = R.string.event_exit_dialog_title_with_community
                textRes = R.string.event_exit_dialog_text_with_community
            } else {
                titleRes = R.string.event_exit_dialog_title
                textRes = R.string.event_exit_dialog_text
            }
            dialogManager.showDialog(
                AlertDialogBuilder().setTitleResId(titleRes)
                    .setMessageResId(textRes)
                    .setOnPositiveClickListener(onPositiveClickListener)
                    .setOnNeutralClickListener(onNeutralClickListener)
            )
            return true
        }
        return false
    }

    @JvmStatic
    fun showInviteOnlyDialog(
        dialogManager: DialogManager,
        title: String?,
        message: String?,
        onUpdateProfileClickListener: View.OnClickListener?,
        onRequestAccessClickListener: View.OnClickListener?
    ) {
        // Local copies of the parameters allow the fallback strings: an empty message becomes
        // error_generic and an empty title becomes error. Three actions follow, update profile,
        // request access and a red cancel that only logs.
        var title = title
        var message = message
        if (TextUtils.isEmpty(message)) {
            Logger.d(TAG, "showInviteOnlyDialog(): message is empty")
            message = ResourceHelper.getStringById(R.string.error_generic)
        }
        if (TextUtils.isEmpty(title)) {
            Logger.d(TAG, "showInviteOnlyDialog(): title is empty")
            title = ResourceHelper.getStringById(R.string.error)
        }
        dialogManager.showDialogFragment(
            AlertDialogFragment.Builder()
                .setTitle(title)
                .setMessage(message)
                .addActionItem(R.string.update_profile).setOnClickListener(onUpdateProfileClickListener).build()
                .addActionItem(R.string.request_access).setOnClickListener(onRequestAccessClickListener).build()
                .addActionItem(R.string.cancel).setTextColor(android.R.color.holo_red_light).setOnClickListener { view -> Logger.v(TAG, "onClick() cancel called with: v = [$view]") }.build()
        )
    }

    @JvmStatic
    fun showRequestAccessDialog(
        dialogManager: DialogManager,
        isCommunity: Boolean,
        onRequestAccessInputPostListener: ActionItem.OnEditTextInputPostListener?
    ) {
        // The community message variant is chosen by the flag. The input uses the email-address
        // input type, and the entered text goes to onRequestAccessInputPostListener; the negative
        // button only logs.
        val message = if (isCommunity) R.string.request_access_message_with_community else R.string.request_access_message
        dialogManager.showDialog(
            AlertDialogBuilder()
                .setTitleResId(R.string.request_access_title)
                .setMessageResId(message)
                .setHasEditText(true)
                .setCancelable(true)
                .setShowKeyboard(true)
                .setPositiveButtonTextResId(R.string.ok)
                .setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                .setOnEditTextInputPostListener(onRequestAccessInputPostListener)
                .setOnNegativeClickListener { dialog, which -> Logger.v(TAG, "onClick() called with: dialog = [$dialog], which = [$which]") }
        )
    }

    @JvmStatic
    @Synchronized
    fun storeTimestampForComponent(timestamp: Long, itemType: String, eventId: Long, componentId: Long) {
        // Zero or negative timestamps are ignored, so an earlier stored value is kept rather than
        // overwritten.
        if (timestamp > 0) {
            RealmInteractorImpl.copyToRealmOrUpdateSync(
                UserBoard(
                    getTimestampIdForComponent(itemType, eventId, componentId),
                    timestamp
                )
            )
        }
    }

    @JvmStatic
    @Synchronized
    fun storeTimestampForLobbyBlock(
        timestamp: Long,
        itemType: String,
        eventId: Long,
        componentId: Long,
        blockId: Long
    ) {
        // Same positive-only rule, stored under the lobby-block key.
        if (timestamp > 0) {
            RealmInteractorImpl.copyToRealmOrUpdateSync(
                UserBoard(
                    getTimestampIdForLobbyBlock(itemType, eventId, componentId, blockId),
                    timestamp
                )
            )
        }
    }

    @JvmStatic
    fun stringToBitmap(encodedString: String?): Bitmap? {
        // Empty or null input returns null without decoding. Base64.decode throws
        // IllegalArgumentException on malformed input, which is logged here, and
        // BitmapFactory.decodeByteArray returns null for bytes that are not an image.
        if (TextUtilsFrame.isNotEmpty(encodedString)) {
            try {
                val encodeByte = Base64.decode(encodedString, Base64.DEFAULT)
                return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.size)
            } catch (ignored: Exception) {
                Logger.e(TAG, "stringToBitmap: ", ignored)
            }

        }
        return null
    }

    @JvmStatic
    fun updateEventListDetailFromRealmAsync(inputSingleList: Single<List<Event>>): Single<List<Event>> {
        // Keeps the input order. Each event opens and closes its own default Realm on the thread
        // where the source Single emits.
        return inputSingleList.toObservable()
            .flatMapIterable { events -> events }
            .map { event ->
                val eventFromRealm = updateEventDetailFromRealm(event)
                eventFromRealm ?: event
            }
            .toList()
    }

    @JvmStatic
    fun updateLastEventOpenTimestamp() {
        // Stores getNowForChat, the same clock isEventTimedOut compares against.
        sharedPreferences.edit()
            .putLong(PREF_KEY_LAST_EVENT_OPEN_TIMESTAMP, ChatHelper.getNowForChat())
            .commit()
    }

    @JvmStatic
    fun getEvent(realm: Realm, eventId: Long): Event? {
        // The managed result of getEventFromRealm goes through copyObjectProperties while realm is
        // open. A missing id gives null.
        return RealmInteractorImpl.copyObjectProperties<Event>(realm, getEventFromRealm(realm, eventId))
    }

    @JvmStatic
    @Synchronized
    fun orderEventList(inputEventList: ArrayList<Event>, isPastOrder: Boolean): Single<ArrayList<Event>> {
        // Sorts a copy. Any pair where either event lacks a location compares as equal and keeps
        // its relative order, because sortWith is stable.
        return Single.just(ArrayList(inputEventList))
            .map { events ->
                events.sortWith(
                    Comparator { firstEvent, secondEvent ->
                        val firstEventLocation = firstEvent.eventLocation
                        val secondEventLocation = secondEvent.eventLocation
                        if (firstEventLocation != null && secondEventLocation != null) {
                            return@Comparator compareEventStartTimes(firstEventLocation, secondEventLocation, isPastOrder)
                        }
                        0
                    }
                )
                events
            }
    }

    @JvmStatic
    private fun updateEventDetailFromRealm(destinationEvent: Event?, eventFromRealm: Event?): Event? {
        // Copies only isSuccessfullyLoaded and isInside into destinationEvent in place, and
        // returns destinationEvent even when the stored copy is null.
        if (destinationEvent != null && eventFromRealm != null) {
            destinationEvent.isSuccessfullyLoaded = eventFromRealm.isSuccessfullyLoaded
            destinationEvent.isInside = eventFromRealm.isInside
        }
        return destinationEvent
    }

    @JvmStatic
    private fun updateEventDetailFromRealm(realmExecutor: Realm, event: Event): Event? {
        // Reads the stored row by id through getAndCopyFromRealmById and merges it into event.
        return updateEventDetailFromRealm(
            event,
            RealmInteractorImpl.getAndCopyFromRealmById(realmExecutor, Event::class.java, event.id)
        )
    }

    @JvmStatic
    @Synchronized
    fun updateMidiEventFromRealm(inputEvent: Event?, localEvent: Event?): Event? {
        var inputEvent = inputEvent
        // Mutates inputEvent in place: the detail flags and then groups taken from localEvent.
        // When either argument is null, inputEvent is returned untouched.
        if (inputEvent != null && localEvent != null) {
            inputEvent = updateEventDetailFromRealm(inputEvent, localEvent)
            if (inputEvent != null) {
                inputEvent.groups = localEvent.groups
            }
        }
        return inputEvent
    }

    @JvmStatic
    @Synchronized
    fun updateMidiEventListFromRealm(realm: Realm, eventList: List<Event>): List<Event> {
        // Each event is patched in place from its own stored copy. An empty list is returned as
        // is.
        if (ListUtils.isNotEmpty(eventList)) {
            for (event in eventList) {
                updateMidiEventFromRealm(realm, event)
            }
        }
        return eventList
    }

    @JvmStatic
    @Synchronized
    fun updateMiniEventFromRealm(realm: Realm, inputEvent: Event?): Event? {
        // Applies the midi merge and then five more fields from the stored copy. isReferEnabledV3
        // takes isReferEnabled and passTypeV3 takes passType. Events with no stored copy are left
        // unchanged.
        if (inputEvent != null) {
            val event = getEvent(realm, inputEvent.id)
            if (event != null) {
                updateMidiEventFromRealm(inputEvent, event)
                inputEvent.eventType = event.eventType
                inputEvent.eventApp = event.eventApp
                inputEvent.isReferEnabledV3 = event.isReferEnabled
                inputEvent.passTypeV3 = event.passType
                inputEvent.preferencesV3 = event.preferencesV3
            }
        }
        return inputEvent
    }

    @JvmStatic
    @Synchronized
    fun updateMiniEventListFromRealm(realm: Realm, eventList: List<Event>): List<Event> {
        // Patches in place and returns the same list instance.
        if (ListUtils.isNotEmpty(eventList)) {
            for (event in eventList) {
                updateMiniEventFromRealm(realm, event)
            }
        }
        return eventList
    }

    /**
     * Past order compares end times with the later end first. Upcoming order compares start times
     * with the earlier start first. Each time is turned into a Date using its own event's
     * timezone. Example: past events ending at 10 and 20 sort as 20, 10. If either time fails
     * NumberUtils.isValid, the pair compares as 0.
     */
    private fun compareEventStartTimes(firstEventLocation: EventLocation, secondEventLocation: EventLocation, isPast: Boolean): Int {
        val firstTime: Long?
        val secondTime: Long?
        if (isPast) {
            firstTime = firstEventLocation.endTime
            secondTime = secondEventLocation.endTime
        } else {
            firstTime = firstEventLocation.startTime
            secondTime = secondEventLocation.startTime
        }
        if (NumberUtils.isValid(firstTime) && NumberUtils.isValid(secondTime)) {
            val firstEventDate = DateHelper.getDate(firstTime!!, firstEventLocation.timezone)
            val secondEventDate = DateHelper.getDate(secondTime!!, secondEventLocation.timezone)
            return if (isPast) secondEventDate.compareTo(firstEventDate) else firstEventDate.compareTo(secondEventDate)
        }
        return 0
    }

    @JvmStatic
    private fun createUserForwardDataUrl(
        url: String,
        eventId: Long,
        componentId: Long
    ): String {
        Logger.v(TAG, "createUserForwardDataUrl() called with: url = [$url], eventId = [$eventId], componentId = [$componentId]")
        val extraParams = LinkedHashMap<String, String>()
        // With no current profile, only the event's external_id and the language can be added.
        val currentUser = SessionManager.getCurrentProfile()
        if (currentUser != null) {
            extraParams[KEY_USER_ID] = currentUser.userId.toString()
            val firstName = currentUser.firstName
            if (firstName != null && TextUtilsFrame.isNotEmpty(firstName)) {
                extraParams[KEY_FIRST_NAME] = firstName
            }
            val lastName = currentUser.lastName
            if (lastName != null && TextUtilsFrame.isNotEmpty(lastName)) {
                extraParams[KEY_LAST_NAME] = lastName
            }
            val email = currentUser.getUserEmail()
            if (TextUtilsFrame.isNotEmpty(email)) {
                extraParams[KEY_EMAIL] = email!!
            }

            // The extra user_name, user_email and user_company parameters are added only for URLs
            // containing SLIDO_URL, on top of the generic name and email keys.
            if (TextUtilsFrame.isNotEmpty(url) && url.contains(SLIDO_URL)) {
                val fullName = currentUser.fullName
                if (TextUtilsFrame.isNotEmpty(fullName)) {
                    extraParams[KEY_USER_NAME] = fullName
                }
                if (TextUtilsFrame.isNotEmpty(email)) {
                    extraParams[KEY_USER_EMAIL] = email!!
                }
                val company = currentUser.company
                if (company != null && TextUtilsFrame.isNotEmpty(company)) {
                    extraParams[KEY_USER_COMPANY] = company
                }
            }
        }
        // The event id takes priority. The component lookup runs only when the event id is -1, and
        // when both are -1 no event and no external_id are used.
        var event: Event? = null
        if (eventId != NO_TRACK_GROUP_ID) {
            event = getEvent(eventId)
        } else if (componentId != NO_TRACK_GROUP_ID) {
            val component = ComponentHelper.getComponent(componentId)
            event = component?.event
        }
        // The event's QR code is sent as external_id only when a QrItem exists for the event and
        // its code is non-empty.
        if (event != null) {
            val qrItem = getEventQrItem(event.id)
            if (qrItem != null) {
                val code = qrItem.code
                if (code != null && TextUtilsFrame.isNotEmpty(code)) {
                    extraParams[KEY_EXTERNAL_ID] = code
                }
            }
        }
        val language = LocaleManager.getLanguage(CarbonApp.getInstance())
        if (language != null && TextUtilsFrame.isNotEmpty(language)) {
            extraParams[KEY_LANGUAGE] = language
        }
        // LinkedHashMap keeps insertion order, so parameters are passed on in the order user_id,
        // names, email, extras, external_id, lang.
        return OpenUriProvider.addQueriesToUrl(url, extraParams)
    }

    @JvmStatic
    private fun getEventQrItemFromRealm(realmExecutor: Realm, eventId: Long): QrItem? {
        // Returns the first QrItem with a matching eventId. The object is managed and tied to
        // realmExecutor.
        return realmExecutor.where(QrItem::class.java).equalTo("eventId", eventId).findFirst()
    }

    @JvmStatic
    private fun isCurrentEventCommunity(realm: Realm): Boolean {
        // Uses the inside event from this Realm and applies the exact "community" check.
        return isEventCommunity(getInsideEvent(realm))
    }

    private fun makeEventOutside(realmExecutor: Realm, event: Event?) {
        // Only events currently flagged inside are written, so repeated calls on the same event do
        // nothing.
        if (event != null && event.isInside) {
            event.isInside = false
            RealmInteractorImpl.copyToRealmOrUpdateSync(realmExecutor, event)
        }
    }
}
