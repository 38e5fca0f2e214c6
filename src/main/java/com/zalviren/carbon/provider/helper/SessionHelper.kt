/*
 * Orders session lists and groups them under start-time header rows, reads sessions and their
 * exchanges from Realm, decides whether reminders are kept or deleted, shows stream buttons, and
 * opens live or replay streams. List preparation runs in two steps: a copy of the input is sorted
 * (by start time, or for lobby lists by start, end and id), then addSessionHeaders puts a cloned
 * header before each run of equal start times. Realm lookups either take a caller's Realm or open
 * the default instance and close it through use. Asynchronous results are wrapped in RxJava Single
 * or Completable, and failures are logged or turned into error or empty results.
 */
package com.zalviren.carbon.provider.helper

import android.view.View
import com.zalviren.carbon.R
import com.zalviren.carbon.model.base.StreamItem
import com.zalviren.carbon.model.entity.MapRegion
import com.zalviren.carbon.model.entity.Property
import com.zalviren.carbon.model.entity.PropertyGroup
import com.zalviren.carbon.model.entity.Region
import com.zalviren.carbon.model.entity.Session
import com.zalviren.carbon.model.entity.SessionExchange
import com.zalviren.carbon.model.entity.StreamData
import com.zalviren.carbon.model.entity.Track
import com.zalviren.carbon.provider.enums.ReminderOption
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl
import com.zalviren.carbon.provider.network.interactor.event.EventInteractor
import com.zalviren.carbon.view.home.pages.events.agendadetail.AgendaDetailToolbarFragment
import com.drarerex.frame.provider.helper.Logger
import com.drarerex.frame.provider.helper.ResourceHelper
import com.drarerex.frame.provider.manager.OpenUriProvider
import com.drarerex.frame.provider.utils.ListUtils
import com.drarerex.frame.provider.utils.TextUtilsFrame
import com.drarerex.frame.provider.utils.exception.OnPurposeException
import com.drarerex.frame.provider.widget.OnAsyncGetter
import com.drarerex.frame.provider.widget.OnAsyncSetter
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.realm.Realm

object SessionHelper {

    @JvmStatic
    @Synchronized
    fun getSessionListAsStarterHeader(inputSessionList: ArrayList<Session>): Single<ArrayList<Session>> {
        // Passing false gives ascending start time; the result is a new list with header rows, and
        // the caller's list keeps its order.
        return getSessionListAsStarterHeader(inputSessionList, false)
    }

    /**
     * Needs input already sorted by startTime, or the same time gets several headers. Each input
     * session is changed to listItemType 2. A clone with id -1 and listItemType 1 goes before each
     * new start time. Example: start times [100, 100, 200] become [H100, S, S, H200, S]. If
     * cloneObject returns null, that header is skipped but the session is still added.
     */
    private fun addSessionHeaders(sessions: ArrayList<Session>) = ArrayList<Session>().also { list ->
        if (ListUtils.isNotEmpty(sessions)) {
            var prevStartTime = 0
            sessions.forEach { session ->
                session.listItemType = 2
                val startTime = session.startTime
                if (startTime != prevStartTime) {
                    // add header:
                    ListUtils.cloneObject(session, Session::class.java)?.let { clone: Session ->
                        clone.id = -1
                        clone.listItemType = 1
                        list.add(clone)
                    }
                    prevStartTime = startTime
                }
                list.add(session)
            }
        }
    }

    @JvmStatic
    @Synchronized
    fun getSessions(sessionIds: List<Long>): List<Session> {
        // An empty id list returns a fresh empty list without opening Realm; otherwise the
        // instance is closed by use once the lookup finishes.
        return if (ListUtils.isNotEmpty(sessionIds)) {
            Realm.getDefaultInstance().use { realm ->
                RealmInteractorImpl.getAndCopyListFromRealmByIds(realm, Session::class.java, sessionIds)
            }
        } else ArrayList()
    }

    @JvmStatic
    @Synchronized
    fun deleteReminder(session: Session) {
        // The reminder is identified by three values together: session id, the id of its event and
        // its componentId.
        ReminderHelper.deleteReminder(session.id, session.event.id, session.componentId)
    }

