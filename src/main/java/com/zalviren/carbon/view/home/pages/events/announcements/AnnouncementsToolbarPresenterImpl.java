/*
 * Loads one component's announcements for its view and hands them over as a new list, sorted by
 * post time.
 */
package com.zalviren.carbon.view.home.pages.events.announcements;

import com.zalviren.carbon.model.entity.Announcement;
import com.zalviren.carbon.model.entity.Component;
import com.zalviren.carbon.provider.helper.ComponentHelper;
import com.zalviren.carbon.provider.network.interactor.event.EventInteractor;
import com.drarerex.frame.provider.widget.WorkerDisposableSingleObserver;
import com.drarerex.frame.view.fragment.toolbar.BaseToolbarFragmentPresenterImpl;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

/**
 * Fetches the announcements of one component of its event (the interactor stores them), newest
 * first.
 */
public class AnnouncementsToolbarPresenterImpl extends BaseToolbarFragmentPresenterImpl<AnnouncementsToolbarView>
        implements AnnouncementsToolbarPresenter {

    private final EventInteractor eventInteractor;

    public AnnouncementsToolbarPresenterImpl(EventInteractor eventInteractor) {
        this.eventInteractor = eventInteractor;
    }

    @Override
    public void executeAnnouncementList(long componentId) {
        // Looks up the component first, because the request needs its event id as well as the
        // component id.
        Component component = ComponentHelper.getComponent(componentId);
        if (component == null) {
            // An unknown component goes straight to the no-data state: no load state is shown and
            // no request is made.
            view.onNoDataState();
            return;
        }
        // The load state is shown before subscribing, so it is visible while the request runs.
        view.onLoadState();
        // observeOn moves the result to the main thread, so the view calls in onSuccess run on the
        // UI thread.
        addDisposable(eventInteractor.getAnnouncements(component.getEventId(), componentId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new WorkerDisposableSingleObserver<List<Announcement>>(view) {
                    @Override
                    public void onSuccess(List<Announcement> announcements) {
                        super.onSuccess(announcements);
                        // Sorting a new ArrayList leaves the interactor's list untouched and gives
                        // the view the ArrayList type it asks for.
                        ArrayList<Announcement> sorted = new ArrayList<>(announcements);
                        // Descending by post time: times 100, 300, 200 come out as 300, 200, 100.
                        // Long.compare avoids the overflow that subtracting two longs can cause.
                        sorted.sort((o1, o2) -> Long.compare(o2.getPostTime(), o1.getPostTime()));
                        view.fillAnnouncementList(sorted);
                    }
                }));
    }
}
