/*
 * Adapts BaseActivity's untyped attach to a presenter typed on its view, binding the cast view
 * with the activity's disposables. It also finishes the view's activity on a delay.
 */
package com.drarerex.frame.view.activity;

import com.drarerex.frame.view.base.BasePresenterImpl;
import com.drarerex.frame.view.base.BaseView;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

public abstract class BaseActivityPresenterImpl<V extends BaseActivityView> extends BasePresenterImpl<V>
        implements BaseActivityPresenter {

    @SuppressWarnings("unchecked")
    @Override
    public void attachView(BaseView view, CompositeDisposable subscriptions) {
        attachView((V) view, subscriptions);
    }

    public void attachView(V view, CompositeDisposable subscriptions) {
        bindView(view, subscriptions);
    }

    /** Finishes the view's activity a moment later. */
    public void removeSelfDelayed() {
        // The view is read when the runnable runs, not when it is posted.
        runDelayed(() -> view.getSelfActivity().finishActivity());
    }
}