    @JvmStatic
    @Synchronized
    fun deleteSessionsBySessionIds(realmTransaction: Realm?, sessionIds: List<Long>) {
        // Ids with no stored session are skipped; each session that is found is deleted with
        // deleteCascade on the same Realm the caller passed in.
        sessionIds.forEach { sessionId ->
            getSession(realmTransaction, sessionId)?.let { session -> RealmInteractorImpl.deleteCascade(realmTransaction, session) }
        }
    }

    @JvmStatic
    @Synchronized
    fun handleSessionReminder(session: Session, sessionExchange: SessionExchange?): Completable =
        Completable.create { emitter ->
            try {
                // With a null exchange the reminder is left untouched, but the Completable still
                // completes.
                sessionExchange?.let {
                    val isAttending = it.isAttending
                    val reminderOptions = ReminderHelper.getReminderOptions(session.startTime)
                    // Integer division turns seconds into whole minutes: 900 gives 15, and 90
                    // gives 1 because the remainder is dropped.
                    val reminderTimeInMinutes = it.reminderTime / 60
                    val reminderOption = ReminderOption.fromInt(reminderTimeInMinutes)
                    // The reminder is kept only when the user attends, the option is a real
                    // reminder, and that option is among those offered for this start time; in
                    // every other case any existing reminder is deleted.
                    if (isAttending && reminderOption !== ReminderOption.NO_REMINDER && reminderOptions.contains(reminderOption)) {
                        prepareReminder(session, reminderTimeInMinutes)
                    } else {
                        deleteReminder(session)
                    }
                }
                emitter.onComplete()
            } catch (e: Exception) {
                // Any exception is logged and replaced by an OnPurposeException with the generic
                // error text, so subscribers never see the original cause.
                Logger.e(TAG, "handleSessionReminder: ", e)
                emitter.onError(OnPurposeException(ResourceHelper.getString(R.string.error_generic)))
            }
        }

    /**
     * @return true if a stream button was made visible
     */
    @JvmStatic
    fun handleStreamButtons(session: Session, joinLiveStream: View, viewRecording: View? = null): Boolean {
        // Both buttons are hidden first, so each call starts from a known state; true is returned
        // only if one of them is made visible again.
        joinLiveStream.visibility = View.GONE
        viewRecording?.visibility = View.GONE
        var visible = false

        if (session.isStreamEnabled) {
            session.streamData?.let { streamData ->
                val currentTime = ChatHelper.getNowForChat()
                val startTime = session.startTime.toLong()
                val endTime = session.endTime.toLong()
                val liveItem = streamData.live
                val replayItem = streamData.replay
                // The live branch is tested first. Inside the live window the replay branch cannot
                // match, because it needs currentTime past endTime, so a missing or empty live URL
                // there shows nothing. The replay button also needs a non-null viewRecording view.
                when {
                    (liveItem != null) && (currentTime >= (startTime - FIFTEEN_MINUTES_IN_SECONDS)) && (currentTime <= endTime) -> {
                        if (TextUtilsFrame.isNotEmpty(liveItem.url)) {
                            joinLiveStream.visibility = View.VISIBLE
                            visible = true
                        }
                    }
                    (replayItem != null) && (currentTime > endTime) -> {
                        if (TextUtilsFrame.isNotEmpty(replayItem.url) && viewRecording != null) {
                            viewRecording.visibility = View.VISIBLE
                            visible = true
                        }
                    }
                }
            }
        }
        return visible
    }

    @JvmStatic
    @Synchronized
    fun isParticipantsHidden(session: Session?): Boolean = session?.component?.let { !it.isShowParticipantsOnAgenda } ?: false

    @JvmStatic
    fun isJoined(session: Session?): Boolean =
        if (session?.isMeeting == true) true else session?.sessionExchange?.isAttending ?: false

    @JvmStatic
    @Synchronized
    fun orderSessionListAsync(inputSessionList: List<Session>): Single<ArrayList<Session>> {
        return orderSessionListAsync(inputSessionList, false)
    }

