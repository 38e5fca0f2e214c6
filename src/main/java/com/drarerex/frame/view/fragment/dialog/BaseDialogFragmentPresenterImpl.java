/*
 * Links the untyped attachView of BasePresenter to BasePresenterImpl.bindView: the BaseView is
 * cast to the dialog view type V, and bindView then stores the view, takes the screen's
 * disposables and registers on the event bus.
 */
package com.drarerex.frame.view.fragment.dialog;

import com.drarerex.frame.view.base.BasePresenterImpl;
import com.drarerex.frame.view.base.BaseView;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

public abstract class BaseDialogFragmentPresenterImpl<V extends BaseDialogFragmentView> extends BasePresenterImpl<V>
        implements BaseDialogFragmentPresenter {

    @SuppressWarnings("unchecked")
    @Override
    public void attachView(BaseView view, CompositeDisposable subscriptions) {
        attachView((V) view, subscriptions);
    }

    public void attachView(V view, CompositeDisposable subscriptions) {
        bindView(view, subscriptions);
    }
}
