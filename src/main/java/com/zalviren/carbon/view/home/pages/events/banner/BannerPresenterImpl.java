/*
 * Reads an event's banners from Realm and hands them to the view sorted by their order value.
 */
package com.zalviren.carbon.view.home.pages.events.banner;

import com.zalviren.carbon.model.entity.Banner;
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl;
import com.zalviren.carbon.provider.network.interactor.event.EventInteractor;
import com.drarerex.frame.provider.widget.WorkerDisposableSingleObserver;
import com.drarerex.frame.view.fragment.list.BaseListFragmentPresenterImpl;

import java.util.ArrayList;
import java.util.Comparator;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

/**
 * Shows the event's stored banners (the event load fetches them for the "banners" home layout) in
 * their order.
 */
public class BannerPresenterImpl extends BaseListFragmentPresenterImpl<Banner, BannerView> implements BannerPresenter {

    private final EventInteractor eventInteractor;

    public BannerPresenterImpl(EventInteractor eventInteractor) {
        this.eventInteractor = eventInteractor;
    }

    @Override
    public void executeBannerList(long eventId) {
        // The Realm instance is obtained asynchronously first. The banners are read and passed
        // through copyArrayListProperties while that instance is still in scope, and only then
        // does the chain move to the main thread.
        addDisposable(RealmInteractorImpl.getRealmInstanceAsync()
                .flatMap(realm -> eventInteractor.getBanners(realm, eventId)
                        .map(banners -> RealmInteractorImpl.copyArrayListProperties(realm, banners)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new WorkerDisposableSingleObserver<ArrayList<Banner>>(view, false) {
                    @Override
                    public void onSuccess(ArrayList<Banner> banners) {
                        super.onSuccess(banners);
                        // Ascending by order value, in place: values 3, 1, 2 give 1, 2, 3.
                        // List.sort is stable, so banners with equal values keep their stored
                        // order.
                        banners.sort(Comparator.comparingInt(Banner::getOrderValue));
                        view.fillItemList(banners);
                    }
                }));
    }
}