    @JvmStatic
    @Synchronized
    fun orderSessionListAsync(inputSessionList: List<Session>, reverseOrder: Boolean): Single<ArrayList<Session>> {
        return Single.create { emitter ->
            val copiedList = ArrayList(inputSessionList)
            orderSessionList(copiedList, reverseOrder)
            emitter.onSuccess(copiedList)
        }
    }

    @JvmStatic
    @Synchronized
    fun orderSessionList(inputSessionList: MutableList<Session>) {
        orderSessionList(inputSessionList, false)
    }

    @JvmStatic
    @Synchronized
    fun orderSessionList(inputSessionList: MutableList<Session>, reverseOrder: Boolean) {
        inputSessionList.sortWith(kotlin.Comparator { o1, o2 ->
            var compare = (if (reverseOrder) o2.startTime else o1.startTime).compareTo(if (reverseOrder) o1.startTime else o2.startTime)
            if (compare != 0) compare
            else {
                o1.orderValue.compareTo(o2.orderValue)
            }
        })
    }

    @JvmStatic
    fun prepareAgendaDetailFragment(sessionId: Long): AgendaDetailToolbarFragment? =
        Realm.getDefaultInstance().use { realm ->
            getSession(realm, sessionId)?.let { session ->
                session.getComponent(realm)?.also { component ->
                    val eventId = component.eventId
                    // A fragment is built only when the session, its component and a non-empty
                    // event timezone all exist. The return leaves the whole function from inside
                    // the inline use block, and use still closes the Realm; any missing piece
                    // falls through to null.
                    EventHelper.getEventTimezone(eventId)
                        .takeIf { TextUtilsFrame.isNotEmpty(it) }
                        ?.let { timezone ->
                            return AgendaDetailToolbarFragment.Builder()
                                .session(session)
                                .timezone(timezone)
                                .eventId(eventId)
                                .build()
                        }
                }
            }
            null
        }

    @JvmStatic
    fun getLinkedSession(eventInteractor: EventInteractor, eventId: Long, sessionId: Long): Single<Session> {
        // getLinkedSessionList turns failures into an empty list, so here both a failed fetch and
        // an unknown id end as the NullPointerException error; only the first session is used.
        return getLinkedSessionList(eventInteractor, eventId, mutableListOf(sessionId))
            .flatMap { sessions ->
                if (ListUtils.isNotEmpty(sessions)) {
                    Single.just(sessions[0])
                } else {
                    Single.error(NullPointerException("Couldn't fetch session with eventId: $eventId id: $sessionId"))
                }
            }
    }

    @JvmStatic
    fun getLinkedSessionList(eventInteractor: EventInteractor, eventId: Long, sessionIds: List<Long>): Single<ArrayList<Session>> {
        // The first getter resolves an id from Realm and gives null when the session or its
        // component is missing. The second getter gets a set of ids and fetches them through the
        // interactor for this eventId.
        return RealmInteractorImpl.getRealmInstanceAsync()
            .flatMap { realm ->
                EventHelper.prepareItemList(sessionIds, object : OnAsyncGetter<Session, Long> {

                    override fun onGet(sessionId: Long): Session? {
                        val session = getSession(realm, sessionId)
                        return if (session != null && session.getComponent(realm) != null) session else null
                    }

                    }, object : OnAsyncGetter<Single<List<Session>>, Set<Long>> {
                        override fun onGet(unknownIds: Set<Long>): Single<List<Session>> {
                            return eventInteractor.fetchSessionList(eventId, unknownIds)
                        }
                    })
            }
            .onErrorResumeNext { e ->
                Logger.e(TAG, "getItemList: ", e)
                // Any error in the chain, from Realm access to the network fetch, is logged and
                // becomes an empty list.
                Single.just(ArrayList())
            }
    }

