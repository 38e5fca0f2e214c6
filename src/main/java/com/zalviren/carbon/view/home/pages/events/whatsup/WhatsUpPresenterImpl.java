/*
 * Builds and shows a stack of "what's up" cards for one event, and handles the contact,
 * connection, announcement and profile-edit actions taken from those cards. executeWhatsUp first
 * looks the event up in the presenter's own Realm, retrying once after a delay. On success,
 * executeCardStack runs a chain of generators on a new thread, each taking and returning the same
 * ArrayList: soonest sessions, a random friend suggestion, the newest announcement and a random
 * sponsor item are added, then the list is shuffled and may gain a refer card and, if still empty,
 * a welcome card. The realm field lives from attachView to detachView, and the event field written
 * by the existence check is read later while building the stack, so the check must complete first.
 */
package com.zalviren.carbon.view.home.pages.events.whatsup;

import android.text.format.DateUtils;

import com.zalviren.carbon.R;
import com.zalviren.carbon.model.base.ReferItem;
import com.zalviren.carbon.model.base.WelcomeItem;
import com.zalviren.carbon.model.base.WhatsUpItem;
import com.zalviren.carbon.model.entity.Announcement;
import com.zalviren.carbon.model.entity.Attendee;
import com.zalviren.carbon.model.entity.AttendeeItem;
import com.zalviren.carbon.model.entity.Component;
import com.zalviren.carbon.model.entity.Event;
import com.zalviren.carbon.model.entity.EventLocation;
import com.zalviren.carbon.model.entity.Item;
import com.zalviren.carbon.model.entity.Profile;
import com.zalviren.carbon.model.entity.Session;
import com.zalviren.carbon.model.event.OpenMePageWithEditEvent;
import com.zalviren.carbon.model.event.UpdateAttendeeEvent;
import com.zalviren.carbon.provider.helper.AttendeeHelper;
import com.zalviren.carbon.provider.helper.ConnectionHelper;
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl;
import com.zalviren.carbon.provider.manager.session.SessionManager;
import com.zalviren.carbon.provider.network.interactor.attendee.AttendeeInteractor;
import com.zalviren.carbon.provider.network.interactor.connection.ConnectionInteractor;
import com.zalviren.carbon.provider.network.interactor.event.EventInteractor;
import com.zalviren.carbon.view.home.HomeActivity;
import com.google.common.eventbus.Subscribe;
import com.drarerex.frame.provider.helper.Logger;
import com.drarerex.frame.provider.utils.DateHelper;
import com.drarerex.frame.provider.utils.ListUtils;
import com.drarerex.frame.provider.widget.WorkerDisposableCompletableObserver;
import com.drarerex.frame.provider.widget.WorkerDisposableSingleObserver;
import com.drarerex.frame.view.fragment.list.BaseListFragmentPresenterImpl;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.observers.DisposableCompletableObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.Sort;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.base.BaseDateTime;

