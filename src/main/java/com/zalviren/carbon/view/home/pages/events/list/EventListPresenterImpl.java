/*
 * Base presenter for event lists that keeps the EventInteractor from its constructor in a
 * protected final field, so subclasses can fetch events through it.
 */
package com.zalviren.carbon.view.home.pages.events.list;

import com.zalviren.carbon.model.entity.Event;
import com.zalviren.carbon.provider.network.interactor.event.EventInteractor;
import com.drarerex.frame.view.fragment.list.BaseListFragmentPresenterImpl;
import com.drarerex.frame.view.fragment.list.BaseListFragmentView;

/**
 * The presenter of an event list, with the event interactor.
 */
public abstract class EventListPresenterImpl<V extends BaseListFragmentView<Event>> extends BaseListFragmentPresenterImpl<Event, V> {

    protected final EventInteractor eventInteractor;

    public EventListPresenterImpl(EventInteractor eventInteractor) {
        this.eventInteractor = eventInteractor;
    }
}
