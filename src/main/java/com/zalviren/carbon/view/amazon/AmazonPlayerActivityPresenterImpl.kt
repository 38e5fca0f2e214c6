/*
 * Drives a stream player screen. initFlow checks the caller type, the stream id and the recording
 * flag, loads the stream item and its parent from Realm, then fetches SSE tokens and hands the
 * combined StreamHolder to the view. Once a holder is stored, badge observers start on chat (a
 * Firestore snapshot listener) and on Q&A and polling (realtime database references); they mark
 * view buttons when newer items appear. Event-bus handlers match component, live stream and
 * session updates against the held holder and refresh the view or remove the user. Most methods
 * are @Synchronized because they share the holder and the listener handles, and detachView stops
 * every listener and the per-minute uptime telemetry.
 */
package com.zalviren.carbon.view.amazon

import android.util.Log
import com.zalviren.carbon.R
import com.zalviren.carbon.model.amazon.StreamHolder
import com.zalviren.carbon.model.base.AttendeeInteractionItem
import com.zalviren.carbon.model.base.StreamItem
import com.zalviren.carbon.model.entity.Item
import com.zalviren.carbon.model.entity.LiveStream
import com.zalviren.carbon.model.entity.Poll
import com.zalviren.carbon.model.entity.Question
import com.zalviren.carbon.model.entity.StreamLiveData
import com.zalviren.carbon.model.entity.StreamReplayData
import com.zalviren.carbon.model.entity.jsonapi.StreamInfoJsonApi
import com.zalviren.carbon.model.entity.jsonapi.StreamSseTokenJsonApi
import com.zalviren.carbon.model.entity.realtime.RealTime
import com.zalviren.carbon.model.event.UpdateCaptionLanguageEvent
import com.zalviren.carbon.model.event.UpdateCaptionStateEvent
import com.zalviren.carbon.model.event.UpdateComponentEvent
import com.zalviren.carbon.model.event.UpdateLiveStreamEvent
import com.zalviren.carbon.model.event.UpdateSessionEvent
import com.zalviren.carbon.model.event.UpdateTtsLanguageEvent
import com.zalviren.carbon.model.event.UpdateTtsStateEvent
import com.zalviren.carbon.model.response.WatcherResponse
import com.zalviren.carbon.provider.helper.ChatHelper
import com.zalviren.carbon.provider.helper.ComponentHelper
import com.zalviren.carbon.provider.helper.FirestoreHelper
import com.zalviren.carbon.provider.helper.PollingHelper
import com.zalviren.carbon.provider.helper.QAHelper
import com.zalviren.carbon.provider.manager.firestore.FirestoreInteractor
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl
import com.zalviren.carbon.provider.manager.realtimedatabase.RealTimeManager
import com.zalviren.carbon.provider.manager.session.SessionManager
import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener
import com.zalviren.carbon.provider.network.interactor.event.EventInteractor
import com.google.common.eventbus.Subscribe
import com.google.firebase.database.DatabaseReference
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.QuerySnapshot
import com.drarerex.frame.provider.helper.Logger
import com.drarerex.frame.provider.widget.FrameCompletableObserver
import com.drarerex.frame.provider.widget.FrameSingleObserver
import com.drarerex.frame.provider.widget.OnAsyncGetter
import com.drarerex.frame.view.activity.BaseActivityPresenterImpl
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.observers.DisposableObserver
import io.reactivex.rxjava3.schedulers.Schedulers
import io.realm.Realm
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit

/**
 * The Firestore interactor feeds the chat badge. The event interactor supplies SSE tokens, watcher
 * calls and the realtime database root used for Q&A and polling. The telemetry listener receives
 * the per-minute watching ticks.
 */
