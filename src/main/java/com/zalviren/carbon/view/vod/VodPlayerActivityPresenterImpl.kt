/*
 * Drives the video-on-demand player screen. It reads a stream and its parent interaction item from
 * Realm and hands the result to the view, which starts the player and fills the tool panels. It
 * also runs a once-a-minute watch ticker for telemetry and reacts to event-bus updates. initFlow
 * must run first, because it sets streamCaller and streamId, which the Realm read depends on. The
 * stored StreamHolder is the shared state: loads and session or live stream updates replace it,
 * and the component, tick and update handlers read it. Most methods are synchronized on the
 * presenter, because ticks run on the computation scheduler and event-bus callbacks run on the
 * posting thread.
 */
package com.zalviren.carbon.view.vod

import android.util.Log

import com.zalviren.carbon.R
import com.zalviren.carbon.model.amazon.StreamHolder
import com.zalviren.carbon.model.base.AttendeeInteractionItem
import com.zalviren.carbon.model.base.StreamItem
import com.zalviren.carbon.model.entity.Component
import com.zalviren.carbon.model.entity.Item
import com.zalviren.carbon.model.entity.LiveStream
import com.zalviren.carbon.model.entity.Session
import com.zalviren.carbon.model.entity.StreamReplayData
import com.zalviren.carbon.model.entity.jsonapi.StreamInfoJsonApi
import com.zalviren.carbon.model.entity.jsonapi.StreamSseTokenJsonApi
import com.zalviren.carbon.model.event.UpdateCaptionLanguageEvent
import com.zalviren.carbon.model.event.UpdateCaptionStateEvent
import com.zalviren.carbon.model.event.UpdateComponentEvent
import com.zalviren.carbon.model.event.UpdateLiveStreamEvent
import com.zalviren.carbon.model.event.UpdateSessionEvent
import com.zalviren.carbon.model.event.UpdateTtsLanguageEvent
import com.zalviren.carbon.model.event.UpdateTtsStateEvent
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl
import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener
import com.zalviren.carbon.provider.network.interactor.event.EventInteractor
import com.google.common.eventbus.Subscribe
import com.drarerex.frame.provider.helper.Logger
import com.drarerex.frame.provider.widget.FrameSingleObserver
import com.drarerex.frame.view.activity.BaseActivityPresenterImpl

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.observers.DisposableObserver
import io.reactivex.rxjava3.schedulers.Schedulers
import io.realm.Realm

import java.util.concurrent.TimeUnit

/**
 * telemetryListener gets one trackStreamItemWatching call for each minute tick that arrives while
 * the activity is active.
 */