public class WhatsUpPresenterImpl extends BaseListFragmentPresenterImpl<WhatsUpItem, WhatsUpView>
        implements WhatsUpPresenter {
    /**
     * Caps how many filtered attendees are loaded before the in-memory friend filter and the
     * random pick.
     */
    private static final int FRIEND_SUGGESTION_LIMIT = 4000;
    /**
     * Divides the referable attendee count, rounded up; a refer card appears only when the result
     * exceeds 1, that is for more than 30 attendees.
     */
    private static final int REFER_DIVIDER = 30;
    /**
     * Number of extra event lookups after the first fails, so two attempts at most; RETRY_DELAY is
     * the wait before a retry, in seconds.
     */
    private static final int RETRY_COUNT = 1;
    private static final int RETRY_DELAY = 7;

    /**
     * Picks one sponsor item and one friend suggestion from their candidate lists.
     */
    private final Random random = new SecureRandom();
    /**
     * longValue is the event id and longValue2 the number of attempts already made, starting at 0.
     * The lookup uses the realm field and stores the copy in the event field as a side effect. A
     * failed lookup is retried while attempts are below RETRY_COUNT; otherwise the view is sent
     * home and the error goes on to the subscriber.
     */
    private Completable checkEventExistence(long longValue, long longValue2) {
            return Completable.create(emitter -> {
                // Assigning the event field here is what later lets generateSession and
                // checkStackForWelcomeItem read the event.
                if ((event = RealmInteractorImpl.getAndCopyFromRealmById(realm, Event.class, longValue)) != null) {
                    emitter.onComplete();
                } else {
                    emitter.onError(new RuntimeException(new StringBuilder().append("executeWhatsUp: Unable to fetch event by eventId: ").append(longValue).toString()));
                }
            }).onErrorResumeNext(e -> {
                // retry after a delay until the retry count is used up
                if (longValue2 < RETRY_COUNT) {
                    // The timer emits on the main thread, so the retried lookup runs there. Its
                    // attempt count is one higher, which ends the recursion.
                    return Completable.timer(RETRY_DELAY, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).andThen(checkEventExistence(longValue, longValue2 + 1L));
                }
                // Navigation happens before the error is re-emitted, so the screen is left even
                // though the observer also receives the failure.
                view.goToHome();
                return Completable.error(e);
            });
    }

    private final EventInteractor eventInteractor;
    private final ConnectionInteractor connectionInteractor;
    private final AttendeeInteractor attendeeInteractor;
    /**
     * Opened in attachView and closed in detachView; used for the synchronous lookups in
     * checkEventExistence, removeConnection and executeAnnouncementPage.
     */
    private Realm realm;
    /**
     * Null until checkEventExistence finds the event.
     */
    private Event event;

    public WhatsUpPresenterImpl(EventInteractor eventInteractor, ConnectionInteractor connectionInteractor, AttendeeInteractor attendeeInteractor) {
        this.eventInteractor = eventInteractor;
        this.connectionInteractor = connectionInteractor;
        this.attendeeInteractor = attendeeInteractor;
    }

    @Override
    public void attachView(WhatsUpView view, CompositeDisposable compositeDisposable) {
        // Each attach opens a new default instance, and the detachView call below closes it, so
        // attach and detach must stay paired.
        realm = Realm.getDefaultInstance();
        super.attachView(view, compositeDisposable);
    }

    @Override
    public void detachView(boolean retainInstance) {
        RealmInteractorImpl.closeRealmInstance(realm);
        super.detachView(retainInstance);
    }

    @Override
    public void executeWhatsUp(long longValue) {
        Logger.d(TAG, new StringBuilder().append("executeWhatsUp() called with: eventId = [").append(longValue).append("]").toString());
        // Starts with zero attempts; the card stack is built only from onComplete, so it never
        // runs for an event that could not be found.
        addDisposable(checkEventExistence(longValue, 0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new WorkerDisposableCompletableObserver(view, true) {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        executeCardStack(longValue);
                    }
                })
        );
    }

    /**
     * The generators' order matters. Sessions, friend suggestion, announcement and sponsor are
     * added, then shuffled together, and the refer card is appended after the shuffle, so it
     * always sits last. The welcome check runs at the very end, so it sees everything that was
     * added. Each generator gets its own Realm from getRealmInstanceAsync rather than using the
     * realm field.
     */
    private void executeCardStack(long longValue) {
        addDisposable(generateSession(longValue, new ArrayList<>())
                .flatMap(itemList -> generateFriendSuggestion(longValue, itemList))
                .flatMap(itemList -> generateAnnouncement(longValue, itemList))
                .flatMap(itemList -> generateSponsor(longValue, itemList))
                .flatMap(itemList -> {
                    // Shuffles in place; the same list object is passed on.
                    ListUtils.shuffle(itemList);
                    return Single.just(itemList);
                })
                .flatMap(itemList -> generateRefer(longValue, itemList))
                .flatMap(itemList -> checkStackForWelcomeItem(itemList))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new WorkerDisposableSingleObserver<ArrayList<WhatsUpItem>>(view, true) {
                    @Override
                    public void onSuccess(ArrayList<WhatsUpItem> stackList) {
                        super.onSuccess(stackList);
                        view.fillItemList(stackList);
                        // Schedules the automatic scroll only after the list has been handed to
                        // the view.
                        executeScrollToSecondWhatsUpItem();
                    }
                })
        );
    }

    /**
     * The welcome card shows only when every generator added nothing. event is non-null here
     * because this chain starts only after checkEventExistence completed.
     */
    private Single<ArrayList<WhatsUpItem>> checkStackForWelcomeItem(ArrayList<WhatsUpItem> itemList) {
        if (ListUtils.isEmpty(itemList)) {
            itemList.add(new WelcomeItem(event.getName()));
        }
        return Single.just(itemList);
    }

    /**
     * Loads announcements for both values of the boolean flag and merges them, then appends only
     * the newest by post time. It relies on Announcement being a WhatsUpItem for the cast.
     */
    private Single<ArrayList<WhatsUpItem>> generateAnnouncement(long longValue, ArrayList<WhatsUpItem> itemList) {
        return RealmInteractorImpl.getRealmInstanceAsync().flatMap(realm ->
                getEventAnnouncementList(realm, longValue, false).flatMap(announcementList ->
                        getEventAnnouncementList(realm, longValue, true).map(otherAnnouncementList -> {
                            announcementList.addAll(otherAnnouncementList);
                            return announcementList;
                        })).flatMap(announcementList -> {
                    if (ListUtils.isNotEmpty(announcementList)) {
                        // Descending order: post times 100, 300 and 200 sort as 300, 200, 100, so
                        // index 0 is the latest.
                        Collections.sort(announcementList, (o1, o2) -> Long.compare(o2.getPostTime(), o1.getPostTime()));
                        itemList.add((WhatsUpItem) announcementList.get(0));
                    }
                    return Single.just(itemList);
                })
        );
    }

    private Single<List<Item>> getEventSponsorItemList(Realm realm, long longValue, boolean z) {
        // The 8 is passed through to getEventItems unchanged. The Realm results are converted into
        // a plain List with copyArrayListProperties before leaving the Realm flatMap.
        return eventInteractor.getEventItems(realm, longValue, 8, z).flatMap(results -> Single.just(RealmInteractorImpl.copyArrayListProperties(realm, results)));
    }

    /**
     * Merges the sponsor items for both flag values and appends one chosen uniformly at random.
     */
    private Single<ArrayList<WhatsUpItem>> generateSponsor(long longValue, ArrayList<WhatsUpItem> itemList) {
        return RealmInteractorImpl.getRealmInstanceAsync().flatMap(realm -> getEventSponsorItemList(realm, longValue, false).flatMap(list -> getEventSponsorItemList(realm, longValue, true).map(list2 -> {
            list.addAll(list2);
            return list;
        })).flatMap(list -> {
            // The emptiness check also keeps nextInt away from a bound of 0, which would throw
            // IllegalArgumentException.
            if (ListUtils.isNotEmpty(list)) {
                int itemListSize = list.size();
                itemList.add((WhatsUpItem) list.get(random.nextInt(itemListSize)));
            }
            return Single.just(itemList);
        }));
    }

    /**
     * Appends every session that shares the earliest start time among those starting after now and
     * less than a day away, with now taken in the event location's time zone. Nothing is added
     * when there are no sessions, or when event or its location is null.
     */
    private Single<ArrayList<WhatsUpItem>> generateSession(long longValue, ArrayList<WhatsUpItem> itemList) {
        return RealmInteractorImpl.getRealmInstanceAsync().flatMap(realm -> getEventSessionList(realm, longValue, false).flatMap(list -> getEventSessionList(realm, longValue, true).map(list2 -> {
            list.addAll(list2);
            return list;
        })).flatMap(sessionList -> {
            if (ListUtils.isNotEmpty(sessionList) && event != null) {
                // Ascending start order lets the loop below stop at the first later start time.
                Collections.sort(sessionList, (o1, o2) -> Integer.compare(o1.getStartTime(), o2.getStartTime()));
                EventLocation eventLocation = event.getEventLocation();
                if (eventLocation != null) {
                    String timezone = eventLocation.getTimezone();
                    BaseDateTime dateTime = DateHelper.getCurrentDateTime(DateHelper.getTimeZone(timezone));
                    List<Session> nearSessionList = new ArrayList<>();
                    int itemListSize = sessionList.size();
                    // collect the upcoming sessions within a day that share the earliest start time
                    for (int i = 0; i < itemListSize; ++i) {
                        Session session = sessionList.get(i);
                        DateTime sessionTime = DateHelper.getDateTime(session.getStartTime(), timezone);
                        if (sessionTime.isAfter(dateTime) && sessionTime.getMillis() - dateTime.getMillis() < DateUtils.DAY_IN_MILLIS) {
                            if (ListUtils.isNotEmpty(nearSessionList) && nearSessionList.get(0) != null && nearSessionList.get(0).getStartTime() != session.getStartTime()) {
                                break;
                            }
                            nearSessionList.add(session);
                        }
                    }
                    if (ListUtils.isNotEmpty(nearSessionList)) {
                        itemList.addAll(nearSessionList);
                    }
                }
            }
            return Single.just(itemList);
        }));
    }

    private Single<List<Session>> getEventSessionList(Realm realm, long longValue, boolean z) {
        // Same conversion as the sponsor list: the Realm results are turned into a List with
        // copyArrayListProperties.
        return eventInteractor.getEventSessions(realm, longValue, z).flatMap(results -> Single.just(RealmInteractorImpl.copyArrayListProperties(realm, results)));
    }

    private Single<List<Announcement>> getEventAnnouncementList(Realm realm, long longValue, boolean z) {
        return eventInteractor.getEventAnnouncements(realm, longValue, z).flatMap(results -> Single.just(RealmInteractorImpl.copyArrayListProperties(realm, results)));
    }

    private Single<Long> countForRefer(Realm realm, long longValue, Profile profile) {
        // Counts with the same filter used for friend suggestions, so the refer threshold and the
        // suggestion pool describe the same attendees.
        return eventInteractor.getEventAttendeesQueryAsync(realm, longValue).flatMap(query -> Single.just(filterForRefer(query, profile).count()));
    }

    /**
     * Keeps active attendees that have a profile, are not the current user and whose profile is
     * not unknown. The field paths are strings and must match the Realm schema's field names.
     */
    private RealmQuery<Attendee> filterForRefer(RealmQuery<Attendee> attendeeRealmQuery, Profile profile) {
        return attendeeRealmQuery.isNotNull("profile")
                .notEqualTo("profile.userId", profile.getUserId())
                .equalTo("status", "active")
                .equalTo("profile.isUnknown", false);
    }

    /**
     * Adds nothing when the event cannot be found in this Realm instance; otherwise appends one
     * random eligible attendee.
     */
    private Single<ArrayList<WhatsUpItem>> generateFriendSuggestion(long longValue, ArrayList<WhatsUpItem> itemList) {
        return RealmInteractorImpl.getRealmInstanceAsync().flatMap(realm -> {
            Event currentEvent = RealmInteractorImpl.getAndCopyFromRealmById(realm, Event.class, longValue);
            if (currentEvent != null) {
                return getFriendSuggestionList(realm, longValue, SessionManager.getCurrentProfile()).flatMap(list -> {
                    if (ListUtils.isNotEmpty(list)) {
                        int itemListSize = list.size();
                        itemList.add((WhatsUpItem) list.get(random.nextInt(itemListSize)));
                    }
                    return Single.just(itemList);
                });
            } else {
                return Single.just(itemList);
            }
        });
    }

    /**
     * Runs only on a non-empty stack, so the refer card never stands alone. Float division and
     * ceil give, for 45 attendees, ceil(1.5) = 2 and ReferItem(2); for 20 attendees it gives 1, so
     * no card.
     */
    private Single<ArrayList<WhatsUpItem>> generateRefer(long longValue, ArrayList<WhatsUpItem> itemList) {
        return RealmInteractorImpl.getRealmInstanceAsync().flatMap(realm -> {
            if (ListUtils.isNotEmpty(itemList)) {
                Event currentEvent = RealmInteractorImpl.getAndCopyFromRealmById(realm, Event.class, longValue);
                if (currentEvent != null && currentEvent.isReferEnabled()) {
                    return countForRefer(realm, longValue, SessionManager.getCurrentProfile()).flatMap(count -> {
                        if (count > 0) {
                            double remaining = Math.ceil(count / (float) REFER_DIVIDER);
                            if (remaining > 1) {
                                itemList.add(new ReferItem((int) remaining));
                            }
                        }
                        return Single.just(itemList);
                    });
                }
            }
            return Single.just(itemList);
        });
    }

    /**
     * Takes at most FRIEND_SUGGESTION_LIMIT attendees from the filtered query, newest id first. It
     * then drops friends and pending attendees in memory and converts the survivors with
     * copyArrayListProperties. getProfile() cannot be null here because the query required a
     * non-null profile.
     */
    private Single<List<Attendee>> getFriendSuggestionList(Realm realm, long longValue, Profile profile) {
        return eventInteractor.getEventAttendeesQueryAsync(realm, longValue)
                .flatMap(query -> Single.just(filterForRefer(query, profile)
                        .sort("id", Sort.DESCENDING)
                        .limit(FRIEND_SUGGESTION_LIMIT).findAll()))
                .map(ArrayList::new)
                .toObservable()
                .flatMapIterable(list -> list)
                .filter(attendee -> !attendee.getProfile().isUnknown() && !attendee.isFriend() && !attendee.isPending())
                .toList()
                .flatMap(list -> Single.just(RealmInteractorImpl.copyArrayListProperties(realm, list)));
    }

    /**
     * After three seconds on the main thread, advances to the second card unless the user has
     * already scrolled. Errors are only logged.
     */
    private void executeScrollToSecondWhatsUpItem() {
        addDisposable(Completable.timer(3, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribeWith(new DisposableCompletableObserver() {
            @Override
            public void onComplete() {
                Logger.d(TAG, "onComplete() called");
                if (!view.isScrolled()) {
                    view.goToSelectedPosition(1);
                }
            }

            @Override
            public void onError(Throwable e) {
                Logger.e(TAG, "onError: ", e);
            }
        }));
    }

    @Override
    public void contactAttendee(long longValue, long longValue2, String message) {
        // Passes both ids and the message straight to the interactor; the success snackbar appears
        // only after the call completes.
        addDisposable(attendeeInteractor.contact(longValue, longValue2, message)
                .subscribeWith(new WorkerDisposableCompletableObserver(view, true) {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        view.showSnackbar(R.string.contact_success_message);
                    }
                })
        );
    }

    @Override
    public void addConnection(long longValue) {
        Logger.d(TAG, new StringBuilder().append("addConnection() called with: userId = [").append(longValue).append("]").toString());
        addDisposable(connectionInteractor.addConnection(longValue)
                .subscribeWith(new WorkerDisposableSingleObserver<>(view, true))
        );
    }

    @Override
    public void removeConnection(long longValue) {
        Logger.d(TAG, new StringBuilder().append("removeConnection() called with: userId = [").append(longValue).append("]").toString());
        boolean isSuccessful;
        // When a stored connection exists for this user, the network removal is started and
        // counted as successful at once; its later failures go to the observer. Without a stored
        // connection, the helper's boolean result decides whether the retry snackbar shows.
        if (ConnectionHelper.getConnectionByUserId(realm, longValue) != null) {
            isSuccessful = true;
            addDisposable(connectionInteractor.removeConnection(longValue)
                    .subscribeWith(new WorkerDisposableCompletableObserver(view, true))
            );
        } else {
            isSuccessful = AttendeeHelper.updateConnectionInteract(realm, eventBusManager, longValue);
        }
        if (!isSuccessful) {
            view.showSnackbarError(R.string.please_try_again);
        }
    }

    @Override
    public void executeAnnouncementPage(Announcement announcement) {
        Logger.d(TAG, new StringBuilder().append("executeAnnouncementPage() called with: announcement = [").append(announcement).append("]").toString());
        // Walks announcement to component, event and location through the realm field, all
        // synchronously when subscribed. A missing link at any step yields one generic error
        // instead of opening the page.
        addDisposable(Completable.create(emitter -> {
            Component component = announcement.getComponent(realm);
            if (component != null) {
                Event componentEvent = component.getEvent(realm);
                if (componentEvent != null) {
                    EventLocation eventLocation = componentEvent.getEventLocation();
                    if (eventLocation != null) {
                        view.openAnnouncementPage(component.getId(), eventLocation.getTimezone());
                        emitter.onComplete();
                        return;
                    }
                }
            }
            emitter.onError(new RuntimeException("could not fetch announcement detail"));
        }).subscribeWith(new WorkerDisposableCompletableObserver(view, true))
        );
    }

    @Subscribe
    synchronized protected void handleUpdateAttendeeEvent(UpdateAttendeeEvent updateAttendeeEvent) {
        Logger.d(TAG, new StringBuilder().append("handleUpdateAttendeeEvent() called with: updateAttendeeEvent = [").append(updateAttendeeEvent).append("]").toString());
        AttendeeItem attendeeItem = updateAttendeeEvent.getObject();
        if (attendeeItem instanceof WhatsUpItem) {
            view.updateItem((WhatsUpItem) attendeeItem, updateAttendeeEvent.isRemoved() || attendeeItem.isBanned());
        }
    }

    @Override
    public void openMeWithEdit() {
        // Outside HomeActivity it first navigates home, waits 750 ms on the main thread, then
        // posts the edit event, so the post happens only after navigation was requested. Inside
        // HomeActivity it posts at once.
        if (!(view.getBaseActivity() instanceof HomeActivity)) {
            Completable.create(emitter -> {
                view.goToHome();
                emitter.onComplete();
            }).concatWith(Completable.timer(750, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())).concatWith(Completable.create(emitter -> {
                eventBusManager.post(new OpenMePageWithEditEvent());
                emitter.onComplete();
            })).subscribe(new WorkerDisposableCompletableObserver(view, true));
        } else {
            eventBusManager.post(new OpenMePageWithEditEvent());
        }
    }
}
