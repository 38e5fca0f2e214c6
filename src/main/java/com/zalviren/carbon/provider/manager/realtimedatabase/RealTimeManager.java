/*
 * Streams change feeds from a Firebase Realtime Database node into local Realm data and the app's
 * event bus. addItemChangeListenersCompletable optionally waits a short random delay, resolves the
 * user's last-seen timestamp (a local Realm UserBoard, else the remote board node, else 0), then
 * prepareSubscription attaches child listeners to the set/all and set/single_item feeds, ordered
 * by last_updated_at and starting just past that timestamp. Each child callback parses the
 * snapshot into a RealTime object with Gson and hands an UpdateHolder to the QueueManager of its
 * class group. The holder's completables run the caller's getters, delete or reload Realm records,
 * post update events, and store the item's last_updated_at as the new board timestamp. Shared
 * static state holds one map of attached listeners per reference and one of queue managers per
 * group; the queue managers exist only after an instance is built with subscribeEvents set.
 */
package com.zalviren.carbon.provider.manager.realtimedatabase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalviren.carbon.R;
import com.zalviren.carbon.core.CarbonApp;
import com.zalviren.carbon.model.entity.Account;
import com.zalviren.carbon.model.entity.Announcement;
import com.zalviren.carbon.model.entity.Attendee;
import com.zalviren.carbon.model.entity.Banner;
import com.zalviren.carbon.model.entity.Comment;
import com.zalviren.carbon.model.entity.Component;
import com.zalviren.carbon.model.entity.Connection;
import com.zalviren.carbon.model.entity.Event;
import com.zalviren.carbon.model.entity.Item;
import com.zalviren.carbon.model.entity.LiveStream;
import com.zalviren.carbon.model.entity.LobbyBlock;
import com.zalviren.carbon.model.entity.Meeting;
import com.zalviren.carbon.model.entity.Poll;
import com.zalviren.carbon.model.entity.Post;
import com.zalviren.carbon.model.entity.Question;
import com.zalviren.carbon.model.entity.QuestionAndAnswer;
import com.zalviren.carbon.model.entity.Session;
import com.zalviren.carbon.model.entity.User;
import com.zalviren.carbon.model.entity.VideoRoom;
import com.zalviren.carbon.model.entity.realtime.PostComment;
import com.zalviren.carbon.model.entity.realtime.PostLike;
import com.zalviren.carbon.model.entity.realtime.RealTime;
import com.zalviren.carbon.model.entity.realtime.SessionDetailRealtime;
import com.zalviren.carbon.model.entity.realtime.SessionJoin;
import com.zalviren.carbon.model.entity.realtime.SessionRating;
import com.zalviren.carbon.model.entity.realtime.UpdateHolder;
import com.zalviren.carbon.model.entity.realtime.UserBoard;
import com.zalviren.carbon.model.event.ClearSessionEvent;
import com.zalviren.carbon.model.event.RemoveChangeListenerEvent;
import com.zalviren.carbon.model.event.UpdateAnnouncementEvent;
import com.zalviren.carbon.model.event.UpdateAttendeeEvent;
import com.zalviren.carbon.model.event.UpdateCommentEvent;
import com.zalviren.carbon.model.event.UpdateComponentEvent;
import com.zalviren.carbon.model.event.UpdateConnectionEvent;
import com.zalviren.carbon.model.event.UpdateListItemEvent;
import com.zalviren.carbon.model.event.UpdateLiveStreamEvent;
import com.zalviren.carbon.model.event.UpdateMeetingEvent;
import com.zalviren.carbon.model.event.UpdatePollEvent;
import com.zalviren.carbon.model.event.UpdatePostItemEvent;
import com.zalviren.carbon.model.event.UpdateQuestionEvent;
import com.zalviren.carbon.model.event.UpdateSessionEvent;
import com.zalviren.carbon.model.event.UpdateVideoRoomEvent;
import com.zalviren.carbon.provider.helper.ChatHelper;
import com.zalviren.carbon.provider.helper.ComponentHelper;
import com.zalviren.carbon.provider.helper.LobbyHelper;
import com.zalviren.carbon.provider.helper.ReminderHelper;
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl;
import com.zalviren.carbon.provider.manager.realtimedatabase.queue.QueueManager;
import com.zalviren.carbon.provider.network.interactor.event.EventInteractorImpl;
import com.zalviren.carbon.provider.widget.CarbonChildEventListener;
import com.google.common.eventbus.Subscribe;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.drarerex.frame.provider.event.EventBusManager;
import com.drarerex.frame.provider.helper.BreadcrumbHelper;
import com.drarerex.frame.provider.helper.Logger;
import com.drarerex.frame.provider.helper.ResourceHelper;
import com.drarerex.frame.provider.network.error.exception.NoContentException;
import com.drarerex.frame.provider.utils.TextUtilsFrame;
import com.drarerex.frame.provider.widget.OnAsyncGetter;
import com.drarerex.frame.view.base.BasePresenterImpl;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableEmitter;
import io.reactivex.rxjava3.core.CompletableOnSubscribe;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.observers.DisposableCompletableObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmModel;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class RealTimeManager {
    /**
     * Shared by every call of getRandomTimerCompletable to pick the start delay of non-prioritized
     * subscriptions.
     */
    protected static final Random random = new SecureRandom(); // cryptographically strong generator
    protected static final String TAG = RealTimeManager.class.getSimpleName();
    /**
     * Tracks each reference that has a listener attached through prepareSubscription, so the
     * removeChildEventReference methods can detach it later; it is static, so entries from every
     * instance land here.
     */
    private static final HashMap<DatabaseReference, CarbonChildEventListener> realTimeListenerHashMap = new HashMap<>();
    private static final EventBusManager EVENT_BUS_MANAGER = BasePresenterImpl.getEventBusManager();
    /**
     * Holds one QueueManager per group key (Session, Post, User, Event, Question, Poll), filled by
     * initQueueManager; getQueueManager folds every other class into one of these keys. While the
     * map is empty, addUpdateQueue logs and returns a completed Completable, so no update is
     * applied.
     */
    private static final HashMap<Class<?>, QueueManager> QUEUE_MANAGER_MAP = new HashMap<>();
    /**
     * Upper bound for nextInt when prioritizeHigher is true: the delay is 300 + 0..299, which
     * gives 300 to 599 ms.
     */
    protected static final int MAX_RANDOM_SEC_BOUND_HIGH = 300;
    /**
     * Upper bound when prioritizeHigher is false: 300 + 0..99, which gives 300 to 399 ms.
     */
    protected static final int MAX_RANDOM_SEC_BOUND_LOW = 100;
    /**
     * Base added to every random delay; it is the same 300 as the high bound, and
     * getRandomTimerCompletable applies it in milliseconds.
     */
    protected static final int MIN_RANDOM_SEC_BOUND = MAX_RANDOM_SEC_BOUND_HIGH;
    /**
     * Used only as the timeout of the remote board read in getUserBoard; when it runs out, the
     * read falls back to 0.
     */
    protected static final int RETRY_DELAY = 3;  // in seconds
    /**
     * Root reference named by the realtime_database_ref string resource; this class only hands it
     * out through getDatabaseReference.
     */
    private final DatabaseReference databaseRef;

    /**
     * Builds the root reference only; no queue managers are created and nothing is passed to the
     * event bus.
     */
    public RealTimeManager() {
        this(false);
    }

    /**
     * With subscribeEvents set, every construction puts new QueueManager objects in place of those
     * already in the shared static map.
     */
    public RealTimeManager(boolean subscribeEvents) {
        databaseRef = FirebaseDatabase.getInstance().getReference(ResourceHelper.t(R.string.realtime_database_ref));
        if (subscribeEvents) {
            // The queue managers are created before this instance is passed to
            // EVENT_BUS_MANAGER.b.
            initQueueManager();
            EVENT_BUS_MANAGER.b(this);
        }
    }

    /**
     * Uses RealTime itself as the parse class and sets updateComponent to true.
     */
    public static synchronized <T extends RealmModel>  Completable addItemChangeListenersCompletable(
            final DatabaseReference databaseRef, final Class<T> inputClass, final OnAsyncGetter<Completable, RealTime> all,
            final OnAsyncGetter<Completable, RealTime> single, final long userId, final boolean notFireEventAtFirst) {
        return addItemChangeListenersCompletable(databaseRef, inputClass, RealTime.class, all, single, userId,
                true, notFireEventAtFirst);
    }

    /**
     * Same as the main overload with updateComponent set to true.
     */
    public static synchronized <T extends RealmModel, RealTimeT extends RealTime>  Completable
    addItemChangeListenersCompletable(final DatabaseReference databaseRef, final Class<T> inputClass, final Class<RealTimeT> realTimeClass,
                                      final OnAsyncGetter<Completable, RealTimeT> all, final OnAsyncGetter<Completable, RealTimeT> single,
                                      final long userId, final boolean notFireEventAtFirst) {
        return addItemChangeListenersCompletable(databaseRef, inputClass, realTimeClass, all, single,
                userId, true, notFireEventAtFirst);
    }

    /**
     * The Completable finishes once both listener attachments are submitted, not when data
     * arrives. The board timestamp is looked up under databaseRef while the feeds live under
     * databaseRef/set. Later, sendSuccessfulResultLocal climbs three levels from a child such as
     * X/set/all/55 back to X, so the write and the read use the same X/board/<userId> node.
     */
    public static synchronized <T extends RealmModel, RealTimeT extends RealTime> Completable
    addItemChangeListenersCompletable(final DatabaseReference databaseRef, final Class<T> inputClass, final Class<RealTimeT> realTimeClass,
                                      final OnAsyncGetter<Completable, RealTimeT> all, final OnAsyncGetter<Completable, RealTimeT> single,
                                      final long userId, final boolean updateComponent, final boolean notFireEventAtFirst) {
        // Both feeds, all and single_item, are children of this node; prepareSubscription adds
        // those names.
        final DatabaseReference setRef = databaseRef.child("set");
        // Prioritized classes start at once; the others first wait 300 to 599 ms. The resolved
        // timestamp then becomes lastUpdatedAtFirst, the lower bound of both queries.
        return (isPrioritized(inputClass) ? Completable.complete() : getRandomTimerCompletable())
                .andThen(getUserBoardFromLocal(databaseRef, userId))
                .flatMapCompletable(timestamp -> prepareSubscription(setRef, inputClass, realTimeClass, all, single, userId, updateComponent, notFireEventAtFirst, timestamp))
                .subscribeOn(Schedulers.computation()).observeOn(Schedulers.computation());
    }

    /**
     * Defaults to the wider 300 to 599 ms range.
     */
    public static synchronized Completable getRandomTimerCompletable() {
        return getRandomTimerCompletable(true);
    }

    public static synchronized Completable getRandomTimerCompletable(boolean prioritizeHigher) {
        int maxBound = prioritizeHigher ? MAX_RANDOM_SEC_BOUND_HIGH : MAX_RANDOM_SEC_BOUND_LOW;
        // Worked case: if nextInt(300) returns 42, the timer fires after 342 ms on the computation
        // scheduler.
        return Completable.timer(MIN_RANDOM_SEC_BOUND + random.nextInt(maxBound), TimeUnit.MILLISECONDS, Schedulers.computation());
    }

    /**
     * Detaches the listener of this exact reference only, if one is tracked.
     */
    public static synchronized void removeChildEventReference(DatabaseReference databaseReference) {
        removeChildEventReference(databaseReference, false);
    }

    /**
     * With removeChildren, every tracked reference whose string form contains the string form of
     * ref is detached, ref itself included, so one parent path clears all listeners below it.
     */
    public static synchronized void removeChildEventReference(DatabaseReference ref, boolean removeChildren) {
        if (removeChildren) {
            String parentRef = ref.toString();
            // The loop iterates a copy because each recursive call removes entries from the map;
            // iterating the live keySet while it changes would throw
            // ConcurrentModificationException.
            Set<DatabaseReference> dbRefSet = new HashSet<>(realTimeListenerHashMap.keySet());
            for (DatabaseReference databaseReference : dbRefSet) {
                String eventsRef = databaseReference.toString();
                if (eventsRef.contains(parentRef)) {
                    removeChildEventReference(databaseReference);
                }
            }
        }
        else {
            HashMap<DatabaseReference, CarbonChildEventListener> hashMap = realTimeListenerHashMap;
            // An untracked reference is simply ignored.
            CarbonChildEventListener childEventListener = hashMap.get(ref);
            if (childEventListener != null) {
                try {
                    // The map entry is removed only after detaching succeeds; if
                    // removeEventListener throws, the entry stays and the error is logged.
                    ref.removeEventListener(childEventListener);
                    hashMap.remove(ref);
                } catch (Exception e) {
                    Logger.e(TAG, "removeChildEventReference: ", e);
                }
            }
        }
    }

    public static synchronized void removeChildEventReferences() {
        // Copies the keys for the same reason as above: removeChildEventReference deletes from the
        // map during the loop.
        Set<DatabaseReference> dbRefSet = new HashSet<>(realTimeListenerHashMap.keySet());
        for (DatabaseReference reference : dbRefSet) {
            removeChildEventReference(reference);
        }
    }

    /**
     * Detaches listeners of one channel under both trees. The second pattern is needed because
     * "event_dependent/7" does not contain the text "event/7", so the first check alone would miss
     * it.
     */
    public static synchronized void removeChildEventReferences(long currentChannelId) {
        String eventsRef = "event/" + currentChannelId;
        String eventsDependentRef = "event_dependent/" + currentChannelId;
        Set<DatabaseReference> dbRefSet = new HashSet<>(realTimeListenerHashMap.keySet());
        for (DatabaseReference reference : dbRefSet) {
            String parentRef = reference.toString();
            if(parentRef.contains(eventsRef) || parentRef.contains(eventsDependentRef)) {
                removeChildEventReference(reference);
            }
        }
    }

    /**
     * Like removeChildEventReferences(long) but leaves listeners under event/<id> attached.
     */
    public static synchronized void removeChildEventDependentReferences(long currentChannelId) {
        String eventsDependentRef = "event_dependent/" + currentChannelId;
        Set<DatabaseReference> dbRefSet = new HashSet<>(realTimeListenerHashMap.keySet());
        for (DatabaseReference reference : dbRefSet) {
            String parentRef = reference.toString();
            if(parentRef.contains(eventsDependentRef)) {
                removeChildEventReference(reference);
            }
        }
    }

    /**
     * Only records the pair and does not attach anything; prepareSubscription calls this just
     * before it adds the listener to the query.
     */
    public static synchronized void addChildEventReference(DatabaseReference dbRef, CarbonChildEventListener dbChildEventlistener) {
        realTimeListenerHashMap.put(dbRef, dbChildEventlistener);
    }

    /**
     * updateType is 3 when called from onChildSingle and 4 from onChildAll. The returned
     * Completable comes from the QueueManager, and subscribing to it is what gets the holder's
     * work run in that manager's order.
     */
    private static synchronized Completable addUpdateQueue(Class<?> inputClass, Class<?> realTimeClass, RealTime realTime,
                                                           int updateType, Completable singleCompletable, Completable allCompletable) {
        QueueManager queueManager = getQueueManager(inputClass, realTimeClass);
        if (queueManager != null) {
            return queueManager.addUpdateQueue(new UpdateHolder(inputClass, realTime, updateType, singleCompletable, allCompletable));
        }
        else {
            Logger.e(TAG, "addUpdateQueue: queueManager is null", new NullPointerException());
            return Completable.complete();
        }
    }

    /**
     * Keeps the subscription of one child callback with its group's manager; with no manager, the
     * disposable is only logged about and is held nowhere.
     */
    private static synchronized void addUpdateDisposable(Disposable disposable, Class<?> inputClass, Class<?> realTimeClass) {
        QueueManager queueManager = getQueueManager(inputClass, realTimeClass);
        if (queueManager != null) {
            queueManager.addUpdateDisposable(disposable);
        }
        else {
            Logger.e(TAG, "addUpdateDisposable: queueManager is null", new NullPointerException());
        }
    }

    /**
     * If parsing fails, getObject emits a NullPointerException, which ends in onError below, so
     * nothing is queued for that child. The single completable runs updateSingle (delete or
     * reload) and then sendSuccessfulResultLocal; the all completable exists only when an all
     * getter was given. Both end by writing the board timestamp.
     */
    static synchronized <T extends RealmModel, RealTimeT extends RealTime> void onChildSingle(@NonNull final DataSnapshot dataSnapshot, String previousChildName,
                                                                                              final Class<T> inputClass, final Class<RealTimeT> realTimeClass,
                                                                                              final OnAsyncGetter<Completable, RealTimeT> all,
                                                                                              final OnAsyncGetter<Completable, RealTimeT> single,
                                                                                              final long userId, final boolean updateComponent,
                                                                                              final boolean[] notFireEventAtFirst, long lastUpdatedAtFirst) {
        addUpdateDisposable(getObject(dataSnapshot, realTimeClass).flatMapCompletable(realTime -> {
            // The flag check and clear run on computation threads. Holding the class lock means
            // only one callback of a listener can see true, and the queue add happens under the
            // same lock.
            synchronized (RealTimeManager.class) {
                // The first time childEventListener/listenerForSingleValueEvent both register to the database, realtime objects will be loaded from the database and return those items one by one.
                // So we need check the first time to know that the method just returns data, not an update from the database.
                boolean firstTime = notFireEventAtFirst[0];
                if (firstTime) {
                    notFireEventAtFirst[0] = false;
                }
                // The component event is held back for the callback that consumed the first-time
                // flag; its Realm work and board write still run.
                return addUpdateQueue(inputClass, realTimeClass, realTime, 3,
                        updateSingle(realTime, inputClass, single)
                                .concatWith(sendSuccessfulResultLocal(updateComponent && !firstTime, realTime, dataSnapshot, userId)),
                        all != null ? updateAll(realTime, all)
                                .concatWith(sendSuccessfulResultLocal(updateComponent && !firstTime, realTime, dataSnapshot, userId)) : null);
            }
        }).subscribeOn(Schedulers.computation()).observeOn(Schedulers.computation())
                .subscribeWith(new DisposableCompletableObserver() {
                    @Override
                    public void onComplete() {
                        // do nothing because result already send to eventBus if successful
                    }

                    // Covers parse failures and any error from the queued completables.
                    @Override
                    public void onError(Throwable throwable) {
                        Logger.e(TAG, "onChildChanged single onError: inputClass: " + inputClass + " realTimeClass: " + realTimeClass,
                                throwable);
                    }
                }), inputClass, realTimeClass);
    }

    /**
     * Only registered when an all getter exists, so all is non-null here; the single slot of the
     * holder is left null and the type is 4.
     */
    static synchronized <T extends RealmModel, RealTimeT extends RealTime> void onChildAll(@NonNull final DataSnapshot dataSnapshot, String previousChildName,
                                                                                           final Class<T> inputClass, final Class<RealTimeT> realTimeClass,
                                                                                           final OnAsyncGetter<Completable, RealTimeT> all,
                                                                                           final OnAsyncGetter<Completable, RealTimeT> single,
                                                                                           final long userId, final boolean updateComponent,
                                                                                           final boolean[] notFireEventAtFirst, long lastUpdatedAtFirst) {
        addUpdateDisposable(getObject(dataSnapshot, realTimeClass).flatMapCompletable(realTime -> {
            synchronized (RealTimeManager.class) {
                // The first time childEventListener/listenerForSingleValueEvent both register to the database, realtime objects will be loaded from the database and return those items one by one.
                // So we need check the first time to know that the method just returns data, not an update from the database.
                boolean firstTime = notFireEventAtFirst[0];
                if (firstTime) {
                    notFireEventAtFirst[0] = false;
                }
                // The board timestamp is written even when updateComponent is false; only the
                // component event depends on it.
                return addUpdateQueue(inputClass, realTimeClass, realTime, 4,
                        null,
                        updateAll(realTime, all)
                                .concatWith(sendSuccessfulResultLocal(updateComponent && !firstTime, realTime, dataSnapshot, userId)));
            }
        }).subscribeOn(Schedulers.computation()).observeOn(Schedulers.computation())
                .subscribeWith(new DisposableCompletableObserver() {
                    @Override
                    public void onComplete() {
                        // do nothing, result already send to eventBus if successful
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Logger.e(TAG, "onChildChanged all onError: inputClass: " + inputClass + " realTimeClass: " + realTimeClass,
                                throwable);
                    }
                }), inputClass, realTimeClass);
    }

    /**
     * ref is the set node. Each feed listener gets its own first-time flag, so the all and
     * single_item feeds each hold back one component event. The query bound is one past the stored
     * timestamp: with a board value of 1000, only children with last_updated_at of 1001 or more
     * are delivered. With both getters null, nothing is attached and the Completable just
     * completes.
     */
    private static synchronized <T extends RealmModel, RealTimeT extends RealTime>
    Completable prepareSubscription(final DatabaseReference ref, final Class<T> inputClass,
                                    final Class<RealTimeT> realTimeClass, final OnAsyncGetter<Completable, RealTimeT> all,
                                    final OnAsyncGetter<Completable, RealTimeT> single, final long userId, final boolean updateComponent,
                                    final boolean notFireEventAtFirst, final long lastUpdatedAtFirst) {
        return Completable.create(new CompletableOnSubscribe() {
            private final String className = TAG;

            @Override
            public void subscribe(CompletableEmitter emitter) throws Exception {
                Logger.a(className, "prepareSubscription: lastMillis: " + lastUpdatedAtFirst + " inputClass: " + inputClass + " realTimeClass: " + realTimeClass);
                // A single-thread pool runs the two attachments one after the other in submission
                // order, away from the thread that subscribed.
                ExecutorService executor = Executors.newFixedThreadPool(1);
                if (all != null) {
                    DatabaseReference allDatabaseRef = ref.child("all");
                    CarbonChildEventListener allChildEventListener = new CarbonChildEventListener(className) {
                        // A one-element array so onChildAll can clear the flag through the shared
                        // reference when the first child arrives.
                        private final boolean[] internalNotFireEventAtFirst = {notFireEventAtFirst};

                        @Override
                        public void onChildAdded(@NonNull DataSnapshot dataSnapshot, String previousChildName) {
                            super.onChildAdded(dataSnapshot, previousChildName);
                            executeRunnable(() -> onChildAll(dataSnapshot, previousChildName, inputClass, realTimeClass, all, single,
                                    userId, updateComponent, internalNotFireEventAtFirst, lastUpdatedAtFirst));
                        }

                        @Override
                        public void onChildChanged(@NonNull DataSnapshot dataSnapshot, String previousChildName) {
                            super.onChildChanged(dataSnapshot, previousChildName);
                            executeRunnable(() -> onChildAll(dataSnapshot, previousChildName, inputClass, realTimeClass, all, single,
                                    userId, updateComponent, internalNotFireEventAtFirst, lastUpdatedAtFirst));
                        }
                    };
                    executor.submit(() -> {
                        try {
                            // The map entry exists before the listener is attached, so
                            // removeChildEventReference can find it as soon as the attach call
                            // returns.
                            addChildEventReference(allDatabaseRef, allChildEventListener);
                            // When the listener is attached, existing children past the bound
                            // arrive through onChildAdded one by one; later edits arrive through
                            // onChildChanged, and both lead to the same handling.
                            allDatabaseRef.orderByChild("last_updated_at").startAt(lastUpdatedAtFirst + 1d).addChildEventListener(allChildEventListener);
                        } catch (Exception e) {
                            Logger.e(TAG, "prepareSubscription subscribe: executor submit all", e);
                        }
                    });
                }
                if (single != null) {
                    DatabaseReference singleItemDatabaseRef = ref.child("single_item");
                    CarbonChildEventListener singleItemChildEventListener = new CarbonChildEventListener(className) {
                        // Independent of the all listener's flag.
                        private final boolean[] internalNotFireEventAtFirst = {notFireEventAtFirst};

                        @Override
                        public void onChildAdded(@NonNull DataSnapshot dataSnapshot, String previousChildName) {
                            super.onChildAdded(dataSnapshot, previousChildName);
                            executeRunnable(() -> onChildSingle(dataSnapshot, previousChildName, inputClass, realTimeClass, all, single,
                                    userId, updateComponent, internalNotFireEventAtFirst, lastUpdatedAtFirst));
                        }

                        @Override
                        public void onChildChanged(@NonNull DataSnapshot dataSnapshot, String previousChildName) {
                            super.onChildChanged(dataSnapshot, previousChildName);
                            executeRunnable(() -> onChildSingle(dataSnapshot, previousChildName, inputClass, realTimeClass, all, single,
                                    userId, updateComponent, internalNotFireEventAtFirst, lastUpdatedAtFirst));
                        }
                    };
                    executor.submit(() -> {
                        try {
                            addChildEventReference(singleItemDatabaseRef, singleItemChildEventListener);
                            // Same bound as the all feed, so both feeds resume from the one board
                            // timestamp.
                            singleItemDatabaseRef.orderByChild("last_updated_at").startAt(lastUpdatedAtFirst + 1d).addChildEventListener(singleItemChildEventListener);
                        } catch (Exception e) {
                            Logger.e(TAG, "prepareSubscription subscribe: executor submit all", e);
                        }
                    });
                }

                // shutdown lets the submitted tasks finish and then ends the pool's thread; it
                // does not wait for them.
                executor.shutdown();
                // Completes right after submitting, so callers may see completion before either
                // listener is attached.
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(Schedulers.newThread());
    }

    /**
     * A null realTime only completes. Otherwise the item's last_updated_at is stored for the root
     * three levels up. For the event: if that root's key is "component", the item id is the
     * component id and the event is sent whenever the id is positive. Otherwise the item's
     * componentId is used and the event is sent only when isNotifyUser is true; for example,
     * componentId 0 sends nothing.
     */
    private static synchronized Completable sendSuccessfulResultLocal(boolean updateComponent, RealTime realTime,
                                                                      DataSnapshot dataSnapshot, long userId) {
        return Completable.create(emitter -> {
            if (realTime != null) {
                long lastUpdatedAt = realTime.getLastUpdatedAt();
                final DatabaseReference parentRef = getParentDatabaseReference(dataSnapshot);
                if (parentRef != null) {
                    RealTimeManager.setUserBoardToLocal(parentRef, lastUpdatedAt, userId);
                    if (updateComponent) {
                        final String tag = parentRef.getKey();
                        if (tag != null) {
                            // Worked case: a child at .../component/set/single_item/55 gives the
                            // root .../component, whose key is "component", so componentId is the
                            // item id 55.
                            final boolean isComponentTag = tag.equals("component");
                            long componentId = isComponentTag ? realTime.getId() : realTime.getComponentId();
                            if (componentId > 0 && (isComponentTag || realTime.isNotifyUser())) {
                                // The Realm instance is opened and closed within this emitter; if
                                // no component with that id is stored, no event is posted.
                                try (Realm realm = Realm.getDefaultInstance()) {
                                    Component component = ComponentHelper.getComponent(realm, componentId);
                                    if (component != null) {
                                        // The second argument is true only for a component-feed
                                        // item of type 2, the same type that updateSingle treats
                                        // as a deletion.
                                        BasePresenterImpl.getEventBusManager().a(new UpdateComponentEvent(component,
                                                isComponentTag && realTime.getType() == 2, realTime.isNotifyUser()));
                                    }
                                }
                            }
                        }
                    }
                }
            }
            emitter.onComplete();
        });
    }

    @Nullable
    private static synchronized QueueManager getQueueManager(Class<?> inputClass, Class<?> realTimeClass) {
        QueueManager queueManager;
        if (realTimeClass == SessionJoin.class || realTimeClass == SessionRating.class || realTimeClass == SessionDetailRealtime.class || inputClass == Session.class) {
            queueManager = QUEUE_MANAGER_MAP.get(Session.class);
        }
        else if (realTimeClass == PostLike.class || realTimeClass == PostComment.class || inputClass == Post.class || inputClass == Comment.class) {
            queueManager = QUEUE_MANAGER_MAP.get(Post.class);
        }
        else if (inputClass == Connection.class || inputClass == Attendee.class || inputClass == Meeting.class || inputClass == Account.class || inputClass == User.class) {
            queueManager = QUEUE_MANAGER_MAP.get(User.class);
        }
        else if (inputClass == Question.class || inputClass == QuestionAndAnswer.class) {
            queueManager = QUEUE_MANAGER_MAP.get(Question.class);
        }
        else if (inputClass == Poll.class) {
            queueManager = QUEUE_MANAGER_MAP.get(Poll.class);
        }
        else {
            queueManager = QUEUE_MANAGER_MAP.get(Event.class);
        }
        return queueManager;
    }

    private synchronized void initQueueManager() {
        // The static map is also guarded by the static synchronized methods, which lock the class
        // object; the instance lock alone would not exclude them, so the class lock is taken here
        // too.
        synchronized (RealTimeManager.class) {
            QUEUE_MANAGER_MAP.put(Session.class, new QueueManager(true, true));
            QUEUE_MANAGER_MAP.put(Post.class, new QueueManager(true, true));
            QUEUE_MANAGER_MAP.put(User.class, new QueueManager(true, true));
            QUEUE_MANAGER_MAP.put(Event.class, new QueueManager(true, true));
            QUEUE_MANAGER_MAP.put(Question.class, new QueueManager(true, true));
            QUEUE_MANAGER_MAP.put(Poll.class, new QueueManager(true, true));
        }
    }

    /**
     * For type 2 changes. Component removal goes through
     * EventInteractorImpl.removeComponentWithItsMembersGlobal instead of the per-class branch. For
     * other classes the stored record is looked up before the deletion runs, and the event carries
     * it, or an object holding only the id if none was found (VideoRoom also gets the
     * componentId). Connection posts only when a record was found, with pending and friend
     * cleared. LobbyBlock only deletes block contents, and classes not listed are deleted without
     * an event.
     */
    private static synchronized <T extends RealmModel, RealTimeT extends RealTime>
    Completable deleteActionTask(final RealTimeT realTime, final Class<T> inputClass) {
        return Single.fromCallable(() -> inputClass == Component.class)
                .flatMapCompletable(isComponent -> {
                    final long removedId = realTime.getId();
                    final long componentId = realTime.getComponentId();
                    final EventBusManager eventBusManager = BasePresenterImpl.getEventBusManager();
                    try (Realm realm = Realm.getDefaultInstance()) {
                        // The Realm instance closes when this lambda returns, before the
                        // Completable built below is subscribed; the deletion itself goes through
                        // RealmInteractorImpl.deleteFromRealmById, which is not given this
                        // instance.
                        final RealmModel removedModel = RealmInteractorImpl.getAndCopyFromRealmById(realm, inputClass, removedId);
                        if (isComponent) {
                            return EventInteractorImpl.removeComponentWithItsMembersGlobal(removedId);
                        } else {
                            return Completable.create(emitter -> {
                                RealmInteractorImpl.deleteFromRealmById(inputClass, removedId);
                                if (inputClass == Post.class) {
                                    eventBusManager.a(new UpdatePostItemEvent(removedModel != null ? (Post) removedModel : new Post(removedId), true));
                                } else if (inputClass == Item.class) {
                                    Item item = removedModel != null ? (Item) removedModel : new Item(removedId);
                                    LobbyHelper.deleteMiniSpeakerOfItem(item);
                                    eventBusManager.a(new UpdateListItemEvent(item, true));
                                } else if (inputClass == Session.class) {
                                    Session session = removedModel != null ? (Session) removedModel : new Session(removedId);
                                    // The reminder tied to the session id is removed together with
                                    // the session.
                                    ReminderHelper.deleteReminder(session.getId(), null, null);
                                    eventBusManager.a(new UpdateSessionEvent(session, true));
                                } else if (inputClass == Announcement.class) {
                                    eventBusManager.a(new UpdateAnnouncementEvent(removedModel != null ? (Announcement) removedModel : new Announcement(removedId), true));
                                } else if (inputClass == Attendee.class) {
                                    eventBusManager.a(new UpdateAttendeeEvent(removedModel != null ? (Attendee) removedModel : new Attendee(removedId), true));
                                } else if (inputClass == Meeting.class) {
                                    eventBusManager.a(new UpdateMeetingEvent(removedModel != null ? (Meeting) removedModel : new Meeting(removedId), true));
                                } else if (inputClass == Connection.class) {
                                    if (removedModel != null) {
                                        Connection connection = (Connection) removedModel;
                                        connection.setPending(false);
                                        connection.setFriend(false);
                                        eventBusManager.a(new UpdateConnectionEvent(connection, true));
                                    }
                                } else if (inputClass == LiveStream.class) {
                                    eventBusManager.a(new UpdateLiveStreamEvent(removedModel != null ? (LiveStream) removedModel : new LiveStream(removedId), true));
                                } else if (inputClass == Question.class) {
                                    eventBusManager.a(new UpdateQuestionEvent(removedModel != null ? (Question) removedModel : new Question(removedId), true));
                                } else if (inputClass == Poll.class) {
                                    eventBusManager.a(new UpdatePollEvent(removedModel != null ? (Poll) removedModel : new Poll(removedId), true));
                                } else if (inputClass == VideoRoom.class) {
                                    eventBusManager.a(new UpdateVideoRoomEvent(removedModel != null ? (VideoRoom) removedModel : new VideoRoom(removedId, componentId), true));
                                } else if (inputClass == Comment.class) {
                                    eventBusManager.a(new UpdateCommentEvent(removedModel != null ? (Comment) removedModel : new Comment(removedId), true));
                                } else if (inputClass == LobbyBlock.class) {
                                    LobbyHelper.deleteBlockContents(removedId);
                                }
                                emitter.onComplete();
                            });
                        }
                    }
                }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * updateSingle passes the single getter into the all parameter. The getter runs first, and
     * only then is the record read back by id, so the event carries whatever the getter stored.
     * Only Post, Item, Session, Announcement, Attendee, Meeting and LiveStream post events here,
     * and no event goes out when the id is not found.
     */
    private static synchronized <T extends RealmModel, RealTimeT extends RealTime>
    Completable updateActionTask(final RealTimeT realTime, final Class<T> inputClass, final OnAsyncGetter<Completable, RealTimeT> all) {
        return logRealtimeObject(realTime).concatWith(all.onGet(realTime)).andThen(Completable.create(emitter -> {
            final long removedId = realTime.getId();
            final boolean notifyUser = realTime.isNotifyUser();
            try (Realm realm = Realm.getDefaultInstance()) {
                if (inputClass == Post.class) {
                    final Post removedModel = RealmInteractorImpl.getAndCopyFromRealmById(realm, Post.class, removedId);
                    if (removedModel != null)
                        BasePresenterImpl.getEventBusManager().a(new UpdatePostItemEvent(removedModel));
                } else if (inputClass == Item.class) {
                    final Item removedModel = RealmInteractorImpl.getAndCopyFromRealmById(realm, Item.class, removedId);
                    if (removedModel != null)
                        BasePresenterImpl.getEventBusManager().a(new UpdateListItemEvent(removedModel));
                } else if (inputClass == Session.class) {
                    final Session removedModel = RealmInteractorImpl.getAndCopyFromRealmById(realm, Session.class, removedId);
                    // Only the session event forwards the notifyUser flag of the change.
                    if (removedModel != null)
                        BasePresenterImpl.getEventBusManager().a(new UpdateSessionEvent(removedModel, false, notifyUser));
                } else if (inputClass == Announcement.class) {
                    final Announcement removedModel = RealmInteractorImpl.getAndCopyFromRealmById(realm, Announcement.class, removedId);
                    if (removedModel != null)
                        BasePresenterImpl.getEventBusManager().a(new UpdateAnnouncementEvent(removedModel));
                } else if (inputClass == Attendee.class) {
                    final Attendee removedModel = RealmInteractorImpl.getAndCopyFromRealmById(realm, Attendee.class, removedId);
                    if (removedModel != null)
                        BasePresenterImpl.getEventBusManager().a(new UpdateAttendeeEvent(removedModel));
                } else if (inputClass == Meeting.class) {
                    final Meeting removedModel = RealmInteractorImpl.getAndCopyFromRealmById(realm, Meeting.class, removedId);
                    if (removedModel != null)
                        BasePresenterImpl.getEventBusManager().a(new UpdateMeetingEvent(removedModel));
                } else if (inputClass == LiveStream.class) {
                    final LiveStream removedModel = RealmInteractorImpl.getAndCopyFromRealmById(realm, LiveStream.class, removedId);
                    if (removedModel != null)
                        BasePresenterImpl.getEventBusManager().a(new UpdateLiveStreamEvent(removedModel));
                }
            }
            emitter.onComplete();
        }));
    }

    /**
     * A null realTime completes without calling the getter; logRealtimeObject completes at once,
     * so the result is the getter's own Completable.
     */
    private static synchronized <RealTimeT extends RealTime>
    Completable updateAll(final RealTimeT realTime, final OnAsyncGetter<Completable, RealTimeT> all) {
        return realTime != null ? logRealtimeObject(realTime).concatWith(all.onGet(realTime)) : Completable.complete();
    }

    /**
     * Type 2 selects deletion; any other type reloads through the single getter; null does
     * nothing.
     */
    private static synchronized <T extends RealmModel, RealTimeT extends RealTime>
    Completable updateSingle(final RealTimeT realTime, final Class<T> inputClass, final OnAsyncGetter<Completable, RealTimeT> single) {
        return realTime != null ? realTime.getType() == 2 ? deleteActionTask(realTime, inputClass) : updateActionTask(realTime, inputClass, single) : Completable.complete();
    }

    /**
     * These classes skip the random start delay in addItemChangeListenersCompletable; others, such
     * as Item, Attendee, Meeting or LiveStream, wait 300 to 599 ms.
     */
    private static <T> boolean isPrioritized(Class<T> inputClass) {
        return inputClass == Session.class ||
                inputClass == Post.class ||
                inputClass == Announcement.class ||
                inputClass == Event.class ||
                inputClass == Component.class ||
                inputClass == Connection.class ||
                inputClass == Question.class ||
                inputClass == QuestionAndAnswer.class ||
                inputClass == Poll.class ||
                inputClass == Banner.class;
    }

    /**
     * Turns a null parse result into an error; the NullPointerException it emits is one of the
     * types isAcceptableError accepts.
     */
    public static <T> Single<T> getObject(DataSnapshot dataSnapshot, Class<T> realTimeClass) {
        return Single.create(emitter -> {
            T realTime = getObjectSync(dataSnapshot, realTimeClass);
            if (realTime != null) {
                emitter.onSuccess(realTime);
            } else
                emitter.onError(new NullPointerException("object is null"));
        });
    }

    @Nullable
    public static <T> T getObjectSync(DataSnapshot dataSnapshot, Class<T> realTimeClass) {
        try {
            CarbonApp instance = CarbonApp.getInstance();
            Gson gson = instance.getGsonInstance();
            T realTime = null;
            Object i = dataSnapshot.getValue();
            if (i != null) {
                String str = i.toString();
                if (TextUtilsFrame.n(str)) {
                    realTime = gson.fromJson(str, realTimeClass);
                }
            }
            return realTime;
        } catch (Exception e) {
            BreadcrumbHelper.k(TAG, "getObjectSync: ", e);
            return null;
        }
    }

    /**
     * One read of the single_item changes under ref that are newer than lastSeenTime, ordered by
     * last_updated_at; the bound is one past it, as in prepareSubscription.
     */
    public static Single<DataSnapshot> getRealTimeSnapshotAfter(DatabaseReference ref, long lastSeenTime) {
        // ref is the root node, as in addItemChangeListenersCompletable; only the single_item feed
        // is read, once. A cancelled read turns into an error of the Single.
        return Single.create(emitter -> ref.child("set").child("single_item").orderByChild("last_updated_at").startAt(lastSeenTime + 1d)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        emitter.onSuccess(dataSnapshot);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        emitter.onError(databaseError.toException());
                    }
                }));
    }

    /**
     * The newest change of a snapshot from getRealTimeSnapshotAfter (its last child), or null when
     * it holds none or the child cannot be read.
     */
    @Nullable
    public static <RealTimeT extends RealTime> RealTimeT getRealTimeObject(DataSnapshot dataSnapshot, Class<RealTimeT> realTimeClass) {
        DataSnapshot lastChild = null;
        // getChildren only offers an Iterable, so every child is walked to reach the last one.
        for (DataSnapshot child : dataSnapshot.getChildren()) {
            lastChild = child;
        }
        return lastChild != null ? getObjectSync(lastChild, realTimeClass) : null;
    }

    /**
     * Unlike getObject, this uses Firebase's own class mapping (getValueSync) rather than Gson,
     * and a null result becomes an error.
     */
    public static <T> Single<T> getValue(DataSnapshot dataSnapshot, Class<T> realTimeClass) {
        return Single.create(emitter -> {
            T realTime = getValueSync(dataSnapshot, realTimeClass);
            if (realTime != null) {
                emitter.onSuccess(realTime);
            } else
                emitter.onError(new NullPointerException("value is null"));
        });
    }

    @Nullable
    public static <T> T getValueSync(DataSnapshot dataSnapshot, Class<T> realTimeClass) {
        return dataSnapshot.getValue(realTimeClass);
    }

    /**
     * Returns a completed Completable, so putting it in front of a getter does not change the
     * order of work.
     */
    private static Completable logRealtimeObject(RealTime realTime) {
        return Completable.complete();
    }

    /**
     * Passes this instance to EVENT_BUS_MANAGER.c and leaves the attached listeners and the queue
     * managers as they are.
     */
    @Subscribe
    protected synchronized void handleClearSessionEvent(ClearSessionEvent clearSessionEvent) {
        Logger.a(TAG, "handleClearSessionEvent() called with: clearSessionEvent = [" + clearSessionEvent + "]");
        EVENT_BUS_MANAGER.c(this);
    }

    /**
     * Detaches every listener in the static map, including those attached through other instances.
     */
    @Subscribe
    protected synchronized void handleRemoveChangeListenerEvent(RemoveChangeListenerEvent removeChangeListenerEvent) {
        Logger.a(TAG, "handleRemoveChangeListenerEvent() called with: removeChangeListenerEvent = [" + removeChangeListenerEvent + "]");
        removeChildEventReferences();
    }

    /**
     * The Realm key is the full string form of ref/board/<userId>; for userId 42 that is the
     * root's path ending in /board/42. A missing record becomes a -1 placeholder and triggers the
     * remote read. A stored 0 counts as present, since only values above -1 are returned directly.
     */
    public static synchronized Single<Long> getUserBoardFromLocal(DatabaseReference ref, long userId) {
        return Single.<UserBoard>create(emitter -> {
            final String userIdStr = String.valueOf(userId);
            final DatabaseReference boardRef = ref.child("board").child(userIdStr);
            final String id = boardRef.toString();
            try (Realm realm  = Realm.getDefaultInstance()) {
                UserBoard userBoard = RealmInteractorImpl.copyObjectProperties(realm,
                        realm.where(UserBoard.class)
                                .equalTo("id", id)
                                .findFirst());
                // The result may be null when no record matches this path.
                if (userBoard == null) {
                    userBoard = new UserBoard(id, -1L);
                }
                emitter.onSuccess(userBoard);
            }
        }).flatMap(userBoard -> {
            long timestamp = userBoard.getTimestamp();
            if (timestamp > -1) {
                return Single.just(timestamp);
            } else {
                return getUserBoard(ref, userId);
            }
        });
    }

    /**
     * Reads the board node once with a 3 second timeout. A missing value, a cancel, or a timeout
     * all give 0, so the subscription then starts at 1 and replays every child. The value read
     * here is not saved locally.
     */
    private synchronized static Single<Long> getUserBoard(DatabaseReference ref, long userId) {
        final String userIdStr = String.valueOf(userId);
        final DatabaseReference boardRef = ref.child("board").child(userIdStr);
        return Single.<DataSnapshot>create(emitter -> {
            boardRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    emitter.onSuccess(dataSnapshot);
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    Throwable throwable = databaseError.toException();
                    Logger.e(TAG, "onCancelled: ", throwable);
                    // Only the message of the database exception is kept; onErrorResumeNext below
                    // maps this error to 0 anyway.
                    emitter.onError(new RuntimeException(throwable.getMessage()));
                }
            });
        }).timeout(RETRY_DELAY, TimeUnit.SECONDS)
                .flatMap(dataSnapshot -> {
                    // The board node holds a plain number, so Firebase's Long mapping is used
                    // rather than Gson.
                    Long timestamp = getValueSync(dataSnapshot, Long.class);
                    if (timestamp == null) timestamp = 0L;
                    return Single.just(timestamp);
                }).onErrorResumeNext(e -> {
                    Logger.e(TAG, "getUserBoard apply: ", e);
                    return Single.just(0L);
                });
    }

    @Nullable
    private static DatabaseReference getParentDatabaseReference(DataSnapshot dataSnapshot) {
        DatabaseReference databaseReference = dataSnapshot.getRef().getParent();
        if (databaseReference != null) {
            databaseReference = databaseReference.getParent();
            if (databaseReference != null) {
                databaseReference = databaseReference.getParent();
            }
        }
        return databaseReference;
    }

    /**
     * Stores the timestamp locally only (nothing is written to Firebase), keyed by the same path
     * string that getUserBoardFromLocal looks up, and runs synchronously on the calling thread.
     */
    public static synchronized void setUserBoardToLocal(DatabaseReference ref, long lastUpdatedAt, long userId) {
        final String userIdStr = String.valueOf(userId);
        final DatabaseReference boardRef = ref.child("board").child(userIdStr);
        String id = boardRef.toString();
        Logger.a(TAG, "setUserBoardToLocal: boardPath: " + id + ", lastUpdatedAt: " + lastUpdatedAt);
        final UserBoard userBoard = new UserBoard(id, lastUpdatedAt);
        RealmInteractorImpl.copyToRealmOrUpdateSync(userBoard);
    }

    /**
     * Marks the board of ref as read up to now, when the caller subscribes.
     */
    public static Completable setUserBoardToLocalAsync(DatabaseReference ref, long userId) {
        // fromAction has no scheduler, so the Realm write runs on whichever thread subscribes.
        return Completable.fromAction(() -> setUserBoardToLocal(ref, ChatHelper.getNowForChat(), userId));
    }

    /**
     * Only exceptions thrown synchronously by setValue are caught; the returned task is not
     * observed, so server-side failures go unnoticed here.
     */
    private static synchronized void setAndPushValue(DatabaseReference databaseReference, Object o) {
        try {
            databaseReference.setValue(o);
        } catch (Exception e) {
            BreadcrumbHelper.k(TAG, "setAndPushValue: ", e);
        }
    }

    /**
     * Returns the root reference built in the constructor.
     */
    public DatabaseReference getDatabaseReference() {
        return databaseRef;
    }

    /**
     * True for NoContentException and for NullPointerException, the error type getObject and
     * getValue emit when nothing could be read.
     */
    public static synchronized boolean isAcceptableError(Throwable throwable) {
        Logger.a(TAG, "isAcceptableError() called with: throwable = [" + throwable + "]");
        return throwable instanceof NoContentException || throwable instanceof NullPointerException;
    }
}