class VodPlayerActivityPresenterImpl(
    private val eventInteractor: EventInteractor,
    private val telemetryListener: CarbonTelemetryListener
) : BaseActivityPresenterImpl<VodPlayerActivityView>(), VodPlayerActivityPresenter {

    /**
     * Created on first use and registered once with the base disposables, so it is disposed with
     * them. clear() empties it between runs but leaves it usable for the next ticker.
     */
    private var trackUptimeDisposable: CompositeDisposable? = null

    /**
     * Chooses the Realm class that streamData reads: 1 is LiveStream, 2 is StreamReplayData and 3
     * is Item. It stays -1 until initFlow accepts a positive value.
     */
    private var streamCaller = -1
    /**
     * Primary key for the Realm lookup. It stays -1 until initFlow accepts a positive id.
     */
    private var streamId: Long = -1L
    /**
     * The last stored holder, null until a load succeeds. Its SSE token list carries into the next
     * streamData read and into handleUpdate.
     */
    private var streamHolder: StreamHolder? = null

    /**
     * Rebuilds a holder from the stored one (see streamTask) and shows the load-more state while
     * subscribed. It then stores the result and passes it to applyStreamHolder. Unlike
     * passStreamResult, it does not check for null items and does not start the player.
     */
    override fun fetchStreamInfo() {
        addDisposable(streamTask.subscribeWith(object : FrameSingleObserver<StreamHolder>() {
            override fun onStart() {
                super.onStart()
                view.onLoadMoreState()
            }

            override fun onSuccess(indexStreamHolder: StreamHolder) {
                super.onSuccess(indexStreamHolder)
                streamHolder = indexStreamHolder
                view.applyStreamHolder(indexStreamHolder)
            }
        }))
    }

    @Synchronized
    override fun startUptimeCounter() {
        Logger.a(
            TAG,
            "startUptimeCounter() called"
        )
        // Clearing first means repeated calls leave only one ticker running. Reading
        // uptimeObserver subscribes a new interval at once, so the first tick comes one minute
        // after this call.
        clearUptimeCounterDisposable()
        addUptimeCounterDisposable(uptimeObserver)
    }

    override fun detachView(retainInstance: Boolean) {
        // Stops the ticker before the base class detaches the view.
        clearUptimeCounterDisposable()
        super.detachView(retainInstance)
    }

    @Synchronized
    override fun initFlow(streamCaller: Int?, streamId: Long?) {
        // Null, zero and negative values are all rejected. For example, streamCaller 2 with
        // streamId 0 shows the retry snackbar and stores nothing.
        if (streamCaller == null || streamCaller <= 0 || streamId == null || streamId <= 0L) {
            Logger.m(
                TAG,
                "initFlow: streamCaller: $streamCaller or streamId: $streamId is not valid"
            )
            view.showSnackbarError(R.string.please_try_again)
            return
        }
        this.streamCaller = streamCaller
        this.streamId = streamId
        val streamHolderData = streamData
        val streamItem = streamHolderData.streamItem
        val streamParentType = streamItem?.streamParentType
        val attendeeInteractionItem = streamHolderData.attendeeInteractionItem
        // If the stream item or the interaction item is missing, passStreamResult shows the retry
        // snackbar. A missing parent type alone still passes those checks, so the player starts
        // with the Realm data as read.
        if (streamItem == null || streamParentType == null
            || attendeeInteractionItem == null
        ) {
            passStreamResult(streamHolderData)
            return
        }
        // without an event id there is nothing to load
        val eventId = attendeeInteractionItem.eventId ?: return
        // The task wraps the item and interaction item in a fresh holder with an empty SSE token
        // list, so tokens kept from an earlier holder are replaced.
        addDisposable(
            getStreamTask(
                attendeeInteractionItem,
                streamItem,
                eventId,
                streamParentType,
                streamId
            )
                .subscribeWith(object : FrameSingleObserver<StreamHolder>() {
                    override fun onSuccess(streamHolder: StreamHolder) {
                        super.onSuccess(streamHolder)
                        passStreamResult(streamHolder)
                    }

                    override fun onStart() {
                        super.onStart()
                        view.onLoadMoreState()
                    }
                })
        )
    }

    /**
     * This handler and the three TTS and caption handlers below pass each event field unchanged to
     * the view. They do nothing while the view is null.
     */
    @Subscribe
    @Synchronized
    internal fun handleUpdateTtsLanguageEvent(updateTtsLanguageEvent: UpdateTtsLanguageEvent) {
        if (view != null) {
            view.updateTtsLanguage(
                updateTtsLanguageEvent.languageVisibleName,
                updateTtsLanguageEvent.prevLanguageKey,
                updateTtsLanguageEvent.newLanguageKey
            )
        }
    }

    @Subscribe
    @Synchronized
    internal fun handleUpdateTtsStateEvent(updateTtsStateEvent: UpdateTtsStateEvent) {
        if (view != null) {
            view.updateTtsState(updateTtsStateEvent.isEnabled)
        }
    }

    @Subscribe
    @Synchronized
    internal fun handleUpdateCaptionLanguageEvent(updateCaptionLanguageEvent: UpdateCaptionLanguageEvent) {
        if (view != null) {
            view.updateCaptionLanguage(
                updateCaptionLanguageEvent.languageVisibleName,
                updateCaptionLanguageEvent.prevLanguageKey,
                updateCaptionLanguageEvent.newLanguageKey
            )
        }
    }

    @Subscribe
    @Synchronized
    internal fun handleUpdateCaptionStateEvent(updateCaptionStateEvent: UpdateCaptionStateEvent) {
        if (view != null) {
            view.updateCaptionState(updateCaptionStateEvent.isEnabled)
        }
    }

    @Synchronized
    private fun addUptimeCounterDisposable(disposable: Disposable) {
        val streamTickerCounterSubscriptionMaker = disposable
        Logger.a(
            TAG,
            "addUptimeCounterDisposable() called with: disposable = [$streamTickerCounterSubscriptionMaker]"
        )
        // The composite is added to the base disposables only when it is created. Later calls just
        // add the new ticker to it.
        if (trackUptimeDisposable == null) {
            trackUptimeDisposable = CompositeDisposable()
            addDisposable(trackUptimeDisposable!!)
        }
        trackUptimeDisposable?.add(streamTickerCounterSubscriptionMaker)
    }

    @Synchronized
    private fun clearUptimeCounterDisposable() {
        Logger.a(
            TAG,
            "clearUptimeCounterDisposable() called"
        )
        // Does nothing until the first ticker has created the composite.
        trackUptimeDisposable?.clear()
    }

    @Synchronized
    private fun passStreamResult(streamHolder: StreamHolder?) {
        // Both the stream item and the interaction item are required. If either is null, the retry
        // snackbar shows and the stored holder stays unchanged.
        if (streamHolder == null || streamHolder.streamItem == null
            || streamHolder.attendeeInteractionItem == null
        ) {
            view.showSnackbarError(R.string.please_try_again)
            return
        }
        // The holder is stored before the view calls, so update handlers that run later match
        // against it.
        setStreamData(streamHolder)

        // apply stream data to player
        view.initPlayer(streamHolder)

        // apply stream data to views
        view.updateToolsView(streamHolder.attendeeInteractionItem!!, streamHolder.streamItem!!)
    }

    /**
     * Missing fields default to eventId -1 and parent type "-1". With no stored holder, the result
     * has null items and an empty token list.
     */
    @get:Synchronized
    private val streamTask: Single<StreamHolder>
        get() =
            getStreamTask(
                streamHolder?.attendeeInteractionItem,
                streamHolder?.streamItem,
                streamHolder?.attendeeInteractionItem?.eventId ?: -1L,
                streamHolder?.streamItem?.streamParentType ?: "-1",
                streamId
            )

    /**
     * Builds the holder only on subscription, from the first two arguments and a new empty token
     * list.
     */
    @Synchronized
    private fun getStreamTask(
        attendeeInteractionItem: AttendeeInteractionItem?,
        streamItem: StreamItem?,
        eventId: Long,
        vodType: String,
        vodId: Long
    ): Single<StreamHolder> = Single.fromCallable {
        StreamHolder(attendeeInteractionItem, streamItem, ArrayList())
    }

    @Synchronized
    private fun getStreamInfoTask(eventId: Long, vodType: String, vodId: Long): Single<StreamInfoJsonApi> =
        eventInteractor.getStreamInfo(eventId, vodType, vodId)
            .onErrorResumeNext { throwable -> Single.just(StreamInfoJsonApi()) }

    @Synchronized
    private fun getStreamSseTokenTask(eventId: Long, vodType: String, vodId: Long): Single<StreamSseTokenJsonApi> =
        eventInteractor.getStreamSseToken(eventId, vodType, vodId)
            .onErrorResumeNext { throwable -> Single.just(StreamSseTokenJsonApi()) }

    /**
     * Reads the row for streamId from the class chosen by streamCaller and takes that row's parent
     * as the interaction item. The Realm instance is closed when use returns. Any other caller
     * value, such as 4, gives null for both, which passStreamResult reports as an error. The token
     * list comes from the stored holder, or is a new empty list when none is stored.
     */
    private val streamData: StreamHolder
        @Synchronized get() = Realm.getDefaultInstance().use { realmWithAppConfig ->
            val streamItem: StreamItem?
            val attendeeInteractionItem: AttendeeInteractionItem?
            if (streamCaller == 3) {
                streamItem = RealmInteractorImpl.getAndCopyFromRealmById(
                    realmWithAppConfig,
                    Item::class.java,
                    streamId
                )
                attendeeInteractionItem = streamItem?.parentItem
            } else if (streamCaller == 2) {
                streamItem = RealmInteractorImpl.getAndCopyFromRealmById(
                    realmWithAppConfig,
                    StreamReplayData::class.java,
                    streamId
                )
                attendeeInteractionItem = streamItem?.parentSession
            } else if (streamCaller == 1) {
                streamItem = RealmInteractorImpl.getAndCopyFromRealmById(
                    realmWithAppConfig,
                    LiveStream::class.java,
                    streamId
                )
                attendeeInteractionItem = streamItem?.parentLiveStream
            } else {
                streamItem = null
                attendeeInteractionItem = null
            }
            val sseTokenArrayList: ArrayList<String> = streamHolder?.sseTokenArrayList ?: ArrayList()
            StreamHolder(attendeeInteractionItem, streamItem, sseTokenArrayList)
        }

    @Synchronized
    private fun setStreamData(inputStreamHolder: StreamHolder) {
        this.streamHolder = inputStreamHolder
    }

    @get:Synchronized
    private val uptimeObserver: DisposableObserver<Long>
        /**
         * Each read subscribes a new interval on the computation scheduler, first ticking after
         * one minute and then every minute. The caller must put the returned observer in the
         * composite so that it can be cleared.
         */
        private get() = Observable.interval(
            1L,
            1L,
            TimeUnit.MINUTES,
            Schedulers.computation()
        )
            .subscribeWith(object : DisposableObserver<Long>() {
                override fun onNext(tick: Long) {
                    Logger.a(
                        TAG,
                        "onNext() called with: tick = $tick and stream item is getting watched"
                    )
                    // Ticks that arrive while the activity is inactive are skipped, so only active
                    // minutes are reported. The stream item is read at tick time, so after an
                    // update the new holder is tracked from the next minute.
                    if (!view.selfActivity.isActive) {
                        return
                    }
                    telemetryListener.trackStreamItemWatching(streamHolder?.streamItem)
                }

                override fun onError(e: Throwable) {
                    // Errors are only logged. The sequence has ended by this point, so ticking
                    // resumes only through another startUptimeCounter call.
                    Log.e(TAG, "onError: ", e)
                }

                override fun onComplete() {
                    Logger.a(
                        TAG,
                        "onComplete() called"
                    )
                }
            })

    @Subscribe
    @Synchronized
    internal fun handleUpdateComponentEvent(updateComponentEvent: UpdateComponentEvent) {
        Logger.a(
            TAG,
            "handleUpdateComponentEvent() called with: updateComponentEvent = $updateComponentEvent"
        )
        // All three update handlers need a stored holder with an interaction item. Before the
        // first successful load, they ignore every event.
        if (streamHolder == null || streamHolder!!.attendeeInteractionItem == null) {
            return
        }
        val component: Component? = updateComponentEvent.`object`
        // Calls kickUser only when the changed component is the one interactorComponentId names
        // and it was removed or hidden. For example, component 7 hidden while
        // interactorComponentId is 7 triggers it; component 8 is ignored.
        if (component != null && streamHolder!!.attendeeInteractionItem!!.interactorComponentId == component.id
            && (updateComponentEvent.isRemoved || component.isHidden)
        ) {
            kickUser()
        }
    }

    @Subscribe
    @Synchronized
    internal fun handleUpdateSessionEvent(updateSessionEvent: UpdateSessionEvent) {
        Logger.a(
            TAG,
            "handleUpdateSessionEvent() called with: updateSessionEvent = $updateSessionEvent"
        )
        if (streamHolder == null || streamHolder!!.attendeeInteractionItem == null) {
            return
        }
        // A removed session is ignored here instead of kicking the user. A session that is kept
        // and whose id matches interactorId becomes the new interaction item.
        if (updateSessionEvent.isRemoved) {
            return
        }
        val session: Session? = updateSessionEvent.`object`
        if (session != null && session.id == streamHolder!!.attendeeInteractionItem!!.interactorId) {
            handleUpdate(session, streamHolder!!)
        }
    }

    @Subscribe
    @Synchronized
    internal fun handleUpdateLiveStreamEvent(updateLiveStreamEvent: UpdateLiveStreamEvent) {
        Logger.a(
            TAG,
            "handleUpdateLiveStreamEvent() called with: updateLiveStreamEvent = $updateLiveStreamEvent"
        )
        if (streamHolder == null || streamHolder!!.attendeeInteractionItem == null) {
            return
        }
        val liveStream: LiveStream? = updateLiveStreamEvent.`object`
        // Only the live stream whose id equals interactorId counts. If it was removed, the user is
        // kicked; any other change refreshes the tools view.
        if (liveStream == null || liveStream.id != streamHolder!!.attendeeInteractionItem!!.interactorId) {
            return
        }
        if (updateLiveStreamEvent.isRemoved) {
            kickUser()
            return
        }

        // handle update for interaction item
        handleUpdate(liveStream, streamHolder!!)
    }

    @Synchronized
    private fun handleUpdate(
        inputAttendeeInteractionItem: AttendeeInteractionItem?,
        inputStreamHolder: StreamHolder
    ) {
        // Keeps the stream item and token list and swaps in the new interaction item. Only the
        // tools view is refreshed; the player is not re-initialized. A null interaction item or
        // stream item leaves the stored holder as it was.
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
        setStreamData(streamHolder)

        // apply stream data to views
        view.updateToolsView(attendeeInteractionItem, streamItem)
    }

    @Synchronized
    private fun kickUser() {
        // Shows the disabled toast, then calls removeSelfDelayed.
        view.showToast(R.string.amazon_player_has_been_disabled)
        removeSelfDelayed()
    }
}
