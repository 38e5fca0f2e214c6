package com.drarerex.frame.view.base;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

/**
 * What every frame presenter offers its activity or fragment: attach with the screen's
 * disposables, detach when the screen goes.
 */
public interface BasePresenter {

    void attachView(BaseView view, CompositeDisposable subscriptions);

    void detachView(boolean retainInstance);
}
