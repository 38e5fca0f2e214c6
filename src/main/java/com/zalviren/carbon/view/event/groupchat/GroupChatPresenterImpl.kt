/*
 * Drives a group chat screen. It resolves the chat for an event context, loads the newest page of
 * messages, then follows live changes through a Firestore snapshot listener and sends the user's
 * own messages. Incoming changes go through pushMessage into a queue that is drained on a single
 * worker thread. From there they are republished through messagePublisher, batched, split into
 * additions, updates and deletions, and applied to the view on the main thread. Senders missing
 * from both local Realm tables are fetched before their messages reach the view. Calls must come
 * in order: initChat sets chatId and attendeeId, getInitialMessages then starts observation, and
 * only after that does sendMessage accept input.
 */
package com.zalviren.carbon.view.event.groupchat

import android.util.Log
import androidx.annotation.StringRes
import com.zalviren.carbon.R
import com.zalviren.carbon.model.entity.Attendee
import com.zalviren.carbon.model.entity.GroupChatMessage
import com.zalviren.carbon.model.entity.Item
import com.zalviren.carbon.model.entity.LiveStream
import com.zalviren.carbon.model.entity.MiniAttendee
import com.zalviren.carbon.model.entity.Session
import com.zalviren.carbon.model.event.OpenMePageWithEditEvent
import com.zalviren.carbon.model.event.UpdateListItemEvent
import com.zalviren.carbon.model.event.UpdateLiveStreamEvent
import com.zalviren.carbon.model.event.UpdateSessionEvent
import com.zalviren.carbon.model.groupchat.GroupChatMessageStateHolder
import com.zalviren.carbon.model.groupchat.GroupChatMessageStateListener
import com.zalviren.carbon.provider.helper.AttendeeHelper
import com.zalviren.carbon.provider.helper.ConnectionHelper
import com.zalviren.carbon.provider.helper.FirestoreHelper
import com.zalviren.carbon.provider.manager.firestore.FirestoreInteractor
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl
import com.zalviren.carbon.provider.manager.session.SessionManager
import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener
import com.zalviren.carbon.provider.network.interactor.attendee.AttendeeInteractor
import com.zalviren.carbon.provider.network.interactor.connection.ConnectionInteractor
import com.zalviren.carbon.provider.network.interactor.event.EventInteractor
import com.zalviren.carbon.view.home.HomeActivity
import com.google.common.eventbus.Subscribe
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.QuerySnapshot
import com.drarerex.frame.provider.helper.Logger
import com.drarerex.frame.provider.utils.DateHelper
import com.drarerex.frame.provider.utils.ListUtils
import com.drarerex.frame.provider.widget.FrameCompletableObserver
import com.drarerex.frame.provider.widget.WorkerDisposableCompletableObserver
import com.drarerex.frame.provider.widget.WorkerDisposableSingleObserver
import com.drarerex.frame.view.base.BasePresenterImpl
import com.drarerex.frame.view.fragment.toolbar.BaseToolbarFragmentPresenterImpl
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.processors.PublishProcessor
import io.reactivex.rxjava3.schedulers.Schedulers
import io.realm.Realm
import java.util.ArrayList
import java.util.LinkedHashSet
import java.util.LinkedList
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