    @JvmStatic
    @Synchronized
    fun getSessionListAsStarterHeader(inputSessionList: ArrayList<Session>, reverseOrder: Boolean): Single<ArrayList<Session>> {
        // The headers are built from the sorted copy, so in reversed order the headers also run
        // from latest to earliest start time.
        return orderSessionListAsync(inputSessionList, reverseOrder)
            .flatMap { orderedCopy: ArrayList<Session> -> Single.just(addSessionHeaders(orderedCopy)) }
    }

    @JvmStatic
    @Synchronized
    fun prepareSessionWithInternalSort(stepSession: Session) {
        // Each nested collection is sorted in place. An exception stops the remaining steps and is
        // only logged, so the session can be left partly sorted.
        try {
            stepSession.propertyGroups?.let { propertyGroups ->
                preparePropertyGroupsWithInternalSort(propertyGroups)
            }

            // The region goes into a one-element list only so it can use the shared routine; what
            // matters is that its mapRegions get sorted.
            stepSession.region?.let { region ->
                prepareRegionsWithInternalSort(mutableListOf(region))
            }

            stepSession.tracks?.let(this::prepareTracksWithInternalSort)

            stepSession.itemIds?.let(this::prepareIdsWithInternalSort)

        } catch (e: Exception) {
            Logger.e(TAG, "prepareSessionWithInternalSort: ", e)
        }
    }

    @JvmStatic
    @Synchronized
    fun prepareRegionsWithInternalSort(regions: MutableList<Region>?) {
        regions?.let {
            try {
                // Regions are sorted by ascending id, then each region's non-empty mapRegions by
                // ascending id, all in place.
                regions.sortWith(Comparator { region1: Region, region2: Region -> region1.id.compareTo(region2.id) })
                regions.forEach { region ->
                    region.mapRegions?.let { mapRegions ->
                        if (ListUtils.isNotEmpty(mapRegions)) {
                            mapRegions.sortWith(Comparator { mapRegion1: MapRegion, mapRegion2: MapRegion ->
                                mapRegion1.id.compareTo(mapRegion2.id)
                            })
                        }
                    }
                }
            } catch (e: Exception) {
                Logger.e(TAG, "prepareSessionWithInternalSort: ", e)
            }
        }
    }

    @JvmStatic
    @Synchronized
    fun prepareIdsWithInternalSort(ids: MutableList<Long>?) {
        ids?.let {
            try {
                // Ascending numeric order in place; a null list is ignored.
                ids.sortWith(Comparator { id1: Long, id2: Long -> id1.compareTo(id2) })
            } catch (e: Exception) {
                Logger.e(TAG, "prepareIdsWithInternalSort: ", e)
            }
        }
    }

    @JvmStatic
    @Synchronized
    fun prepareTracksWithInternalSort(tracks: MutableList<Track>?) {
        tracks?.let {
            try {
                // Tracks are sorted in place by ascending id.
                tracks.sortWith(Comparator { track1: Track, track2: Track -> track1.id.compareTo(track2.id) })
            } catch (e: Exception) {
                Logger.e(TAG, "prepareTracksWithInternalSort: ", e)
            }
        }
    }

