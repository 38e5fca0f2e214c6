/*
 * Opens an event's landing page by posting OpenEventLandingFromConnectionEvent on the event bus.
 * It also unbinds the view's Realm data whenever a RemoveChangeListenerEvent arrives. When the
 * view sits in HomeActivity, the bus event is posted at once. In any other activity it first
 * restarts home, waits 750 ms on the Android main thread, and then posts the event.
 */
package com.zalviren.carbon.view.home.pages.connections.detail.eventlist;

import com.zalviren.carbon.model.entity.Event;
import com.zalviren.carbon.model.event.OpenEventLandingFromConnectionEvent;
import com.zalviren.carbon.model.event.RemoveChangeListenerEvent;
import com.zalviren.carbon.provider.network.interactor.event.EventInteractor;
import com.zalviren.carbon.view.home.HomeActivity;
import com.zalviren.carbon.view.home.pages.events.list.EventListPresenterImpl;
import com.google.common.eventbus.Subscribe;
import com.drarerex.frame.provider.helper.Logger;
import com.drarerex.frame.provider.widget.WorkerDisposableCompletableObserver;
import com.drarerex.frame.view.base.BasePresenterImpl;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;

import java.util.concurrent.TimeUnit;

public class TogetherEventListPresenterImpl extends EventListPresenterImpl<TogetherEventListView> implements TogetherEventListPresenter {

    public TogetherEventListPresenterImpl(EventInteractor eventInteractor) {
        super(eventInteractor);
    }

    @Override
    public void openEventLandingInHomeActivity(Event event) {
        // Checks the host activity to decide between posting directly and restarting home first.
        if (view.getBaseActivity() instanceof HomeActivity) {
            BasePresenterImpl.eventBusManager.a(new OpenEventLandingFromConnectionEvent(event.getId()));
        } else {
            // Go back to home first, then open the event landing after a short delay
            Completable.create(emitter -> {
                view.goToHome();

                emitter.onComplete();
            }).concatWith(Completable.timer(750L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()))
                    .concatWith(Completable.create(emitter -> {
                        BasePresenterImpl.eventBusManager.a(new OpenEventLandingFromConnectionEvent(event.getId()));

                        emitter.onComplete();
                    })).subscribe(new WorkerDisposableCompletableObserver(view, true));
        }
    }

    /**
     * Guava's EventBus calls this method for each posted RemoveChangeListenerEvent once the
     * presenter is registered. It is synchronized so that two deliveries do not unbind at the same
     * time.
     */
    @Subscribe
    protected synchronized void handleRemoveChangeListenerEvent(RemoveChangeListenerEvent removeChangeListenerEvent) {
        Logger.a(TAG, "handleRemoveChangeListenerEvent() called with: removeChangeListenerEvent = [" + removeChangeListenerEvent + "]");

        view.unbindRealm();
    }
}
