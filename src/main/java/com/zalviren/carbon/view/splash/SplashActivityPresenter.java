/*
 * Contract for the splash screen's presenter: besides the base attach and detach lifecycle, it
 * exposes logout, which the migration error dialog uses, and removeSelfDelayed.
 */
package com.zalviren.carbon.view.splash;

import com.drarerex.frame.view.activity.BaseActivityPresenter;
import com.drarerex.frame.view.base.BaseView;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

public interface SplashActivityPresenter extends BaseActivityPresenter {

    @Override
    void attachView(BaseView view, CompositeDisposable subscriptions);

    @Override
    void detachView(boolean retainInstance);

    void removeSelfDelayed();

    void logout();

}
