/*
 * Drives the events tab. loadMyEvents fetches my events, splits them into upcoming and past,
 * fetches featured events separately, and keeps the ids of my events. onEventClick uses those ids
 * to either post an open-landing event or run a backend check before the code dialog. Joining
 * reloads everything, and leaving runs the exit and a complete removal before updating the view.
 * Search replaces the lists with its results, and an empty query reloads instead. Results that
 * arrive with no view attached are dropped, and failures go to showError.
 */
package com.zalviren.carbon.view.home.pages.events.eventlist;

import android.text.TextUtils;

import com.drarerex.frame.provider.utils.exception.OnPurposeException;
import com.drarerex.frame.view.base.BasePresenterImpl;
import com.drarerex.frame.view.base.BaseView;
import com.zalviren.carbon.model.entity.Event;
import com.zalviren.carbon.model.event.OpenEventLandingInHomeActivityEvent;
import com.zalviren.carbon.provider.helper.EventHelper;
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl;
import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener;
import com.zalviren.carbon.provider.network.interactor.event.EventInteractor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * The events tab: the signed-in user's upcoming and past events and the featured ones from the
 * backend, or the events a search finds. A tap opens one of my events, or joins another with its
 * code; leaving exits my event and removes it.
 */
public class EventListPresenterImpl extends BasePresenterImpl<EventListView> implements EventListPresenter {

    private final EventInteractor eventInteractor;
    private final CarbonTelemetryListener telemetry;
    /**
     * Ids of my events from the last successful load; they decide what a tap does, and search
     * leaves them unchanged.
     */
    private final Set<Long> myEventIds = new HashSet<>();

    public EventListPresenterImpl(EventInteractor eventInteractor, CarbonTelemetryListener telemetry) {
        this.eventInteractor = eventInteractor;
        this.telemetry = telemetry;
    }

    @Override
    public void attachView(BaseView view, CompositeDisposable subscriptions) {
        // The cast throws if the attached view is not an EventListView.
        bindView((EventListView) view, subscriptions);
    }

    @Override
    public void loadMyEvents() {
        view.onLoadState();
        // Both splits come from the same fetched list. The zipped result holds all my events at 0,
        // upcoming at 1 and past at 2, and the subscriber reads them by those indexes.
        addDisposable(eventInteractor.getMyEvents()
                .flatMap(events -> Single.zip(EventHelper.getEventListDependsTime(false, events),
                        EventHelper.getEventListDependsTime(true, events),
                        (upcoming, past) -> Arrays.<List<Event>>asList(events, upcoming, past)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lists -> {
                    if (view == null) return;
                    // Cleared first, so an event no longer among mine stops routing to the
                    // landing.
                    myEventIds.clear();
                    for (Event event : lists.get(0)) myEventIds.add(event.getId());
                    view.showEvents(lists.get(1));
                    view.showPastEvents(lists.get(2));
                    view.onContentState();
                }, this::showError));
        // Runs independently of the first request, so featured events may show before or after my
        // events.
        addDisposable(eventInteractor.getFeaturedEvents()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(events -> {
                    if (view != null) view.showFeaturedEvents(events);
                }, this::showError));
    }

    @Override
    public void search(String query) {
        // Covers both null and "": either one reloads instead of searching.
        if (TextUtils.isEmpty(query)) {
            loadMyEvents();
            return;
        }
        // Results fill the upcoming list; featured and past are emptied, which hides their
        // headers.
        addDisposable(eventInteractor.search(null, query, null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(page -> {
                    if (view == null) return;
                    view.showEvents(page.getItemList());
                    view.showFeaturedEvents(new ArrayList<>());
                    view.showPastEvents(new ArrayList<>());
                }, this::showError));
    }

    @Override
    public void onEventClick(Event event) {
        if (myEventIds.contains(event.getId())) {
            // home marks the event as the one the user is inside, then opens its landing
            eventBusManager.post(new OpenEventLandingInHomeActivityEvent(event.getId()));
            return;
        }
        // Not one of my events: the backend check must complete before the dialog shows. A
        // failure, such as an OnPurposeException, goes to showError instead.
        addDisposable(eventInteractor.preCheckEventCodeDialog(event.getId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    if (view != null) view.showEventCodeDialog(event);
                }, this::showError));
    }

    @Override
    public void joinEvent(Event event, String code) {
        addDisposable(eventInteractor.joinEvent(event, code)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(profile -> {
                    // The returned profile is unused. The reload adds the joined event to
                    // myEventIds, so the next tap opens it.
                    if (view != null) loadMyEvents();
                }, this::showError));
    }

    @Override
    public void leaveEvent(Event event) {
        // Realm is opened asynchronously and the work is subscribed on the computation scheduler;
        // only the final result returns on the main thread.
        addDisposable(RealmInteractorImpl.getRealmInstanceAsync()
                .flatMapCompletable(realm -> EventHelper.exitEvent(realm, event.getId(), telemetry, eventInteractor))
                // exitEvent completes inside its write transaction: the removal runs after it
                .observeOn(Schedulers.computation())
                .andThen(eventInteractor.removeEventCompletely(event.getId()))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    // Updated even with no view attached, so until the next load a tap on this
                    // event no longer opens its landing.
                    myEventIds.remove(event.getId());
                    if (view != null) view.removeEvent(event);
                }, this::showError));
    }

    /**
     * An error the backend meant for the user (a wrong code) shows its title and message.
     */
    private void showError(Throwable e) {
        if (view == null) return;
        if (e instanceof OnPurposeException) {
            view.showCodeError(((OnPurposeException) e).getTitle(), e.getMessage());
        } else {
            // Any other failure shows its message in a snackbar.
            view.showSnackbarError(e.getMessage());
        }
    }
}
