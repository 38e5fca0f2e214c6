/*
 * Loads and refreshes the video room participant list for the fragment. Three paths end in
 * view.fillItemList: the initial executeAttendeeList, a participant-list event handled after a 750
 * ms delay, and a connection-list event that reloads the shown items from Realm after 1 s. Before
 * delivery, fetchProfilesTask asks Firestore for user data on participants whose profile
 * Profile::isUnknown flags. Each delayed path clears its own pending task before starting a new
 * one, so in a burst of events only the last one delivers. Both delayed paths are also
 * synchronized on this presenter.
 */
package com.zalviren.carbon.view.videochat.videoroom.participants

import com.zalviren.carbon.model.entity.Attendee
import com.zalviren.carbon.model.entity.AttendeeItem
import com.zalviren.carbon.model.entity.Connection
import com.zalviren.carbon.model.entity.Profile
import com.zalviren.carbon.model.event.UpdateConnectionEvent
import com.zalviren.carbon.model.event.UpdateConnectionListEvent
import com.zalviren.carbon.model.event.UpdateVideoRoomParticipantListEvent
import com.zalviren.carbon.provider.manager.firestore.FirestoreInteractor
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl
import com.zalviren.carbon.provider.network.interactor.attendee.AttendeeInteractor
import com.zalviren.carbon.provider.network.interactor.connection.ConnectionInteractor
import com.zalviren.carbon.provider.network.interactor.event.EventInteractor
import com.zalviren.carbon.provider.network.interactor.videochat.VideoChatInteractor
import com.zalviren.carbon.view.home.pages.events.attendeelist.base.BaseAttendeeListPresenterImpl
import com.google.common.eventbus.Subscribe
import com.drarerex.frame.provider.helper.Logger
import com.drarerex.frame.provider.utils.ListUtils
import com.drarerex.frame.provider.widget.FrameSingleObserver
import com.drarerex.frame.provider.widget.WorkerDisposableSingleObserver

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.realm.Realm

import java.util.concurrent.TimeUnit

