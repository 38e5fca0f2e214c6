/*
 * Shows the current user's conversation list: it loads pages from Firestore through the
 * interactor, fills the view, and can start a live snapshot listener for conversations updated
 * after the first loaded one. Listener changes go through initUpdate. It removes conversations the
 * user cannot see and hands the others to executeUpdate, which prepares them and pushes them to
 * the view. Repeated non-forced changes to one conversation within 750 ms cancel each other, so
 * only the last is applied. Event-bus handlers open a conversation by id or by participant, or
 * drop the listener. createConversation finds or creates a conversation, rejoins the current user
 * and opens it through prepareConversation.
 */
package com.zalviren.carbon.view.home.pages.chatkit.conversation;

import androidx.annotation.Nullable;

import com.zalviren.carbon.model.chatkit.Conversation;
import com.zalviren.carbon.model.event.OpenConversationForIdEvent;
import com.zalviren.carbon.model.event.OpenConversationForParticipantIdEvent;
import com.zalviren.carbon.model.event.RemoveChangeListenerEvent;
import com.zalviren.carbon.provider.helper.ConversationOpener;
import com.zalviren.carbon.provider.helper.FirestoreHelper;
import com.zalviren.carbon.provider.helper.MessagesHelper;
import com.zalviren.carbon.provider.manager.firestore.FirestoreInteractor;
import com.zalviren.carbon.provider.manager.session.SessionManager;
import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener;
import com.zalviren.carbon.view.home.pages.chatkit.conversation.base.BaseConversationListToolbarPresenterImpl;
import com.google.common.eventbus.Subscribe;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.drarerex.frame.provider.helper.Logger;
import com.drarerex.frame.provider.utils.ListUtils;
import com.drarerex.frame.provider.utils.TextUtilsFrame;
import com.drarerex.frame.provider.widget.FrameSingleObserver;
import com.drarerex.frame.provider.widget.WorkerDisposableCompletableObserver;
import com.drarerex.frame.provider.widget.WorkerDisposableSingleObserver;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ConversationListToolbarPresenterImpl extends BaseConversationListToolbarPresenterImpl<ConversationListToolbarView> implements ConversationListToolbarPresenter {

    private final FirestoreInteractor firestoreInteractor;
    private final CarbonTelemetryListener telemetry;
    /**
     * Non-null only while the snapshot listener is registered; addConversationListener treats null
     * as "no listener yet", and removeListener resets it.
     */
    private ListenerRegistration listenerRegistration;
    /**
     * Holds the pending debounced update; created in attachView, replaced for a new conversation
     * id or a forced update, cleared for a repeated id, and nulled in detachView.
     */
    private CompositeDisposable updateConversationDisposable;
    /**
     * updatedAt of the first conversation of the last page loaded with addListener set; it is only
     * read for logging when the listener reports an addition.
     */
    private long lastMaxUpdatedAt;
    /**
     * Id whose update is pending in updateConversationDisposable; reset to empty by a forced
     * update, so the next non-forced change is treated as a new conversation.
     */
    private String lastUpdatedConversationId = "";

    public ConversationListToolbarPresenterImpl(FirestoreInteractor firestoreInteractor, CarbonTelemetryListener carbonTelemetryListener) {
        this.firestoreInteractor = firestoreInteractor;
        this.telemetry = carbonTelemetryListener;
    }

    @Override
    public void attachView(ConversationListToolbarView view, CompositeDisposable compositeDisposable) {
        super.attachView(view, compositeDisposable);

        // Creates the first update composite once the view is attached, so executeUpdate has
        // somewhere to put debounced work.
        createNextUpdateCompositeDisposable();
    }

    @Override
    public void fetchConversationList(final long maxUpdatedAt) {
        // Plain page load that never starts the live listener.
        fetchConversationList(maxUpdatedAt, false);
    }

    @Override
    public void fetchConversationList(final long maxUpdatedAt,
                                      final boolean addListener) {
        Logger.a(TAG, "fetchConversationList() called with: maxUpdatedAt = [" + maxUpdatedAt + "], addListener = [" + addListener + "]");
        addDisposable(executeConversationTask(maxUpdatedAt)
                .subscribeWith(new WorkerDisposableSingleObserver<List<Conversation>>(view, true) {
                    @Override
                    public void onSuccess(List<Conversation> conversations) {
                        super.onSuccess(conversations);
                        view.fillDialogList(conversations);

                        if (addListener) {
                            // Takes the first conversation's updatedAt as the listener bound when
                            // ListUtils.n passes, else 0; e.g. a first updatedAt of 1700 makes the
                            // listener watch only updated_at > 1700. The local shadows the field,
                            // hence the explicit outer assignment.
                            final long lastMaxUpdatedAt = ListUtils.n(conversations)
                                    ? conversations.get(0).getUpdatedAt() : 0;
                            ConversationListToolbarPresenterImpl.this.lastMaxUpdatedAt = lastMaxUpdatedAt;

                            // Only the first call registers a listener; later calls keep the bound
                            // from that first registration until removeListener runs.
                            addConversationListener(lastMaxUpdatedAt);
                        }
                    }
                }));
    }

    private synchronized void addConversationListener(final long updatedAt) {
        Logger.a(TAG, "addConversationListener() called with: updatedAt = [" + updatedAt + "]");

        if (listenerRegistration == null) {
            final String uid = SessionManager.getCurrentUser().getUid();
            // With no uid, nothing is registered and listenerRegistration stays null, so a later
            // call tries again.
            if (uid == null) {
                Logger.d(TAG, "addConversationListener: myself.getUid() is null");
                return;
            }

            // init listener to listen add/delete/update operations
            listenerRegistration = firestoreInteractor.getConversationsCollectionRef()
                    .orderBy("updated_at", Query.Direction.DESCENDING)
                    .whereArrayContains("member_uids", uid)
                    .whereGreaterThan("updated_at", updatedAt)
                    .addSnapshotListener((queryDocumentSnapshots, e) -> {
                        // The query returns conversations whose member_uids contain the uid and
                        // whose updated_at is strictly above the bound, newest first; Firestore
                        // requires the first orderBy to be on the inequality field.
                        Logger.a(TAG, "onEvent() called with: queryDocumentSnapshots = [" + queryDocumentSnapshots + "], e = [" + e + "]");

                        // An errored snapshot is skipped, but the registration stays set, so later
                        // calls attach nothing new.
                        if (e != null) {
                            Logger.e(TAG, "onEvent: ", e);
                            return;
                        }
                        // ADDED forces an immediate update with no delay, MODIFIED goes through
                        // the 750 ms debounce, and REMOVED deletes the row by document id.
                        FirestoreHelper.initDocumentChangeList(queryDocumentSnapshots, change -> {
                            final DocumentSnapshot documentSnapshot = change.getDocument();

                            switch (change.getType()) {
                                case ADDED:
                                    Logger.a(TAG, "onEvent: onDocumentChange: added lastMaxUpdatedAt: " + lastMaxUpdatedAt);
                                    initUpdate(FirestoreHelper.toObject(Conversation.class, documentSnapshot), true);
                                    break;
                                case MODIFIED:
                                    Logger.a(TAG, "onEvent: onDocumentChange: modified");
                                    initUpdate(FirestoreHelper.toObject(Conversation.class, documentSnapshot), false);
                                    break;
                                case REMOVED:
                                    Logger.a(TAG, "onEvent: onDocumentChange: removed");
                                    removeItemById(documentSnapshot.getId());
                                    break;
                            }
                        });
                    });
        }
    }

    private synchronized void addUpdateConversationDisposable(final Disposable updateConversationDisposable) {
        // Does nothing while the composite is null, i.e. after detachView, so late updates are
        // dropped.
        if (this.updateConversationDisposable != null) {
            this.updateConversationDisposable.add(updateConversationDisposable);
        }
    }

    private synchronized void clearUpdateConversationDisposable() {
        if (this.updateConversationDisposable != null) {
            this.updateConversationDisposable.clear();
        }
    }

    private synchronized void createNextUpdateCompositeDisposable() {
        // The previous composite is not cleared, so a pending update for another conversation
        // still runs; registering the new one with addDisposable ties it to the presenter's
        // disposables.
        updateConversationDisposable = new CompositeDisposable();
        addDisposable(updateConversationDisposable);
    }

    private Single<List<Conversation>> executeConversationTask(final long maxUpdatedAt) {
        // Passes the caller's maxUpdatedAt and getItemPerPage through; paging rules live in the
        // interactor.
        return firestoreInteractor.getConversationList(maxUpdatedAt, getItemPerPage());
    }

    private synchronized void executeSingleConversationUpdate(final Conversation inputConversation) {
        // Refetches the opened conversation and only updates the row when the unread count
        // dropped, e.g. 3 shown and 0 fetched updates it, while 3 and 3 do not.
        addDisposable(firestoreInteractor.getConversation(inputConversation.getId())
                .subscribeWith(new FrameSingleObserver<Conversation>() {
                    @Override
                    public void onSuccess(Conversation conversation) {
                        super.onSuccess(conversation);
                        // update only when the unread count has decreased
                        if (conversation.getUnreadCount() < inputConversation.getUnreadCount()) {
                            ConversationListToolbarPresenterImpl.this.initUpdate(conversation, false);
                        }
                    }
                }));
    }

    private synchronized void executeUpdate(final Conversation conversation, final boolean forceUpdate) {
        final String conversationId = conversation.getId();
        // The whole update is skipped when TextUtilsFrame.n fails for the id.
        if (TextUtilsFrame.n(conversationId)) {
            // Trace for non-forced changes A, A, B within 750 ms: the first A creates a composite
            // and schedules; the second A clears it, cancelling the first timer, and schedules
            // again; B creates a new composite and leaves A's second timer running, so A and B
            // each update once.
            if (forceUpdate) {
                lastUpdatedConversationId = "";
                createNextUpdateCompositeDisposable();
            } else if (!conversationId.equals(lastUpdatedConversationId)) {
                lastUpdatedConversationId = conversationId;
                // create next update disposable  when receiving update for new conversation
                createNextUpdateCompositeDisposable();
            } else {
                // removed update disposable when there are many updates for the same conversation
                clearUpdateConversationDisposable();
            }

            addUpdateConversationDisposable(
                    (forceUpdate ? Completable.complete() : Completable.timer(750, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()))
                            .andThen(firestoreInteractor.prepareConversation(conversation))
                            .subscribeWith(new FrameSingleObserver<Conversation>() {
                                @Override
                                public void onSuccess(Conversation preparedConversation) {
                                    super.onSuccess(preparedConversation);

                                    // The view receives the interactor's prepared copy, not the
                                    // raw snapshot object.
                                    view.handleItemUpdate(preparedConversation);
                                }
                            }));
        }
    }

    private void initUpdate(@Nullable final Conversation conversation, boolean forceUpdate) {
        if (conversation == null) {
            return;
        }

        // Visibility is checked against the current user's id, so a modification that hides a
        // conversation removes its row instead of updating it.
        if (conversation.isVisible(SessionManager.getCurrentUser().getId())) {
            executeUpdate(conversation, forceUpdate);
        } else {
            removeItemById(conversation.getId());
        }
    }

    private synchronized void removeItemById(final String freightId) {
        // Posts the removal through view.runOnMainThread, as it is called from snapshot callbacks
        // and from initUpdate.
        view.runOnMainThread(() -> view.removeItemById(freightId));
    }

    private void removeListener() {
        Logger.a(TAG, "removeListener() called");
        // The null check makes repeated calls do nothing; resetting to null lets a later fetch
        // with addListener register a new listener.
        if (listenerRegistration != null) {
            listenerRegistration.remove();
            listenerRegistration = null;
        }
    }

    @Override
    public void deleteConversation(Conversation conversation) {
        // On success, telemetry is recorded before the row is removed; on failure, the row is left
        // and the adapter is notified.
        addDisposable(firestoreInteractor.deleteConversation(conversation.getId())
                .subscribeWith(new WorkerDisposableCompletableObserver(view, true) {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        telemetry.trackConversationDelete(conversation);
                        view.removeItemById(conversation.getId());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.notifyAdapter();
                    }
                }));
    }

    @Override
    public void detachView(boolean retainInstance) {
        // The listener goes before super.detachView; nulling the composite afterwards makes
        // addUpdateConversationDisposable ignore any update still arriving.
        removeListener();

        super.detachView(retainInstance);

        updateConversationDisposable = null;
    }

    @Subscribe
    protected synchronized void handleOpenConversationForIdEvent(final OpenConversationForIdEvent openConversationForIdEvent) {
        Logger.a(TAG, "handle() called with: openConversationForIdEvent = [" + openConversationForIdEvent + "]");

        // Loads the conversation by id and hands it to view.onDialogClick once it arrives.
        addDisposable(firestoreInteractor.getConversation(openConversationForIdEvent.getConversationId())
                .subscribeWith(new WorkerDisposableSingleObserver<Conversation>(view, true) {
                    @Override
                    public void onSuccess(Conversation conversation) {
                        super.onSuccess(conversation);
                        view.onDialogClick(conversation);
                    }
                }));
    }

    @Subscribe
    protected synchronized void handleOpenConversationForParticipantId(
            final OpenConversationForParticipantIdEvent openConversationForIdEvent) {
        Logger.a(TAG, "handleOpenConversationForParticipantId() called with: openConversationForParticipantIdEvent = [" + openConversationForIdEvent + "]");

        // Wraps the single participant in an array and keeps the event's reason, unlike the public
        // overload, which always passes "SHOW".
        createConversation(new String[]{openConversationForIdEvent.getParticipantId()}, openConversationForIdEvent.getReason());
    }

    @Subscribe
    public synchronized void handleRemoveChangeListenerEvent(RemoveChangeListenerEvent removeChangeListenerEvent) {
        // Stops live updates; only a later fetchConversationList with addListener true starts them
        // again.
        removeListener();
    }

    @Override
    public void prepareConversation(Conversation conversation, String conversationOpenReason) {
        addDisposable(MessagesHelper.getConversationOpener(firestoreInteractor, conversation)
                .subscribeWith(new WorkerDisposableSingleObserver<ConversationOpener>(view, true) {
                    @Override
                    public void onSuccess(ConversationOpener conversationOpener) {
                        super.onSuccess(conversationOpener);
                        // After the view opens the conversation, executeSingleConversationUpdate
                        // refetches it so a lowered unread count reaches the row.
                        view.openConversation(conversation, conversationOpenReason, conversationOpener);

                        executeSingleConversationUpdate(conversation);
                    }
                })
        );
    }

    @Override
    public void updateChatUserOnlineStatus(boolean onlineStatus) {
        // Fire-and-forget: nothing is subscribed or added to the disposables here.
        firestoreInteractor.updateUserOnlineStatus(onlineStatus);
    }

    @Override
    public void createConversation(String[] participantIds) {
        createConversation(participantIds, "SHOW");
    }

    private void createConversation(String[] participantIds, String conversationOpenReason) {
        Logger.a(TAG, "createConversation() called with: participantIds = [" + Arrays.toString(participantIds) + "], conversationOpenReason = [" + conversationOpenReason + "]");

        // Reuses the first matching existing conversation when ListUtils.n passes, otherwise
        // creates one; either way the current user is rejoined before it is opened.
        addDisposable(firestoreInteractor.checkConversationExistsWithParticipants(participantIds)
                .flatMap(conversations -> ListUtils.n(conversations)
                        ? Single.just(conversations.get(0))
                        : firestoreInteractor.createConversation(participantIds))
                .flatMap(conversation -> firestoreInteractor.reJoinConversation(conversation, SessionManager.getCurrentUser().getId()))
                .subscribeWith(new WorkerDisposableSingleObserver<Conversation>(view, true) {
                    @Override
                    public void onSuccess(Conversation conversation) {
                        super.onSuccess(conversation);
                        // Start telemetry is recorded only when the rejoined conversation is still
                        // not visible to the current user id.
                        if (!conversation.isVisible(SessionManager.getCurrentUser().getId())) {
                            telemetry.trackConversationStart(conversation);
                        }
                        prepareConversation(conversation, conversationOpenReason);
                    }
                })
        );
    }
}
