/*
 * Turns coordinates into a shake request: it calls the interactor, moves the result to the main
 * thread, and passes it to the attached LocationView either as a list of shakers or as a failure.
 * The subscription goes through addDisposable, so it is tied to the presenter's subscriptions.
 */
package com.zalviren.carbon.view.home.pages.shake.location;

import com.zalviren.carbon.model.base.ShakerResultItem;
import com.zalviren.carbon.model.entity.ShakerUser;
import com.zalviren.carbon.provider.network.interactor.shake.ShakeInteractor;
import com.drarerex.frame.provider.widget.WorkerDisposableSingleObserver;
import com.drarerex.frame.view.base.BasePresenterImpl;
import com.drarerex.frame.view.base.BaseView;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

/**
 * The location screen: with the place found, asks the shake interactor who shook there.
 */
public class LocationPresenterImpl extends BasePresenterImpl<LocationView> implements LocationPresenter {

    private final ShakeInteractor shakeInteractor;

    public LocationPresenterImpl(ShakeInteractor shakeInteractor) {
        this.shakeInteractor = shakeInteractor;
    }

    @Override
    public void attachView(BaseView view, CompositeDisposable subscriptions) {
        // The cast throws ClassCastException if the view being attached is not a LocationView.
        bindView((LocationView) view, subscriptions);
    }

    @Override
    public void shake(double latitude, double longitude) {
        addDisposable(shakeInteractor.shake(latitude, longitude)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new WorkerDisposableSingleObserver<List<ShakerUser>>(view, true) {
                    @Override
                    public void onSuccess(List<ShakerUser> shakers) {
                        super.onSuccess(shakers);
                        // The copy widens the list to the ArrayList<ShakerResultItem> the view
                        // expects. An empty result still goes to showShakers, not to
                        // onShakeFailed.
                        view.showShakers(new ArrayList<ShakerResultItem>(shakers));
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.onShakeFailed();
                    }
                }));
    }
}