class VideoRoomParticipantListPresenterImpl(
    eventInteractor: EventInteractor,
    attendeeInteractor: AttendeeInteractor,
    connectionInteractor: ConnectionInteractor,
    videoChatInteractor: VideoChatInteractor,
    val firestoreInteractor: FirestoreInteractor)
    : BaseAttendeeListPresenterImpl<AttendeeItem, VideoRoomParticipantListView>(eventInteractor,
    attendeeInteractor,
    connectionInteractor),
    VideoRoomParticipantListPresenter {

    /**
     * Holds only the pending executeListTask chain. It is kept apart from the base class
     * disposables so clearing it cancels nothing else.
     */
    private val customListUpdateDisposable: CompositeDisposable = CompositeDisposable()

    override fun executeAttendeeList() = executeAttendeeList(-1)

    override fun executeAttendeeList(componentId: Long) {
        // The base load runs first, then the profile fetch on the list the view holds now. Because
        // of view!!, this throws if no view is attached.
        super.executeAttendeeList(componentId)
        // fetch participants
        addDisposable(fetchProfilesTask(view!!.lastList).subscribeWith(object :
            WorkerDisposableSingleObserver<ArrayList<AttendeeItem>>(view, true, false) {
            override fun onSuccess(participantList: ArrayList<AttendeeItem>) {
                super.onSuccess(participantList)
                view!!.fillItemList(participantList)
            }
        }))
    }

    private fun addCustomListDisposable(disposable: Disposable) {
        customListUpdateDisposable.add(disposable)
    }

    private fun clearCustomListDisposable() {
        customListUpdateDisposable.clear()
    }

    override fun detachView(retainInstance: Boolean) {
        // A pending participant task ends with the view, as the base class ends its own.
        clearCustomListDisposable()
        super.detachView(retainInstance)
    }

    @Synchronized
    private fun executeListTask(inputList: ArrayList<AttendeeItem>) {
        // Clearing first cancels a timer still waiting. For example, events at 0 ms and 500 ms
        // lead to a single fetch, for the second list, at about 1250 ms.
        clearCustomListDisposable()
        // The timer fires on the main thread, and the profile fetch is subscribed there once the
        // delay ends.
        val disposable = Completable.timer(750, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .andThen(fetchProfilesTask(inputList))
            .subscribeWith(object : FrameSingleObserver<ArrayList<AttendeeItem>>() {
                override fun onSuccess(participantList: ArrayList<AttendeeItem>) {
                    super.onSuccess(participantList)
                    view!!.fillItemList(participantList)
                    // This path also refreshes the title count; the Realm reload path does not.
                    view!!.setParticipantCountText()
                }
            })
        addCustomListDisposable(disposable)
    }

    @Synchronized
    private fun executeListUpdate() {
        // Uses the same restart-on-new-event pattern through the base class list-operations
        // disposable, with a 1 second delay.
        clearListOperationsDisposable()
        addListOperationsDisposable(Completable.timer(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            // Take a snapshot copy of list
            .andThen(Single.fromCallable { ArrayList(view!!.getWholeItemList()) })
            .observeOn(Schedulers.computation())
            .flatMap { editableItemList -> Single.create<ArrayList<AttendeeItem>> { emitter ->
                if (ListUtils.l(editableItemList)) {
                    emitter.onSuccess(ArrayList())
                    return@create
                }
                val participants = ArrayList<AttendeeItem>()
                val participantIds: MutableList<Long> = ArrayList()
                for (i in editableItemList.indices) {
                    participantIds.add(editableItemList[i]!!.id)
                }
                // The first item's type picks the Realm class queried for every id. In a mixed
                // list, all ids are looked up as that one class. If the first item is neither
                // Attendee nor Connection, the result is empty.
                val item: AttendeeItem = editableItemList[0]!!

                // Fetch new items
                Realm.getDefaultInstance().use { mRealm ->
                    if (item is Attendee) {
                        val result = RealmInteractorImpl.getRealmResultsByIds(
                            mRealm,
                            Attendee::class.java,
                            participantIds)
                        val resultConnections =
                            RealmInteractorImpl.copyArrayListProperties(mRealm, result)
                        if (ListUtils.n(resultConnections)) {
                            @Suppress("UNCHECKED_CAST")
                            participants.addAll(resultConnections
                                    as ArrayList<AttendeeItem>)
                        }
                    } else if (item is Connection) {
                        val result = RealmInteractorImpl.getRealmResultsByIds(
                            mRealm,
                            Connection::class.java,
                            participantIds)
                        val resultConnections =
                            RealmInteractorImpl.copyArrayListProperties(mRealm, result)
                        if (ListUtils.n(resultConnections)) {
                            @Suppress("UNCHECKED_CAST")
                            participants.addAll(resultConnections
                                    as ArrayList<AttendeeItem>)
                        }
                    }
                }
                emitter.onSuccess(participants)
            } }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : FrameSingleObserver<ArrayList<AttendeeItem>>() {
                override fun onSuccess(t: ArrayList<AttendeeItem>) {
                    super.onSuccess(t)
                    view!!.fillItemList(t)
                }
            }))
    }

    /**
     * Collects the ids of participants whose profile is flagged unknown and passes them to
     * Firestore as a set, which removes duplicates. The fetch result is discarded, and the task
     * then emits a new list of the same participants. An error from the Firestore call fails the
     * whole Single, so no list is delivered. With no flagged participants, fetchMiniUserList is
     * still called, with an empty set.
     */
    private fun fetchProfilesTask(participantList: List<AttendeeItem>): Single<ArrayList<AttendeeItem>> {
        val isProfileNeeded = Profile::isUnknown

        return Single
            .create<List<Long>>{ emitter ->
                val profileNeededAttendees: ArrayList<AttendeeItem> =
                    participantList.filterTo(
                        ArrayList())
                {
                        isProfileNeeded(it.profile)
                }
                val profileNeededIds =
                    profileNeededAttendees.map(AttendeeItem::getId)
                emitter.onSuccess(profileNeededIds)
            }
            .flatMapCompletable {
                firestoreInteractor.fetchMiniUserList(it.toSet()).ignoreElement()
            }
            .andThen(Single.create<ArrayList<AttendeeItem>>{ emitter ->
                emitter.onSuccess(ArrayList(participantList))
            })
    }

    /**
     * Guava EventBus delivers this event. Each connection-list change restarts the 1 second reload
     * delay.
     */
    @Subscribe
    @Synchronized
    internal fun handleConnectionUpdate(updateConnectionListEvent: UpdateConnectionListEvent) {
        Logger.a(TAG,
            "handleUpdate() called with: updateConnectionListEvent = [$updateConnectionListEvent]")
        executeListUpdate()
    }

    @Subscribe
    @Synchronized
    internal fun handleParticipantListUpdate(
        updateVideoRoomParticipantListEvent: UpdateVideoRoomParticipantListEvent) {
        Logger.a(TAG,
            "handleUpdate() called with: updateVideoRoomParticipantListEvent = [$updateVideoRoomParticipantListEvent]")
        // The event may carry no list; in that case nothing is scheduled and any pending task
        // keeps running.
        val inputList: ArrayList<AttendeeItem>? =
            updateVideoRoomParticipantListEvent.getObject()

        inputList?.let { executeListTask(it) }
    }

    protected override fun handleUpdateConnectionEvent(
        updateConnectionEvent: UpdateConnectionEvent) {
        // After the base handling, the single updated connection is replaced in the view; an event
        // without a connection is ignored.
        super.handleUpdateConnectionEvent(updateConnectionEvent)
        val updatedConnection = updateConnectionEvent.getObject()
        if (updatedConnection != null) {
            view!!.updateItem(updatedConnection)
        }
    }
}
