/*
 * Operations the map detail fragment calls on its presenter. executeMapComponent is called after
 * each page load and on retry, and the fragment also calls back-press and view attach and detach.
 */
package com.zalviren.carbon.view.home.pages.events.map.mapdetail;

import com.drarerex.frame.view.base.BaseView;
import com.drarerex.frame.view.fragment.toolbar.BaseToolbarFragmentPresenter;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

public interface MapDetailToolbarPresenter extends BaseToolbarFragmentPresenter {
    void activityBackPressDelayed();

    void executeMapComponent(long componentId);

    // <editor-fold desc="Lifecycle">
    @Override
    void attachView(BaseView baseView, CompositeDisposable compositeDisposable);

    @Override
    void detachView(boolean retainInstance);
    // </editor-fold>
}