class GroupChatPresenterImpl(
    private val eventInteractor: EventInteractor,
    private val attendeeInteractor: AttendeeInteractor,
    private val connectionInteractor: ConnectionInteractor,
    private val firestoreInteractor: FirestoreInteractor,
    private val telemetry: CarbonTelemetryListener
) : BaseToolbarFragmentPresenterImpl<GroupChatView>(),
    GroupChatPresenter {
    /**
     * Attendee id of the current profile for this event, set during initChat. While it is null,
     * sendMessage returns false.
     */
    private var attendeeId: Long? = null

    /**
     * Chat id resolved in initChat. sendMessage needs it and loadMore passes it on.
     */
    private var chatId: String? = null

    private var componentId: Long? = null

    /**
     * Read when a send is subscribed, and set only after sendMyselfToFirestore succeeds. A failed
     * attempt is therefore tried again with the next message.
     */
    private var isMyselfSent = false
    /**
     * Set once observeMessages has run. sendMessage refuses every message before that.
     */
    private var isObservationInitialized = false
    /**
     * True only while the last page fetched was full (50 messages). loadMore does nothing while it
     * is false.
     */
    private var isPaginationEnabled = false
    private var itemId: Long? = null

    /**
     * Non-null while the snapshot listener is registered. This keeps observeMessages from building
     * a second pipeline and listener.
     */
    private var listenerRegistration: ListenerRegistration? = null
    private var liveStreamId: Long? = null

    /**
     * Hand-off from the queue drain in executeTask to the batching pipeline built in
     * observeMessages.
     */
    private var messagePublisher: PublishProcessor<GroupChatMessage> = PublishProcessor.create()

    private var sessionId: Long? = null

    private var videoRoomId: Long? = null
    private var videoRoomName: String? = null

    /**
     * True while a drain runs or has been scheduled without delay. pushMessage reads it to decide
     * whether to cancel the pending drain and schedule a new one.
     */
    private val isTaskStarted = AtomicBoolean()

    /**
     * Holds only the pending drain task, so pushMessage can cancel it without disposing the
     * presenter's other subscriptions.
     */
    private val customListUpdateDisposable = CompositeDisposable()
    /**
     * One thread, so the 500 ms wait and each drain of the queue run one after another, never in
     * parallel.
     */
    private val updateMessageExecutorService = Executors.newFixedThreadPool(1)
    /**
     * push adds at the head and pollMessage takes from the tail, so messages leave in the order
     * the listener delivered them.
     */
    private val messageQueue = LinkedList<GroupChatMessage>()

    /**
     * One thread for the batching pipeline, its trailing 500 ms timer and the Realm lookups of
     * unknown senders.
     */
    private val computeMessageExecutorService = Executors.newFixedThreadPool(1)

    /**
     * Raised when the echo of an own message is rewritten to an update. observeMessagesApply reads
     * and resets it on the next batch that contains additions.
     */
    private val isOrderNeeded = AtomicBoolean()
    /**
     * Ids of messages created from this device that have not yet come back through the listener.
     * It is shared by the state-holder callbacks and the drain thread, so every access locks the
     * set itself.
     */
    private val sentMessageIds = LinkedHashSet<String?>()

    private val messageStateHolder = GroupChatMessageStateHolder(object : GroupChatMessageStateListener {
        @Synchronized
        override fun onMessageCreated(message: GroupChatMessage?) {
            if (message == null) {
                return
            }
            // Recording the id before showing the item lets executeTask recognise the listener's
            // later add of the same message.
            synchronized(sentMessageIds) { sentMessageIds.add(message.getId()) }
            // Shows the new message right away, without waiting for the listener to deliver it.
            view!!.addItems(arrayListOf(message), true, false)
        }

        @Synchronized
        override fun onMessageError(message: GroupChatMessage?) {
            if (message == null) {
                return
            }
            val id = message.getId()
            // Forgetting the id means a later add carrying it is not turned into an update.
            synchronized(sentMessageIds) { sentMessageIds.remove(id) }
            view!!.deleteItemsWithId(arrayListOf(id))
            // Puts the failed text back into the input so the user can send it again.
            view!!.fillBackMessageInput(message.getBody())
        }
    })

    override fun attachView(view: GroupChatView?, compositeDisposable: CompositeDisposable?) {
        super.attachView(view, compositeDisposable)

        // Registers the drain-task composite among the presenter's disposables, so it is tracked
        // along with the other subscriptions.
        addDisposable(customListUpdateDisposable)
    }

    private fun addCustomListDisposable(disposable: Disposable) {
        customListUpdateDisposable.add(disposable)
    }

    private fun clearCustomListDisposable() {
        customListUpdateDisposable.clear()
    }

    @Synchronized
    private fun pollMessage(): GroupChatMessage? {
        // Clearing the flag happens under the same lock that pushMessage holds. A message pushed
        // after the queue empties therefore sees the flag cleared and schedules a new drain.
        val msg = messageQueue.pollLast()
        if (msg == null) {
            isTaskStarted.set(false)
        }
        return msg
    }

    @Synchronized
    private fun executeTask(
        isDelayed: Boolean
    ): Disposable {
        Logger.d(TAG, "executeTask() called with: isDelayed = $isDelayed")

        // An immediate drain claims the flag now. A delayed one leaves it clear, so pushes during
        // the 500 ms wait cancel and reschedule it.
        if (!isDelayed) {
            isTaskStarted.set(true)
        }

        // With isDelayed the drain waits 500 ms on the update thread; otherwise it starts at once
        // on that thread.
        return (if (isDelayed) Completable.timer(
            500,
            TimeUnit.MILLISECONDS,
            Schedulers.from(updateMessageExecutorService)
        ) else Completable.complete())
            .subscribeOn(Schedulers.from(updateMessageExecutorService))
            .observeOn(Schedulers.from(updateMessageExecutorService))
            .andThen(
                Completable.fromCallable {
                    isTaskStarted.set(true)
                    var msg: GroupChatMessage? =
                        pollMessage()
                    while (msg != null) {
                        val id: String = msg.getId()

                        // A message sent from this device comes back as an update of the locally added item
                        if ("add" == msg.getUpdateType()
                            && synchronized(sentMessageIds) { sentMessageIds.contains(id) }
                        ) {
                            synchronized(sentMessageIds) { sentMessageIds.remove(id) }
                            // Tells observeMessagesApply to ask the view for reordering when it
                            // next adds items.
                            isOrderNeeded.set(true)
                            msg.setUpdateType("update")
                        }

                        // Each message is republished one by one; the pipeline from
                        // observeMessages groups them into batches.
                        messagePublisher.onNext(msg)

                        msg = pollMessage()
                    }
                }
            )
            .subscribeWith(
                object : FrameCompletableObserver() {
                    override fun onComplete() {
                        super.onComplete()
                        // The flag is cleared however the drain ends, so the next push can
                        // schedule another.
                        isTaskStarted.set(false)
                    }

                    override fun onError(e: Throwable) {
                        // An error also ends the drain and clears the flag; messages still queued
                        // wait for the next push.
                        super.onError(e)
                        isTaskStarted.set(false)
                    }
                }
            )
    }

    /**
     * Passes limit and beforeTimestamp (null for the first page) to getGroupChatMessages. The list
     * is emitted only after unknown senders have been fetched, so the view can show each sender.
     */
    @Synchronized
    private fun fetchMessageListTask(
        eventId: Long, componentId: Long,
        chatId: String?,
        limit: Int, beforeTimestamp: Long?
    ): Single<List<GroupChatMessage>> {
        return firestoreInteractor.getGroupChatMessages(
            eventId, componentId,
            chatId, limit, beforeTimestamp
        )
            .flatMap { msgList ->
                fetchUnknownAttendeeListFromMessageList(eventId, msgList)
                    .andThen(Single.just<List<GroupChatMessage>>(msgList))
            }
    }

    /**
     * Completes once every sender in the list is stored locally or has been requested from
     * Firestore. The Realm lookups count matches without loading objects.
     */
    @Synchronized
    private fun fetchUnknownAttendeeListFromMessageList(
        eventId: Long,
        inputList: List<GroupChatMessage>
    ): Completable {
        // Empty input completes at once without opening Realm.
        if (ListUtils.isEmpty(inputList)) {
            return Completable.complete()
        }

        // One-element array, so the start time written in the first callable can be read by the
        // last one to log the elapsed time.
        val startTimestampHolder = arrayOf(0L)

        return Completable
            .fromCallable {
                startTimestampHolder[0] = DateHelper.getCurrentTimestamp()
                Logger.d(
                    TAG,
                    "fetchUnknownAttendeeListFromMessageList: startTimestamp: " + startTimestampHolder[0]
                )
            }
            .andThen(RealmInteractorImpl.getRealmInstanceAsync())
            .flatMap { realm ->
                val checkedAttendeeIdSet = HashSet<Long>()
                val unknownAttendeeIdSet = HashSet<Long>()

                for (msg in inputList) {
                    val attendeeId: Long = msg.getAttendeeId()
                    if (!checkedAttendeeIdSet.contains(attendeeId)) {
                        checkedAttendeeIdSet.add(attendeeId)

                        val count = realm
                            .where(Attendee::class.java)
                            .equalTo("id", attendeeId)
                            .count()
                        if (count > 0) {
                            continue
                        }

                        val count2 = realm
                            .where(MiniAttendee::class.java)
                            .equalTo("attendeeId", attendeeId)
                            .count()
                        if (count2 > 0) {
                            continue
                        }

                        unknownAttendeeIdSet.add(attendeeId)
                    }
                }

                Single.just(unknownAttendeeIdSet)
            }

            .flatMapCompletable { attendeeIdSet ->
                if (ListUtils.isEmpty(attendeeIdSet)) {
                    return@flatMapCompletable Completable.complete()
                }

                // A failed fetch is logged and treated as an empty result. Messages from unknown
                // senders are still passed on.
                firestoreInteractor.fetchChatAttendeeUserList(eventId, attendeeIdSet)
                    .onErrorResumeNext { t: Throwable? ->
                        Logger.e(
                            TAG,
                            "fetchUnknownAttendeeListFromMessageList: ",
                            t
                        )
                        Single.just<List<MiniAttendee>>(ArrayList())
                    }
                    .ignoreElement()
            }
            .andThen(Completable.fromCallable {
                Logger.d(
                    TAG,
                    "fetchUnknownAttendeeListFromMessageList: diff: " + (DateHelper.getCurrentTimestamp() - startTimestampHolder[0])
                )
            })
    }

    /**
     * Loads the newest 50 messages and shows them, or the empty state, and then starts live
     * observation. Failure closes the screen.
     */
    @Synchronized
    private fun getInitialMessages(eventId: Long, componentId: Long, chatId: String) {
        addDisposable(
            fetchMessageListTask(eventId, componentId, chatId, 50, null)
                .subscribeWith(object : WorkerDisposableSingleObserver<List<GroupChatMessage>>(
                    view,
                    false
                ) {
                    override fun onSuccess(result: List<GroupChatMessage>) {
                        super.onSuccess(result)

                        Logger.d(TAG, "getInitialMessages: onSuccess() called with: result = $result")

                        // Stays 0 when the chat is empty, so the listener then reports every
                        // message that has an updated_at above 0.
                        var latestMessageCreationTimestamp = 0L

                        if (result.isEmpty()) {
                            view!!.onNoDataState()
                        } else {
                            // The last message's creation time becomes the lower bound the live
                            // listener uses on updated_at.
                            latestMessageCreationTimestamp = result.last().getCreatedAt()
                            view!!.addItems(ArrayList(result), true, true)
                            view!!.onContentState()
                        }

                        // A full page means more may remain. For example, 50 results enable
                        // loadMore, while 37 disable it.
                        isPaginationEnabled = result.size == 50

                        // Observation starts after the first page whether it was empty or not.
                        startMessageObservation(
                            eventId,
                            componentId, chatId, latestMessageCreationTimestamp
                        )
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // Without the first page the chat cannot be shown, so the screen closes.
                        kickUserOnInitial()
                    }
                })
        )
    }

    /**
     * Shows the message and leaves the screen through the inherited activityBackPressDelayed. All
     * three kick variants end here.
     */
    @Synchronized
    private fun kickUser(@StringRes messageRes: Int) {
        view!!.showToast(messageRes)
        activityBackPressDelayed()
    }

    @Synchronized
    private fun kickUserFromChatWhenUpdateError() {
        kickUser(R.string.error_generic)
    }

    @Synchronized
    private fun kickUserOnInitial() {
        kickUser(R.string.error_generic)
    }

    @Synchronized
    private fun kickUserWhenChatDisabled() {
        kickUser(R.string.chat_has_been_disabled)
    }

    /**
     * Builds the batching pipeline fed by messagePublisher, then registers the Firestore listener
     * that feeds pushMessage. Both happen only once, guarded by listenerRegistration.
     */
    @Synchronized
    private fun observeMessages(
        eventId: Long,
        componentId: Long, chatId: String, lastMessageCreationTimestamp: Long
    ) {
        Logger.d(
            TAG,
            "observeMessages() called with: eventId = $eventId, componentId = $componentId, chatId = $chatId, lastMessageCreationTimestamp = $lastMessageCreationTimestamp"
        )

        // Only the first call builds the pipeline and the listener. Later calls only set
        // isObservationInitialized.
        if (listenerRegistration == null) {
            // The buffer closes each time window opens a new window, which happens after 700 ms or
            // after 100 messages, whichever comes first. Empty batches are then dropped.
            addDisposable(
                messagePublisher.toObservable()
                    // Collects incoming messages into batches
                    .publish { stream: Observable<GroupChatMessage> ->
                        stream.buffer(stream.window(700, TimeUnit.MILLISECONDS, 100))
                    }
                    .filter { list -> list.isNotEmpty() }
                    .concatMap { msg ->
                        firestoreInteractor.prepareGroupChatMessages(
                            componentId, msg
                        ).toObservable()
                    }
                    .concatWith(
                        Completable.timer(
                            500,
                            TimeUnit.MILLISECONDS,
                            Schedulers.from(computeMessageExecutorService)
                        )
                    )
                    .map { inputList -> observeMessagesUpdateHolder(inputList) }
                    .concatMap { updateHolder ->
                        val addUpdateList = ArrayList<GroupChatMessage>()
                        // Additions and updates need known senders before they are shown;
                        // deletions carry only ids.
                        addUpdateList.addAll(updateHolder.addList)
                        addUpdateList.addAll(updateHolder.updateList)

                        fetchUnknownAttendeeListFromMessageList(eventId, addUpdateList)
                            .andThen(Observable.just<UpdateHolder>(updateHolder))
                    }
                    .subscribeOn(Schedulers.from(computeMessageExecutorService))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { updateHolder ->
                            this.observeMessagesApply(
                                updateHolder
                            )
                        },
                        { throwable ->
                            observeMessagesError(
                                throwable
                            )
                        }
                    )
            )

            // Listens to messages of this chat with updated_at above the given timestamp, ordered
            // by updated_at. Example: if the last initial message was created at 1000, changes
            // updated after 1000 arrive here.
            listenerRegistration = firestoreInteractor
                .getGroupChatMessagesCollectionRef(eventId)
                .whereEqualTo(
                    "chat_id",
                    chatId
                )
                .orderBy("updated_at")
                .whereGreaterThan(
                    "updated_at",
                    lastMessageCreationTimestamp
                )
                .addSnapshotListener { value, e ->
                    observeMessagesSnapshot(
                        value,
                        e
                    )
                }
        }

        // Set even when observation already existed, so sendMessage is unlocked from the first
        // call on.
        isObservationInitialized = true
    }

    /**
     * Splits a prepared batch by update type. Messages whose type is null or unrecognised are
     * dropped.
     */
    private fun observeMessagesUpdateHolder(inputList: List<GroupChatMessage>): UpdateHolder {
        val updateHolder = UpdateHolder()

        for (message in inputList) {
            val updateType: String? = message.getUpdateType()
            if (updateType != null) {
                when (updateType) {
                    "add" -> {
                        updateHolder.addList.add(message)
                    }

                    "update" -> {
                        updateHolder.updateList.add(message)
                    }

                    "delete" -> {
                        // A deletion needs only the id to find the row in the view.
                        updateHolder.deleteList.add(message.getId())
                    }
                }
            }
        }

        return updateHolder
    }

    /**
     * Applies one batch on the main thread in a fixed order: additions, then updates, then
     * deletions.
     */
    private fun observeMessagesApply(updateHolder: UpdateHolder) {
        val addList: ArrayList<GroupChatMessage> = updateHolder.addList
        Logger.d(TAG, "observeMessages: addList size: " + addList.size)

        val updateList: ArrayList<GroupChatMessage> = updateHolder.updateList
        Logger.d(TAG, "observeMessages: updateList size: " + updateList.size)

        val deleteList: ArrayList<String> = updateHolder.deleteList
        Logger.d(TAG, "observeMessages: deleteList size: " + deleteList.size)

        if (ListUtils.isNotEmpty(addList)) {
            // The isOrderNeeded flag is consumed here, so only one addition batch per raise asks
            // the view to reorder.
            view!!.addItems(ArrayList(addList), true, false, isOrderNeeded.getAndSet(false))
        }

        if (ListUtils.isNotEmpty(updateList)) {
            view!!.updateItems(ArrayList(updateList))
        }

        if (ListUtils.isNotEmpty(deleteList)) {
            // Visibility is read before deleting, so a list that was scrolled to the bottom is
            // scrolled back there once the rows are gone.
            val isLastItemVisible = view!!.isLastItemCompletelyVisible
            view!!.deleteItemsWithId(ArrayList(deleteList))
            if (isLastItemVisible) {
                view!!.scrollToBottom()
            }
        }
    }

    private fun observeMessagesError(throwable: Throwable) {
        Log.e(TAG, "observeMessages: messagePublisher: ", throwable)
        // Any pipeline error ends the subscription, so live updates stop and the screen is closed.
        kickUserFromChatWhenUpdateError()
    }

    private fun observeMessagesSnapshot(
        value: QuerySnapshot?,
        e: FirebaseFirestoreException?
    ) {
        // A listener error is logged and closes the chat screen, as the listener delivers nothing
        // more.
        if (e != null) {
            Logger.e(TAG, "onEvent: ", e)
            kickUserFromChatWhenUpdateError()
            return
        }

        // Hands the snapshot to FirestoreHelper, passing pushMessage as the callback.
        FirestoreHelper.initDocumentChangeList(value, ::pushMessage)
    }

    /**
     * Queues a message from the listener and makes sure a drain is pending. While no drain runs,
     * each push cancels the pending delayed drain and schedules a new one. A burst therefore keeps
     * postponing the drain by 500 ms until the queue holds 50 messages, when the drain starts at
     * once. Example: three messages 100 ms apart drain together 500 ms after the third.
     */
    @Synchronized
    fun pushMessage(message: GroupChatMessage) {
        if (!isTaskStarted.get()) {
            clearCustomListDisposable()
        }
        messageQueue.push(message)
        if (!isTaskStarted.get()) {
            // Small queues are processed after a short delay so that further messages can join
            addCustomListDisposable(executeTask(messageQueue.size < 50))
        }
    }

    /**
     * Clearing the field lets a later observeMessages register a new listener. Without a
     * registration, only the field is reset.
     */
    private fun removeListener() {
        Logger.d(TAG, "removeListener() called")
        listenerRegistration?.remove()
        listenerRegistration = null
    }

    /**
     * Sends the current attendee to Firestore once per presenter, before messages are created.
     * After a success, later sends complete at once.
     */
    @Synchronized
    private fun sendMyselfToFirestore(attendeeId: Long): Completable {
        // fromCallable reads the flag when the send is subscribed, not when this Completable is
        // built.
        return Single.fromCallable { isMyselfSent }
            .flatMapCompletable { isSent ->
                if (isSent == false) {
                    return@flatMapCompletable firestoreInteractor.sendMyselfToFirestore(attendeeId)
                        .andThen(Completable.fromAction { isMyselfSent = true })
                } else {
                    return@flatMapCompletable Completable.complete()
                }
            }
    }

    /**
     * Waits 700 ms on the main thread, then calls observeMessages there; the disposable is kept
     * with the presenter's others.
     */
    @Synchronized
    private fun startMessageObservation(
        eventId: Long,
        componentId: Long, chatId: String, lastMessageCreationTimestamp: Long
    ) {
        Logger.d(
            TAG,
            "startMessageObservation() called with: eventId = $eventId, componentId = $componentId, chatId = $chatId, lastMessageCreationTimestamp = $lastMessageCreationTimestamp"
        )
        addDisposable(
            Completable
                .timer(700, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .andThen(
                    Completable
                        .create { emitter ->
                            observeMessages(
                                eventId,
                                componentId, chatId, lastMessageCreationTimestamp
                            )
                            emitter.onComplete()
                        }
                )
                .subscribeWith(FrameCompletableObserver())
        )
    }

    override fun addConnection(userId: Long) {
        addDisposable(
            connectionInteractor.addConnection(userId)
                .subscribeWith(WorkerDisposableSingleObserver(view, true))
        )
    }

    /**
     * Uses the stored attendee or fetches it through AttendeeHelper, then opens the user dialog
     * for that event.
     */
    override fun checkAttendee(
        eventId: Long,
        inputAttendeeId: Long
    ) {
        addDisposable(
            AttendeeHelper.getOrFetchAttendeeAsync(eventInteractor, eventId, inputAttendeeId)
                .subscribeWith(object : WorkerDisposableSingleObserver<Attendee>(view, true) {
                    override fun onSuccess(attendee: Attendee) {
                        super.onSuccess(attendee)
                        view!!.openUserDialog(eventId, attendee)
                    }
                })
        )
    }

    /**
     * Sends a contact message to the attendee and confirms with a snackbar once the request
     * completes.
     */
    override fun contactAttendee(eventId: Long, attendeeId: Long, body: String) {
        addDisposable(
            attendeeInteractor.contact(eventId, attendeeId, body)
                .subscribeWith(object : WorkerDisposableCompletableObserver(view, true) {
                    override fun onComplete() {
                        super.onComplete()

                        view!!.showSnackbar(R.string.contact_success_message)
                    }
                })
        )
    }

    /**
     * The listener is removed on every detach. The executors are shut down only when the instance
     * is not retained, because a retained presenter keeps using them.
     */
    override fun detachView(retainInstance: Boolean) {
        removeListener()

        super.detachView(retainInstance)

        if (!retainInstance) {
            updateMessageExecutorService.shutdown()
            computeMessageExecutorService.shutdown()
        }
    }

    /**
     * Event bus handler that closes the chat when its item is removed or has chat switched off.
     * Events for other items are ignored, as are all events when no item id above 0 is set.
     */
    @Subscribe
    @Synchronized
    internal fun handleUpdateItemEvent(updateListItemEvent: UpdateListItemEvent) {
        Logger.d(TAG, "handleUpdateItemEvent() called with: updateListItemEvent = $updateListItemEvent")

        val itemId = this.itemId
        if (itemId != null && itemId > 0) {
            val item: Item? = updateListItemEvent.getObject()
            if (item != null && item.id == itemId) {
                if (updateListItemEvent.isRemoved
                    || !item.isChatActive
                ) {
                    kickUserWhenChatDisabled()
                }
            }
        }
    }

    /**
     * Same rule as handleUpdateItemEvent, applied to the live stream this chat belongs to.
     */
    @Subscribe
    @Synchronized
    internal fun handleUpdateLiveStreamEvent(updateLiveStreamEvent: UpdateLiveStreamEvent) {
        Logger.d(TAG, "handleUpdateLiveStreamEvent() called with: updateLiveStreamEvent = $updateLiveStreamEvent")

        val liveStreamId = this.liveStreamId
        if (liveStreamId != null && liveStreamId > 0) {
            val liveStream: LiveStream? = updateLiveStreamEvent.getObject()
            if (liveStream != null && liveStream.id == liveStreamId) {
                if (updateLiveStreamEvent.isRemoved
                    || !liveStream.isChatActive
                ) {
                    kickUserWhenChatDisabled()
                }
            }
        }
    }

    /**
     * Same rule as handleUpdateItemEvent, applied to the session this chat belongs to.
     */
    @Subscribe
    @Synchronized
    internal fun handleUpdateSessionEvent(updateSessionEvent: UpdateSessionEvent) {
        Logger.d(TAG, "handleUpdateSessionEvent() called with: updateSessionEvent = $updateSessionEvent")

        val sessionId = this.sessionId
        if (sessionId != null && sessionId > 0) {
            val session: Session? = updateSessionEvent.getObject()
            if (session != null && session.id == sessionId) {
                if (updateSessionEvent.isRemoved
                    || !session.isChatActive
                ) {
                    kickUserWhenChatDisabled()
                }
            }
        }
    }

    /**
     * Stores the context ids, which pick the chat and the telemetry to record, then resolves the
     * chat id and loads the first page.
     */
    @Synchronized
    override fun initChat(
        eventId: Long, componentId: Long,
        sessionId: Long?, liveStreamId: Long?, itemId: Long?, videoRoomId: Long?, videoRoomName: String?
    ) {
        this.componentId = componentId
        this.sessionId = sessionId
        this.liveStreamId = liveStreamId
        this.itemId = itemId
        this.videoRoomId = videoRoomId
        this.videoRoomName = videoRoomName

        // Resolves the chat id and, in the same step, finds the current profile's attendee for
        // this event, fetching (and storing) it where none is stored yet. If none is had,
        // attendeeId stays null and sendMessage refuses.
        addDisposable(
            firestoreInteractor.getGroupChatId(
                eventId, sessionId, liveStreamId,
                itemId, videoRoomId
            )
                .flatMap { groupChatId ->
                    Realm.getDefaultInstance().use { realm ->
                        val user =
                            realm.where(Attendee::class.java)
                                .equalTo("profile.id", SessionManager.getCurrentProfile().id)
                                .equalTo(
                                    "eventId",
                                    eventId
                                )
                                .findFirst()

                        val attendee: Attendee? = RealmInteractorImpl.copyObjectProperties(realm, user)
                        // The attendee is read through a copy made inside the use block, which
                        // closes this Realm instance afterwards.
                        this.attendeeId = attendee?.id
                    }

                    // stored by the event load only where the event has an Attendees component
                    if (attendeeId != null) Single.just(groupChatId)
                    else eventInteractor.getMyAttendee(eventId).map { attendee -> attendeeId = attendee.id; groupChatId }
                        .onErrorReturnItem(groupChatId).observeOn(AndroidSchedulers.mainThread())
                }
                .subscribeWith(object : WorkerDisposableSingleObserver<String>(view, true) {
                    override fun onSuccess(chatId: String) {
                        super.onSuccess(chatId)

                        // chatId is stored before the first page loads, so sendMessage and
                        // loadMore can use it.
                        this@GroupChatPresenterImpl.chatId = chatId

                        getInitialMessages(eventId, componentId, chatId)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // Failing to resolve the chat closes the screen.
                        kickUserOnInitial()
                    }
                })
        )
    }

    /**
     * Fetches up to 50 messages before beforeTimestamp, but only while the last page was full.
     * Older messages are added with the first flag false, unlike the first page and live messages.
     */
    @Synchronized
    override fun loadMore(eventId: Long, componentId: Long, beforeTimestamp: Long) {
        if (isPaginationEnabled) {
            addDisposable(
                fetchMessageListTask(eventId, componentId, chatId, 50, beforeTimestamp)
                    .subscribeWith(object :
                        WorkerDisposableSingleObserver<List<GroupChatMessage>>(view, true, false) {
                        override fun onSuccess(result: List<GroupChatMessage>) {
                            super.onSuccess(result)

                            view!!.addItems(ArrayList(result), false, false)

                            isPaginationEnabled = result.size == 50
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            // A failure leaves isPaginationEnabled unchanged, so scrolling up can
                            // try again.
                            view!!.showSnackbarError(R.string.unable_to_load_previous_messages)
                        }
                    })
            )
        }
    }

    /**
     * In HomeActivity the event is posted directly. Otherwise the app goes home first, and the
     * event is posted only after a 750 ms pause.
     */
    override fun openMeWithEdit() {
        if (view.getBaseActivity() is HomeActivity) {
            BasePresenterImpl.eventBusManager.post(OpenMePageWithEditEvent())
        } else {
            Completable.create { e ->
                view.goToHome()
                e.onComplete()
            }.concatWith(Completable.timer(750, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()))
                .concatWith(Completable.create { e ->
                    BasePresenterImpl.eventBusManager.post(OpenMePageWithEditEvent())
                    e.onComplete()
                }).subscribe(WorkerDisposableCompletableObserver(view, true))
        }
    }

    /**
     * A stored connection is removed through the network and counts as disconnected. Without one,
     * the result of AttendeeHelper.updateConnectionInteract decides. Only a false result shows the
     * retry snackbar.
     */
    override fun removeConnection(userId: Long) {
        var disconnected = false

        Realm.getDefaultInstance().use { realm ->
            val connection = ConnectionHelper.getConnectionByUserId(realm, userId)
            if (connection != null) {
                disconnected = true
                addDisposable(
                    connectionInteractor.removeConnection(userId)
                        .subscribeWith(WorkerDisposableCompletableObserver(view, true))
                )
            } else {
                disconnected = AttendeeHelper.updateConnectionInteract(realm, BasePresenterImpl.eventBusManager, userId)
            }
        }

        if (!disconnected) {
            view!!.showSnackbarError(R.string.please_try_again)
        }
    }

    /**
     * Returns false and sends nothing until observation has started and both attendeeId and chatId
     * are known. true means only that the send has started. The state holder is passed on so its
     * callbacks can show or withdraw the message, and the listener's echo of it becomes an update.
     */
    @Synchronized
    override fun sendMessage(
        message: String,
        eventId: Long, componentId: Long
    ): Boolean {
        if (!isObservationInitialized) {
            return false
        }

        val attendeeId = this.attendeeId
        if (attendeeId == null) {
            return false
        }

        val chatId: String? = this.chatId
        if (chatId == null) {
            return false
        }

        // The current attendee is sent to Firestore before the first message only.
        addDisposable(
            sendMyselfToFirestore(attendeeId)
                .andThen(
                    firestoreInteractor.createGroupChatMessage(
                        chatId,
                        message,
                        attendeeId,
                        componentId, eventId, messageStateHolder
                    )
                )
                .subscribeWith(
                    object : WorkerDisposableSingleObserver<GroupChatMessage>(
                        view,
                        true, true, false
                    ) {
                        override fun onSuccess(groupMessage: GroupChatMessage) {
                            super.onSuccess(groupMessage)
                            Logger.d(TAG, "onSuccess: sendMessage")

                            // Track chat message for specific telemetry
                            val sessionId = this@GroupChatPresenterImpl.sessionId
                            if (sessionId != null && sessionId > 0) {
                                telemetry.trackSessionChatMessage(sessionId)
                            }

                            val liveStreamId = this@GroupChatPresenterImpl.liveStreamId
                            if (liveStreamId != null && liveStreamId > 0) {
                                telemetry.trackLiveStreamChatMessage(liveStreamId)
                            }

                            val itemId = this@GroupChatPresenterImpl.itemId
                            if (itemId != null && itemId > 0) {
                                telemetry.trackItemChatMessage(itemId)
                            }

                            val videoRoomId = this@GroupChatPresenterImpl.videoRoomId
                            val videoRoomName = this@GroupChatPresenterImpl.videoRoomName
                            if (videoRoomId != null && videoRoomId > 0 && videoRoomName != null) {
                                telemetry.trackVideoRoomChatMessage(
                                    componentId, videoRoomId,
                                    videoRoomName
                                )
                            }
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            Log.e(TAG, "sendMessage: onError: ", e)
                            // The message item itself is handled by the state holder's error
                            // callback; here the user only gets a generic error.
                            view!!.showSnackbarError(R.string.error_generic)
                        }
                    })
        )

        return true
    }

    /**
     * One batch split by update type, where deletions keep only the message ids.
     */
    private class UpdateHolder {
        var addList = ArrayList<GroupChatMessage>()
        var updateList = ArrayList<GroupChatMessage>()
        var deleteList = ArrayList<String>()
    }
}
