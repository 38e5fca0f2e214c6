/*
 * Registers a presenter with the shared event bus by binding it, posts one string, detaches, and
 * posts another, so only the first string should be recorded.
 */
package com.drarerex.frame.view.base;

import static org.junit.Assert.assertEquals;

import com.google.common.eventbus.Subscribe;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

/**
 * A presenter receives the bus's events while its view is attached, and no longer once detached.
 */
public class BasePresenterImplTest {

    static class ListeningPresenter extends BasePresenterImpl<BaseView> {
        final List<String> received = new ArrayList<>();

        /**
         * Guava's event bus delivers each posted String here because of this method's parameter
         * type.
         */
        @Subscribe
        public void onEvent(String event) {
            received.add(event);
        }
    }

    @Test
    public void attachedPresenterReceivesBusEventsUntilDetached() {
        ListeningPresenter presenter = new ListeningPresenter();
        presenter.bindView(null, new CompositeDisposable());
        // Binding a second time must not register the presenter twice; otherwise the first post
        // would be recorded twice and the list would not match.
        presenter.bindView(null, new CompositeDisposable());

        BasePresenterImpl.getEventBusManager().post("attached");
        presenter.detachView(false);
        BasePresenterImpl.getEventBusManager().post("detached");

        assertEquals(List.of("attached"), presenter.received);
    }
}