    @JvmStatic
    @Synchronized
    fun preparePropertyGroupsWithInternalSort(propertyGroups: MutableList<PropertyGroup>?) {
        try {
            if (propertyGroups != null && ListUtils.isNotEmpty(propertyGroups)) {
                // Groups are sorted by id, then the properties inside each group by orderValue,
                // both ascending and in place.
                propertyGroups.sortWith(Comparator { p1: PropertyGroup, p2: PropertyGroup -> p1.id.compareTo(p2.id) })
                propertyGroups.forEach { propertyGroup: PropertyGroup ->
                    propertyGroup.properties?.let { properties ->
                        if (ListUtils.isNotEmpty(properties)) {
                            properties.sortWith(Comparator { p1: Property, p2: Property ->
                                p1.orderValue.compareTo(p2.orderValue)
                            })
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Logger.e(TAG, "preparePropertyGroupsWithInternalSort: ", e)
        }
    }

    @JvmStatic
    @Synchronized
    fun getLobbySessionListAsStarterHeader(inputSessionList: ArrayList<Session>): Single<ArrayList<Session>> {
        // Headers are still split by startTime, even though the lobby order also uses endTime and
        // id.
        return orderLobbySessionListAsync(inputSessionList)
            .flatMap { orderedCopy: ArrayList<Session> -> Single.just(addSessionHeaders(orderedCopy)) }
    }

    @JvmStatic
    @Synchronized
    fun orderLobbySessionListAsync(inputSessionList: List<Session>): Single<ArrayList<Session>> {
        return Single.create { emitter ->
            val copiedList = ArrayList(inputSessionList)
            orderLobbySessionList(copiedList)
            emitter.onSuccess(copiedList)
        }
    }

    @JvmStatic
    @Synchronized
    fun orderLobbySessionList(inputSessionList: MutableList<Session>) {
        // Ordered by startTime, then endTime, then id. Example: two sessions starting at 100 that
        // end at 200 and 150 are ordered with the 150 one first.
        inputSessionList.sortWith(Comparator { session1: Session, session2: Session ->
            var compare = session1.startTime.compareTo(session2.startTime)
            if (compare != 0) compare else {
                compare = session1.endTime.compareTo(session2.endTime)
                if (compare != 0) compare else {
                    session1.id.compareTo(session2.id)
                }
            }
        })
    }

    @JvmStatic
    fun getSession(sessionId: Long): Session? {
        // Opens the default Realm for this one lookup and closes it when the lookup returns.
        return Realm.getDefaultInstance().use { realm -> getSession(realm, sessionId) }
    }

    @JvmStatic
    fun getSession(realm: Realm?, sessionId: Long): Session? {
        // The managed object from getSessionFromRealm is passed through copyObjectProperties
        // before it is returned.
        return RealmInteractorImpl.copyObjectProperties(realm, getSessionFromRealm(realm, sessionId))
    }

    @JvmStatic
    fun getSessionFromRealm(realm: Realm?, sessionId: Long): Session? {
        return RealmInteractorImpl.getRealmObjectById(realm, Session::class.java, sessionId)
    }

    @JvmStatic
    fun updateSessionFromRealm(session: Session?): Session? {
        return Realm.getDefaultInstance().use { realm -> updateSessionFromRealm(realm, session) }
    }

    @JvmStatic
    fun updateSessionFromRealm(realm: Realm, session: Session?): Session? {
        // Looks up the first SessionExchange whose sessionId matches. If one is found it is set on
        // the session; if none is found, the session keeps whatever exchange it already had. A
        // null session is returned as null.
        if (session != null) {
            RealmInteractorImpl.copyObjectProperties(realm, realm.where(SessionExchange::class.java)
                .equalTo("sessionId", session.id)
                .findFirst())
                ?.let { sessionExchange: SessionExchange? ->
                    session.sessionExchange = sessionExchange
                }
        }
        return session
    }

    @JvmStatic
    fun updateSessionListFromRealm(inputList: List<Session>): List<Session> {
        return Realm.getDefaultInstance().use { realm -> updateSessionListFromRealm(realm, inputList) }
    }

    @JvmStatic
    fun updateSessionListFromRealm(realm: Realm, inputList: List<Session>): List<Session> {
        // Each session is updated in place, and the same list instance is returned.
        if (ListUtils.isNotEmpty(inputList)) {
            inputList.forEach { session ->
                updateSessionFromRealm(realm, session)
            }
        }
        return inputList
    }

    /**
     * The caller's list is sorted in place. When both components are known, the order follows
     * component orderValue. A missing component's componentId stands in for its orderValue.
     */
    @JvmStatic
    fun separateSessionListById(sessionList: MutableList<Session>): LinkedHashMap<Long, MutableList<Session>> {
        // sort the list by component-orderValue
        sessionList.sortWith(Comparator { o1, o2 ->
            val o1Component = o1.component
            val o2Component = o2.component
            val key1 = o1Component?.orderValue?.toLong() ?: o1.componentId
            val key2 = o2Component?.orderValue?.toLong() ?: o2.componentId
            if (key1 != key2) key1.compareTo(key2) else o1.componentId.compareTo(o2.componentId)
        })

        // LinkedHashMap keeps insertion order, so iterating the groups follows the sorted
        // component order.
        val sessionsListById = LinkedHashMap<Long, MutableList<Session>>()

        sessionList.forEach { session ->
            val key = session.componentId
            // Groups are keyed by componentId, not by the sort key, so sessions with the same
            // componentId always land in one list.
            sessionsListById.getOrPut(key) { ArrayList() }.add(session)
        }
        return sessionsListById.also { return it }
    }

    @JvmStatic
    @Synchronized
    fun shouldShowReminderDialog(session: Session): Boolean {
        // Meetings count as joined, so the dialog is never offered for them. More than one option
        // is required, so a start time that allows at most one option also gives no dialog.
        val isSessionReminderEnabled = ComponentHelper.isSessionReminderEnabled(session.component)
        val notAttending = !isJoined(session)
        val reminderListSizeLargerThanOne = ReminderHelper.getReminderOptions(session.startTime).size > 1
        return isSessionReminderEnabled && notAttending && reminderListSizeLargerThanOne
    }

    @JvmStatic
    fun openLiveData(openUriProvider: OpenUriProvider, session: Session?): Completable {
        // A null session fails right away, and the provider is never touched.
        return if (session != null) {
            openLiveData(openUriProvider, session.streamData)
        } else Completable.error(RuntimeException("session is null"))
    }

    @JvmStatic
    fun openReplayData(openUriProvider: OpenUriProvider, session: Session?): Completable {
        return if (session != null) {
            openReplayData(openUriProvider, session.streamData)
        } else Completable.error(RuntimeException("session is null"))
    }

    @JvmStatic
    fun openLiveData(openUriProvider: OpenUriProvider, streamData: StreamData?): Completable {
        return if (streamData != null) {
            // Live and replay differ only in which StreamItem of the StreamData is opened.
            openStreamItem(openUriProvider, streamData.live)
        } else Completable.error(RuntimeException("streamData is null"))
    }

    @JvmStatic
    fun openReplayData(openUriProvider: OpenUriProvider, streamData: StreamData?): Completable {
        return if (streamData != null) {
            openStreamItem(openUriProvider, streamData.replay)
        } else Completable.error(RuntimeException("streamData is null"))
    }

    @JvmStatic
    fun openStreamItem(openUriProvider: OpenUriProvider, streamItem: StreamItem?): Completable {
        // StreamItemHelper reports success through onVoid, which completes, and failure through
        // onObjectResult, which runs the fallback.
        return Completable.create { emitter ->
            StreamItemHelper.handleStreamItem(
                openUriProvider, streamItem,
                object : OnAsyncSetter<Void?> {
                    override fun onVoid() {
                        super.onVoid()
                        emitter.onComplete()
                    }
                },
                object : OnAsyncSetter<Throwable> {
                    override fun onObjectResult(throwable: Throwable) {
                        super.onObjectResult(throwable)
                        // Tracks whether the fallback URL was opened, so that exactly one terminal
                        // event is sent.
                        var isOpened = false

                        // fallback logic ..
                        streamItem?.streamUrl
                            ?.takeIf { TextUtilsFrame.isNotEmpty(it) }
                            ?.let {
                                // On failure, a non-empty streamUrl is opened directly and counts
                                // as success; the original error is then dropped.
                                openUriProvider.openUri(it)
                                emitter.onComplete()
                                isOpened = true
                            }

                        // .. or return the throwable
                        if (!isOpened) {
                            emitter.onError(throwable)
                        }
                    }
                })
        }
    }

    @JvmStatic
    @Synchronized
    fun prepareReminder(session: Session, reminderTime: Int) {
        // reminderTime is in minutes here, as handleSessionReminder passes the exchange's seconds
        // after dividing by 60.
        ReminderHelper.updateReminder(session, reminderTime)
    }

    const val TYPE_MEETING = 3
    private const val TAG = "SessionHelper"
    /**
     * 900 seconds is the 15 minutes before startTime during which handleStreamButtons already
     * shows the live button.
     */
    const val FIFTEEN_MINUTES_IN_SECONDS = 900
}
