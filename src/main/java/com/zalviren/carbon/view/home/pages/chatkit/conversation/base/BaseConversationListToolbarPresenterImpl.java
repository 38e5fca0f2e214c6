package com.zalviren.carbon.view.home.pages.chatkit.conversation.base;

import com.drarerex.frame.view.fragment.toolbar.BaseToolbarFragmentPresenterImpl;
import com.drarerex.frame.view.fragment.toolbar.BaseToolbarFragmentView;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

/**
 * Base of the chat tab's conversation list presenter: a toolbar page whose list is read from
 * Firestore a page at a time.
 */
public abstract class BaseConversationListToolbarPresenterImpl<V extends BaseToolbarFragmentView>
        extends BaseToolbarFragmentPresenterImpl<V> {

    private static final int ITEM_PER_PAGE = 10;

    @Override
    public void attachView(V view, CompositeDisposable compositeDisposable) {
        super.attachView(view, compositeDisposable);
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
    }

    protected int getItemPerPage() {
        return ITEM_PER_PAGE;
    }
}
