package com.zalviren.carbon.view.home.pages.events.eventlist;

import com.drarerex.frame.view.base.BasePresenterImpl;
import com.drarerex.frame.view.base.BaseView;
import com.zalviren.carbon.model.entity.Event;
import com.zalviren.carbon.provider.network.interactor.event.EventInteractor;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

/**
 * The events tab: the signed-in user's events from the backend; a tap opens the event's landing.
 */
public class EventListPresenterImpl extends BasePresenterImpl<EventListView> implements EventListPresenter {

    private final EventInteractor eventInteractor;

    public EventListPresenterImpl(EventInteractor eventInteractor) {
        this.eventInteractor = eventInteractor;
    }

    @Override
    public void attachView(BaseView view, CompositeDisposable subscriptions) {
        bindView((EventListView) view, subscriptions);
    }

    @Override
    public void loadMyEvents() {
        view.onLoadState();
        addDisposable(eventInteractor.getMyEvents()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(events -> {
                    if (view == null) return;
                    if (events.isEmpty()) {
                        view.onNoDataState();
                    } else {
                        view.showEvents(events);
                        view.onContentState();
                    }
                }, e -> {
                    if (view != null) view.showSnackbarError(e.getMessage());
                }));
    }

    @Override
    public void onEventClick(Event event) {
        view.openEventLanding(event.getId());
    }
}
