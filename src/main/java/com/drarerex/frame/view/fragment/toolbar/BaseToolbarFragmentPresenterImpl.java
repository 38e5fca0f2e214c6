/*
 * Base presenter for toolbar screens: attaching only binds the view and its subscriptions, loading
 * nothing, and a delayed back press is offered to subclasses.
 */
package com.drarerex.frame.view.fragment.toolbar;

import com.drarerex.frame.view.base.BasePresenterImpl;
import com.drarerex.frame.view.base.BaseView;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

public abstract class BaseToolbarFragmentPresenterImpl<V extends BaseToolbarFragmentView> extends BasePresenterImpl<V>
        implements BaseToolbarFragmentPresenter {

    @SuppressWarnings("unchecked")
    @Override
    public void attachView(BaseView view, CompositeDisposable subscriptions) {
        // The generic attachView is narrowed to V by an unchecked cast before binding.
        attachView((V) view, subscriptions);
    }

    public void attachView(V view, CompositeDisposable subscriptions) {
        bindView(view, subscriptions);
    }

    /** Goes back a moment later, so a running click or animation can finish. */
    public void activityBackPressDelayed() {
        runDelayed(() -> view.activityBackPress());
    }
}