class AmazonPlayerActivityPresenterImpl(
    private val firestoreInteractor: FirestoreInteractor,
    private val eventInteractor: EventInteractor,
    private val telemetryListener: CarbonTelemetryListener
) : BaseActivityPresenterImpl<AmazonPlayerActivityView>(), AmazonPlayerActivityPresenter {

    /**
     * Realtime database node currently watched for polling changes. It is null when no polling
     * listener is attached, which lets removePollingListener tell whether there is anything to
     * detach.
     */
    private var databaseReferencePolling: DatabaseReference? = null
    /**
     * Realtime database node currently watched for Q&A changes. It follows the same
     * null-means-detached rule as the polling reference.
     */
    private var databaseReferenceQA: DatabaseReference? = null
    /**
     * initFlow sets this to a positive id; -1 means initFlow has not accepted input yet.
     * getStreamTask() and sendStreamWatcher read it when they run.
     */
    private var streamId: Long = -1L
    /**
     * Selects the Realm entity that getStreamData loads: 1 is a live stream, 2 is live or replay
     * data depending on isRecording, and 3 is an item. Any other value yields a holder with both
     * parts null.
     */
    private var streamCaller = -1
    /**
     * Current stream state read by view callbacks, the uptime ticker and the event handlers. It is
     * replaced as a whole through setStreamData or by fetchStreamInfo.
     */
    private var streamHolder: StreamHolder? = null
    /**
     * Handle of the chat snapshot listener. It is removed before a new one is registered, so at
     * most one chat query stays live through this field.
     */
    private var listenerRegistrationChat: ListenerRegistration? = null
    /**
     * Chooses replay data over live data when streamCaller is 2.
     */
    private var isRecording = false
    /**
     * Container for the uptime ticker, created lazily. It is added once to the presenter's
     * disposables so that base-class disposal also ends the ticker, while
     * clearUptimeCounterDisposable can still clear it on its own.
     */
    private var trackUptimeDisposable: CompositeDisposable? = null

    /** @return a [Single] which emits a [StreamHolder] when data retrieval is done
     */
    @Synchronized
    private fun getStreamTask(): Single<StreamHolder> = getStreamTask(
        streamHolder?.attendeeInteractionItem,
        streamHolder?.streamItem,
        streamHolder?.attendeeInteractionItem?.eventId?.toLong() ?: -1,
        streamHolder?.streamItem?.streamParentType ?: "-1",
        streamId
    )

    /**
     * Restarts badge observation for one type using the currently held holder. If no complete
     * holder exists yet, the private overload only logs a message.
     */
    @Synchronized
    override fun startBadgeUpdateObservation(playerObserveType: String) {
        startBadgeUpdateObservation(streamHolder, playerObserveType)
    }

    /**
     * Replaces the listeners for one observe type ("polling", "qa", "chat" or "all") with fresh
     * ones anchored at the current chat time, so only items newer than this call raise a badge.
     * The event id comes from the component looked up by interactorComponentId, not from the
     * holder. If the holder is incomplete or that lookup returns no event id, nothing starts and
     * the failure is logged.
     */
    @Synchronized
    private fun startBadgeUpdateObservation(
        streamHolder: StreamHolder?,
        playerObserveType: String,
        isFirst: Boolean = false
    ) {
        // The old listeners are removed before any precondition is checked, so a restart that
        // cannot proceed leaves that type with no observers.
        removeListenerRegistration(playerObserveType)
        if (streamHolder?.streamItem != null && streamHolder.attendeeInteractionItem != null) {
            val streamItem = streamHolder.streamItem
            val eventId =
                ComponentHelper.getComponent(streamHolder.attendeeInteractionItem!!.interactorComponentId)?.eventId
            val componentId =
                streamHolder.attendeeInteractionItem!!.interactorComponentId
            if (eventId != null) {
                // The setup runs in a Completable subscribed without a scheduler, so it executes
                // on the calling thread during subscribeWith. It is tracked as a disposable so
                // presenter teardown also disposes it.
                addDisposable(
                    Completable.fromCallable {
                        // One timestamp is taken per call and shared by every listener, so in the
                        // "all" case chat, Q&A and polling use the same cut-off.
                        val lastMessageCreationTimestamp =
                            ChatHelper.getNowForChat()
                        // A type string that matches no branch starts nothing, even though the
                        // removal above has already run.
                        when (playerObserveType) {
                            "polling" -> observePolling(
                                streamHolder!!,
                                eventId,
                                componentId,
                                lastMessageCreationTimestamp
                            )
                            "qa" -> observeQA(
                                streamHolder!!,
                                eventId,
                                componentId,
                                lastMessageCreationTimestamp
                            )
                            "chat" -> observeMessages(
                                eventId, componentId, streamItem!!.parentSession?.id,
                                streamItem.parentLiveStream?.id, streamItem.parentItem?.id,
                                lastMessageCreationTimestamp
                            )
                            "all" -> {
                                // For "all", chat, Q&A and polling listeners are attached in that
                                // order, each with the same ids and cut-off.
                                observeMessages(
                                    eventId, componentId, streamItem!!.parentSession?.id,
                                    streamItem.parentLiveStream?.id, streamItem.parentItem?.id,
                                    lastMessageCreationTimestamp
                                )
                                observeQA(
                                    streamHolder!!,
                                    eventId,
                                    componentId,
                                    lastMessageCreationTimestamp
                                )
                                observePolling(
                                    streamHolder!!,
                                    eventId,
                                    componentId,
                                    lastMessageCreationTimestamp
                                )
                            }
                        }
                    }.subscribeWith(FrameCompletableObserver())
                )
                // Returning here skips the failure log below, which runs only when the holder or
                // the event id is missing.
                return
            }
        }
        Logger.m(
            TAG,
            "startMessageObservation: couldn't start observing"
        )
    }

    /** @return a [Single] which emits a [StreamHolder] when data retrieval is done
     */
    @Synchronized
    private fun getStreamTask(
        attendeeInteractionItem: AttendeeInteractionItem?,
        streamItem: StreamItem?,
        eventId: Long,
        streamType: String,
        streamId: Long
    ): Single<StreamHolder> = getStreamSseTokenTask(eventId, streamType, streamId).flatMap { streamSseTokenJsonApi: StreamSseTokenJsonApi ->
        val sseTokenArrayList =
            ArrayList<String>()
        // Tokens are collected primary first, then secondary, and a null token is skipped. The
        // list therefore holds zero, one or two entries; on a network error it holds whatever
        // tokens the empty fallback object carries.
        if (streamSseTokenJsonApi.token != null) {
            sseTokenArrayList.add(streamSseTokenJsonApi.token!!)
        }
        if (streamSseTokenJsonApi.tokenSecondary != null) {
            sseTokenArrayList.add(streamSseTokenJsonApi.tokenSecondary!!)
        }
        // This holder pairs the caller's Realm items with the fresh tokens. It is not stored here;
        // each subscriber decides what to do with it.
        Single.just(
            StreamHolder(
                attendeeInteractionItem,
                streamItem,
                sseTokenArrayList
            )
        )
    }

    /**
     * Creates the composite on first use and registers it with the presenter's disposables exactly
     * once. Later calls only add the new disposable to it.
     */
    @Synchronized
    private fun addUptimeCounterDisposable(disposable: Disposable) {
        Logger.a(
            TAG,
            "addUptimeCounterDisposable() called with: disposable = [$disposable]"
        )
        if (trackUptimeDisposable == null) {
            trackUptimeDisposable = CompositeDisposable()
            addDisposable(trackUptimeDisposable!!)
        }
        trackUptimeDisposable?.add(disposable)
    }

    /**
     * Stops the running uptime ticker without ending the container.
     */
    @Synchronized
    private fun clearUptimeCounterDisposable() {
        Logger.a(
            TAG,
            "stopUptimeCounter() called"
        )
        // clear() disposes the contained tickers but leaves the composite usable, so
        // startUptimeCounter can add a new ticker right afterwards.
        trackUptimeDisposable?.clear()
    }

    /**
     * @return an instance of [StreamHolder]
     */
    @Synchronized
    private fun getStreamData(): StreamHolder {
        // The Realm instance is closed when the use block ends, including when the return below
        // leaves it.
        Realm.getDefaultInstance().use { realm ->
            val streamItem: StreamItem?
            val attendeeInteractionItem: AttendeeInteractionItem?
            if (streamCaller == 2) {
                // Caller 2 reads by streamId from the replay table when recording and from the
                // live table otherwise. For example, initFlow(2, 15, true) looks up
                // StreamReplayData with id 15.
                streamItem = if (isRecording) {
                    RealmInteractorImpl.getAndCopyFromRealmById(
                        realm,
                        StreamReplayData::class.java,
                        streamId
                    )
                } else {
                    RealmInteractorImpl.getAndCopyFromRealmById(
                        realm,
                        StreamLiveData::class.java,
                        streamId
                    )
                }
                // For caller 2 the interaction item is the parent session. Callers 1 and 3 use the
                // parent live stream and the parent item instead.
                attendeeInteractionItem = streamItem?.parentSession
            } else if (streamCaller == 1) {
                streamItem =
                    RealmInteractorImpl.getAndCopyFromRealmById(realm, LiveStream::class.java, streamId)
                // The cast only narrows the static type; a null lookup stays null through the safe
                // call.
                attendeeInteractionItem = (streamItem as LiveStream?)?.parentLiveStream
            } else if (streamCaller == 3) {
                streamItem = RealmInteractorImpl.getAndCopyFromRealmById(realm, Item::class.java, streamId)
                attendeeInteractionItem = (streamItem as Item?)?.parentItem
            } else {
                streamItem = null
                attendeeInteractionItem = null
            }
            // Tokens are taken from the current holder, if one exists, so a reload keeps the
            // tokens fetched earlier. On the first load the list is empty.
            val sseTokenArrayList = streamHolder?.sseTokenArrayList ?: ArrayList()
            return StreamHolder(
                attendeeInteractionItem,
                streamItem,
                sseTokenArrayList
            )
        }
    }

    /** @return a {@link Single} which emits an item when data retrieval is done
     */
    @Synchronized
    private fun getStreamInfoTask(
        eventId: Long,
        streamType: String,
        streamId: Long
    ): Single<StreamInfoJsonApi> = eventInteractor.getStreamInfo(eventId, streamType, streamId)
        .onErrorResumeNext { Single.just(StreamInfoJsonApi()) } //fall back to an empty response on error

    /** @return a {@link Single} which emits an item when data retrieval is done
     */
    @Synchronized
    private fun getStreamSseTokenTask(
        eventId: Long,
        streamType: String,
        streamId: Long
    ): Single<StreamSseTokenJsonApi> = eventInteractor.getStreamSseToken(eventId, streamType, streamId)
        .onErrorResumeNext { Single.just(StreamSseTokenJsonApi()) } //fall back to an empty response on error
        .observeOn(AndroidSchedulers.mainThread())

    /**
     * Emits once a minute on the computation scheduler, with the first tick one minute after
     * subscription. Each tick reports the current stream item as watched while the activity is
     * active.
     */
    @Synchronized
    private fun getUptimeObserver(): DisposableObserver<Long> =
        Observable.interval(1L, 1L, TimeUnit.MINUTES, Schedulers.computation()).subscribeWith(object : DisposableObserver<Long>() {
            override fun onNext(tick: Long) {
                Logger.a(
                    TAG,
                    "onNext() called with: tick = $tick and stream item is getting watched"
                )

                // Ticks arrive off the main thread. A tick that arrives while the activity is not
                // active is dropped, so that minute is not reported.
                if (!view.selfActivity.isActive) {
                    return
                }

                // The holder is read at tick time, so after an update replaces it, the new stream
                // item is the one reported. A null item is passed through as null.
                telemetryListener.trackStreamItemWatching(streamHolder?.streamItem)
            }

            override fun onError(e: Throwable) {
                Log.e(
                    TAG,
                    "onError: ",
                    e
                )
            }

            override fun onComplete() {
                Logger.a(
                    TAG,
                    "onComplete() called"
                )
            }
        })

    /**
     * Builds a new holder that swaps in the updated session or live stream while keeping the
     * existing stream item and tokens, then stores it and refreshes the tools view. Nothing
     * changes if the stream item is null.
     */
    @Synchronized
    private fun handleUpdate(
        inputAttendeeInteractionItem: AttendeeInteractionItem,
        inputStreamHolder: StreamHolder
    ) {
        val streamHolder = StreamHolder(
            inputAttendeeInteractionItem,
            inputStreamHolder.streamItem,
            inputStreamHolder.sseTokenArrayList
        )
        val attendeeInteractionItem = streamHolder.attendeeInteractionItem
        val streamItem = streamHolder.streamItem

        if (attendeeInteractionItem == null || streamItem == null) {
            return
        }

        //update in-memory data
        setStreamData(streamHolder)
        //update view
        view.updateToolsView(attendeeInteractionItem, streamItem)
    }

    /**
     * Tells the user the player is no longer available, then closes the screen after a delay
     * through removeSelfDelayed. Listeners stay attached until detachView runs.
     */
    @Synchronized
    private fun kickUser() {
        view.showToast(R.string.amazon_player_has_been_disabled)
        removeSelfDelayed()
    }

    /**
     * Resolves the group chat id for the session, live stream or item, then watches for the oldest
     * undeleted message of that chat updated after the cut-off. Any document change the helper
     * reports marks the chat badge.
     */
    @Synchronized
    private fun observeMessages(
        eventId: Long, componentId: Long, sessionId: Long?, liveStreamId: Long?,
        itemId: Long?, lastMessageCreationTimestamp: Long
    ) {
        Logger.a(
            TAG,
            "observeMessages() called with: eventId = " + eventId + ", componentId = " + componentId + ", sessionId = " + sessionId + ", liveStreamId = " + liveStreamId + ", lastMessageCreationTimestamp = " + lastMessageCreationTimestamp
        )
        // The listener is removed both here and again in onSuccess. Another call may register a
        // listener while this chat-id lookup is still pending, and the second removal drops it
        // before this one is added.
        removeChatListener()
        addDisposable(
            firestoreInteractor.getGroupChatId(eventId, sessionId, liveStreamId, itemId)
                .subscribeWith(object : FrameSingleObserver<String>() {
                    override fun onSuccess(chatId: String) {
                        super.onSuccess(chatId)
                        removeChatListener()
                        // The query keeps documents with a matching chat_id and a deleted_at of
                        // -1, orders them by updated_at ascending and returns at most one. For
                        // example, with a cut-off of 1000, a message updated at 1001 triggers the
                        // badge, while one updated at 1000 does not.
                        listenerRegistrationChat = firestoreInteractor.getGroupChatMessagesCollectionRef(eventId)
                            .whereEqualTo("chat_id", chatId)
                            .whereEqualTo("deleted_at", -1)
                            .orderBy("updated_at")
                            .whereGreaterThan("updated_at", lastMessageCreationTimestamp)
                            .limit(1L)
                            .addSnapshotListener(EventListener { snapshots: QuerySnapshot?, error: FirebaseFirestoreException? ->
                                if (error != null) {
                                    // Errors are logged and make no change to the badge.
                                    Logger.e(
                                        TAG,
                                        "onEvent: ",
                                        error
                                    )
                                    return@EventListener
                                }
                                // Every change the helper reports sets the chat badge to true; the
                                // callback ignores both of its arguments.
                                FirestoreHelper.initDocumentChangeList(snapshots) { _, _ ->
                                    view.updateButtonBadge("chat", true)
                                }
                            })
                    }
                })
        )
    }

    /**
     * Points the polling listener at the component's polling node, scoped to the stream's parent
     * session or live stream. It then sets the current user's local board entry with the cut-off
     * and attaches change listeners that can badge new polls.
     */
    @Synchronized
    private fun observePolling(
        streamHolder: StreamHolder, eventId: Long,
        componentId: Long, lastTimeStamp: Long
    ) {
        removePollingListener()
        databaseReferencePolling =
            PollingHelper.getComponentPollingReference(
                eventInteractor.databaseReferenceEventDependent,
                eventId,
                componentId,
                streamHolder.streamItem?.parentSession?.id,
                streamHolder.streamItem?.parentLiveStream?.id
            )
        val currentUser = SessionManager.getCurrentUser()
        // If no node can be resolved for these ids, the reference is null and polling goes
        // unobserved without any error.
        if (databaseReferencePolling != null) {
            RealTimeManager.setUserBoardToLocal(
                databaseReferencePolling!!,
                lastTimeStamp,
                currentUser.id
            )
            // The same getter fills both listener slots, so every change the manager reports goes
            // through asyncGetterPolling, which marks the badge only for type 1.
            addDisposable(
                RealTimeManager.addItemChangeListenersCompletable(
                    databaseReferencePolling!!,
                    Poll::class.java, asyncGetterPolling, asyncGetterPolling, currentUser.id, false
                )
                    .subscribeWith(FrameCompletableObserver())
            )
        }
    }

    /**
     * Mirrors observePolling for the component's Q&A list node, using Question items and
     * asyncGetterQA.
     */
    @Synchronized
    private fun observeQA(
        streamHolder: StreamHolder, eventId: Long, componentId: Long,
        lastTimeStamp: Long
    ) {
        // The previous Q&A listener is detached first, so repeated calls never stack listeners on
        // this field.
        removeQAListener()
        databaseReferenceQA =
            QAHelper.getQaListDatabaseReference(
                eventInteractor.databaseReferenceEventDependent,
                eventId,
                componentId,
                streamHolder.streamItem?.parentSession?.id,
                streamHolder.streamItem?.parentLiveStream?.id
            )
        val currentUser = SessionManager.getCurrentUser()
        if (databaseReferenceQA != null) {
            RealTimeManager.setUserBoardToLocal(
                databaseReferenceQA!!,
                lastTimeStamp,
                currentUser.id
            )
            addDisposable(
                RealTimeManager.addItemChangeListenersCompletable(
                    databaseReferenceQA!!,
                    Question::class.java, asyncGetterQA, asyncGetterQA, currentUser.id, false
                )
                    .subscribeWith(FrameCompletableObserver())
            )
        }
    }

    /**
     * set stream data and update to view
     *
     * @param streamHolder instance
     */
    @Synchronized
    private fun passStreamResult(streamHolder: StreamHolder?) {
        // abort if any of the data is null
        if (streamHolder?.streamItem == null || streamHolder.attendeeInteractionItem == null) {
            // When the holder is incomplete, the stored holder is left unchanged, the player is
            // not initialised and no observers start.
            view.showSnackbarError(R.string.please_try_again)
            return
        }

        //set to in-memory data
        setStreamData(streamHolder)
        //pass to the view
        view.initPlayer(streamHolder)
        // The tools view receives the same interaction item and stream item that were just stored.
        view.updateToolsView(
            streamHolder.attendeeInteractionItem,
            streamHolder.streamItem
        )
        // Observation starts only after the holder is stored and the player is initialised. It
        // removes any earlier listeners of every type before attaching new ones.
        startBadgeUpdateObservation(streamHolder, "all", true)
    }

    /**
     * Calling this with no listener is harmless: the field simply stays null.
     */
    @Synchronized
    private fun removeChatListener() {
        if (listenerRegistrationChat != null) {
            listenerRegistrationChat!!.remove()
        }
        listenerRegistrationChat = null
    }

    /**
     * The field is cleared after detaching, so a second call does nothing. The true flag is passed
     * through to RealTimeManager unchanged.
     */
    @Synchronized
    private fun removePollingListener() {
        if (databaseReferencePolling != null) {
            RealTimeManager.removeChildEventReference(databaseReferencePolling!!, true)
        }
        databaseReferencePolling = null
    }

    /**
     * Same detach-then-clear pattern as removePollingListener, applied to the Q&A reference.
     */
    @Synchronized
    private fun removeQAListener() {
        if (databaseReferenceQA != null) {
            RealTimeManager.removeChildEventReference(databaseReferenceQA!!, true)
        }
        databaseReferenceQA = null
    }

    /**
     * Single write point for the holder used by handleUpdate and passStreamResult; fetchStreamInfo
     * assigns the field directly instead.
     */
    @Synchronized
    private fun setStreamData(inputStreamHolder: StreamHolder?) {
        streamHolder = inputStreamHolder
    }

    /**
     * Listeners and the uptime ticker are stopped before the base class detaches the view, since
     * their callbacks call into the view.
     */
    override fun detachView(retainInstance: Boolean) {
        removeListenerRegistration("all")
        clearUptimeCounterDisposable()
        super.detachView(retainInstance)
    }

    /**
     * Opens the internal page for the parent of the current stream item, choosing the parent by
     * the item's own streamCaller rather than the presenter's field. A missing item, an unknown
     * caller value or a null parent shows an error snackbar instead.
     */
    override fun executeInternalPageOpening(playerObserveType: String) {
        if (streamHolder?.streamItem != null) {
            when (streamHolder!!.streamItem!!.streamCaller) {
                // Caller 1 passes the live stream id, 2 the session id and 3 the item id, each
                // together with that parent's component id.
                1 -> {
                    val liveStream = streamHolder!!.streamItem!!.parentLiveStream
                    if (liveStream != null) {
                        view.openInternalPage(
                            playerObserveType,
                            componentId = liveStream.componentId,
                            liveStreamId = liveStream.id
                        )
                        return
                    }
                }
                2 -> {
                    val session = streamHolder!!.streamItem!!.parentSession
                    if (session != null) {
                        view.openInternalPage(
                            playerObserveType,
                            componentId = session.componentId,
                            sessionId = session.id
                        )
                        return
                    }
                }
                3 -> {
                    val item = streamHolder!!.streamItem!!.parentItem
                    if (item != null) {
                        view.openInternalPage(
                            playerObserveType,
                            componentId = item.componentId,
                            itemId = item.id
                        )
                        return
                    }
                }
            }
        }
        view.showSnackbarError(R.string.please_try_again)
    }

    /**
     * Refetches SSE tokens for the held items through getStreamTask() and replaces the holder on
     * success. With no holder yet, the request uses event id -1 and type "-1". Unlike
     * passStreamResult, it does not restart the badge observers.
     */
    override fun fetchStreamInfo() {
        addDisposable(
            getStreamTask()
                .subscribeWith(object : FrameSingleObserver<StreamHolder>() {
                    override fun onSuccess(indexStreamHolder: StreamHolder) {
                        super.onSuccess(indexStreamHolder)
                        // The holder is stored and passed to applyStreamHolder without the null
                        // checks that passStreamResult makes.
                        streamHolder = indexStreamHolder
                        view.applyStreamHolder(indexStreamHolder)
                    }

                    override fun onStart() {
                        super.onStart()
                        view.onLoadMoreState()
                    }
                })
        )
    }

    /**
     * The view is read with a safe call, so a caption language event that arrives while no view is
     * attached is ignored.
     */
    @Subscribe
    @Synchronized
    internal fun handleUpdateCaptionLanguageEvent(updateCaptionLanguageEvent: UpdateCaptionLanguageEvent) {
        view?.updateCaptionLanguage(
            updateCaptionLanguageEvent.languageVisibleName,
            updateCaptionLanguageEvent.prevLanguageKey,
            updateCaptionLanguageEvent.newLanguageKey
        )
    }

    @Subscribe
    @Synchronized
    internal fun handleUpdateCaptionStateEvent(updateCaptionStateEvent: UpdateCaptionStateEvent) {
        view?.updateCaptionState(updateCaptionStateEvent.isEnabled)
    }

    /**
     * Acts only on updates to the component that the held interaction item belongs to. Removal or
     * hiding ejects the user; any other update only refreshes the viewer-count toggle.
     */
    @Subscribe
    @Synchronized
    internal fun handleUpdateComponentEvent(updateComponentEvent: UpdateComponentEvent) {
        Logger.a(TAG, "handleUpdateComponentEvent() called with: updateComponentEvent = $updateComponentEvent")

        //check if this event was meant for this stream
        if (streamHolder == null || streamHolder!!.attendeeInteractionItem == null) {
            return
        }

        val attendeeInteractionItem = streamHolder!!.attendeeInteractionItem
        val component = updateComponentEvent.`object`
        // For example, a holder whose interactorComponentId is 7 ignores an event for component 8.
        if (component == null || attendeeInteractionItem!!.interactorComponentId != component.id) {
            return
        }

        if (updateComponentEvent.isRemoved || component.isHidden) {
            //user should not be able to watch this stream anymore
            kickUser()
            return
        }

        //update the view
        view.updateViewerCount(isViewerCountEnabled = component.isViewerCountEnabled)
    }

    /**
     * Matches the event's live stream id against the interactorId of the held interaction item.
     * Removal ejects the user; any other update makes the live stream the new interaction item
     * through handleUpdate.
     */
    @Subscribe
    @Synchronized
    internal fun handleUpdateLiveStreamEvent(updateLiveStreamEvent: UpdateLiveStreamEvent) {
        Logger.a(
            TAG,
            "handleUpdateLiveStreamEvent() called with: updateLiveStreamEvent = " + updateLiveStreamEvent
        )

        //check if this event was meant for this stream
        if (streamHolder == null || streamHolder!!.attendeeInteractionItem == null) {
            return
        }
        val attendeeInteractionItem = streamHolder?.attendeeInteractionItem
        val liveStream = updateLiveStreamEvent.`object`
        if (liveStream == null || liveStream.id != attendeeInteractionItem?.interactorId) {
            return
        }

        if (updateLiveStreamEvent.isRemoved) {
            //user should not be able to watch this stream anymore
            kickUser()
            return
        }

        //update the view
        handleUpdate(liveStream, streamHolder!!)

    }

    /**
     * Unlike the live stream handler, this one does not eject the user on a removed session.
     * Removed events return before the id comparison, so they change nothing at all.
     */
    @Subscribe
    @Synchronized
    internal fun handleUpdateSessionEvent(updateSessionEvent: UpdateSessionEvent) {
        Logger.a(TAG, "handleUpdateSessionEvent() called with: updateSessionEvent = $updateSessionEvent")

        //check if this event was meant for this stream
        if (streamHolder == null
            || streamHolder?.attendeeInteractionItem == null
            || updateSessionEvent.isRemoved) {

            return
        }

        val attendeeInteractionItem = streamHolder?.attendeeInteractionItem
        val session = updateSessionEvent.`object`
        if (session == null || session.id != attendeeInteractionItem?.interactorId) {
            return
        }

        //update the view
        handleUpdate(session, streamHolder!!)
    }

    /**
     * Forwards the text-to-speech language change to the view, if one is attached.
     */
    @Subscribe
    @Synchronized
    internal fun handleUpdateTtsLanguageEvent(updateTtsLanguageEvent: UpdateTtsLanguageEvent) {
        view?.updateTtsLanguage(
            updateTtsLanguageEvent.languageVisibleName,
            updateTtsLanguageEvent.prevLanguageKey,
            updateTtsLanguageEvent.newLanguageKey
        )
    }

    @Subscribe
    @Synchronized
    internal fun handleUpdateTtsStateEvent(updateTtsStateEvent: UpdateTtsStateEvent) {
        view?.updateTtsState(updateTtsStateEvent.isEnabled)
    }

    /**
     * Entry point of the flow. It rejects a null or non-positive caller or id, or a null recording
     * flag, with an error snackbar before any field changes. For example, initFlow(2, 15, false)
     * stores the values, loads StreamLiveData 15 and its parent session, then requests tokens with
     * that session's eventId.
     */
    @Synchronized
    override fun initFlow(streamCaller: Int?, streamId: Long?, isRecording: Boolean?) {
        if (streamCaller == null || streamCaller <= 0
            || streamId == null || streamId <= 0
            || isRecording == null) {
            Logger.m(
                TAG,
                "initFlow: streamCaller: $streamCaller or streamId: $streamId or isRecording: $isRecording is not valid"
            )
            view.showSnackbarError(R.string.please_try_again)
            return
        }

        // These fields must be set before getStreamData runs, because it reads them to pick the
        // table and the id.
        this.streamCaller = streamCaller
        this.streamId = streamId
        this.isRecording = isRecording

        val streamHolder = getStreamData()

        val streamItem = streamHolder.streamItem
        val streamType = streamItem?.streamParentType
        val attendeeInteractionItem = streamHolder.attendeeInteractionItem
        val eventId = attendeeInteractionItem?.eventId

        // If the stream type and interaction item are present but the event id is null, the user
        // sees an error and no request is made.
        if (streamType != null && attendeeInteractionItem != null) {
            if (eventId != null) {
                addDisposable(
                    getStreamTask(attendeeInteractionItem, streamItem, eventId.toLong(), streamType, streamId)
                        .subscribeWith(object : FrameSingleObserver<StreamHolder>() {
                            override fun onStart() {
                                super.onStart()
                                view.onLoadMoreState()
                            }

                            override fun onSuccess(streamHolder: StreamHolder) {
                                super.onSuccess(streamHolder)
                                passStreamResult(streamHolder)
                            }
                        })
                )
            } else {
                view.showSnackbarError(R.string.please_try_again)
            }
        } else { //unexpected issue
            // If the type or interaction item is missing, the holder goes straight to
            // passStreamResult. That call shows the error when either part of the holder is null;
            // otherwise it proceeds with only the tokens that getStreamData carried over.
            passStreamResult(streamHolder)
        }
    }

    /**
     * @param playerObserveType should be one of "polling", "qa", "chat" or "all"
     */
    @Synchronized
    override fun removeListenerRegistration(playerObserveType: String) {
        Logger.a(
            TAG,
            "removeListenerRegistration() called with: playerObserveType = $playerObserveType"
        )
        // A type that matches no branch removes nothing.
        when (playerObserveType) {
            "polling" -> removePollingListener()
            "qa" -> removeQAListener()
            "chat" -> removeChatListener()
            "all" -> {
                removeChatListener()
                removeQAListener()
                removePollingListener()
            }
        }
    }

    /**
     * Reads streamId when the chain is subscribed, posts a watcher hit for the held item and
     * event, then shows the returned viewer count on the main thread. Every failure, including a
     * missing holder, is logged and swallowed, so the chain always completes.
     */
    override fun sendStreamWatcher() {
        addDisposable(
            Single.fromCallable<Long>(Callable { streamId })
                .flatMap { id: Long? ->
                    val streamItem =
                        streamHolder?.streamItem
                    val eventId =
                        streamHolder?.attendeeInteractionItem?.eventId
                    if (streamItem != null && eventId != null) {
                        return@flatMap eventInteractor.sendStreamWatcher(
                            eventId.toLong(),
                            streamItem.streamParentType,
                            id!!
                        )
                    } else {
                        // This error is not thrown to the caller; it flows to onErrorResumeNext
                        // below, which logs it and completes.
                        return@flatMap Single.error(RuntimeException("sendStreamWatcher: couldn't init send stream watcher"))
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .flatMapCompletable { watcherResponse: WatcherResponse ->
                    view.updateViewerCount(
                        watcherResponse.viewerCount,
                        watcherResponse.isViewerCountEnabled
                    )
                    Completable.complete()
                }
                .onErrorResumeNext { throwable: Throwable? ->
                    Log.e(
                        TAG,
                        "sendStreamWatcher: onErrorResumeNext: ",
                        throwable
                    )
                    Completable.complete()
                }
                .subscribeWith(FrameCompletableObserver())
        )
    }

    /**
     * Clears any running ticker before adding a new one, so repeated calls keep at most one
     * per-minute ticker alive.
     */
    @Synchronized
    override fun startUptimeCounter() {
        Logger.a(
            TAG,
            "startUptimeCounter() called"
        )

        clearUptimeCounterDisposable()
        addUptimeCounterDisposable(getUptimeObserver())
    }

    /**
     * Badge callback for Q&A realtime changes: only a change of type 1 marks the button, and other
     * types complete without effect. The callable is subscribed on the main thread because it
     * updates the view.
     */
    private val asyncGetterQA = object : OnAsyncGetter<Completable, RealTime> {
        override fun onGet(input: RealTime): Completable {
            return Completable.fromCallable {
                if (input.type == 1) {
                    view.updateButtonBadge("qa", true)
                }
            }.subscribeOn(AndroidSchedulers.mainThread())
        }
    }

    /**
     * Same as asyncGetterQA, but it marks the polling button.
     */
    private val asyncGetterPolling =
        object : OnAsyncGetter<Completable, RealTime> {
            override fun onGet(input: RealTime): Completable {
                return Completable.fromCallable {
                    if (input.type == 1) {
                        view.updateButtonBadge("polling", true)
                    }
                }.subscribeOn(AndroidSchedulers.mainThread())
            }
        }
}
