package com.drarerex.frame.view.fragment.list;

import com.drarerex.frame.view.base.BasePresenterImpl;
import com.drarerex.frame.view.base.BaseView;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

/**
 * Presenter of a list screen: attaching loads the list (initItemList); the page count and the
 * end-of-data flag drive loadMore.
 */
public abstract class BaseListFragmentPresenterImpl<T, V extends BaseListFragmentView<T>> extends BasePresenterImpl<V>
        implements BaseListFragmentPresenter {

    private int pageCount;
    private boolean moreDataFinished;

    @SuppressWarnings("unchecked")
    @Override
    public void attachView(BaseView view, CompositeDisposable subscriptions) {
        attachView((V) view, subscriptions);
    }

    public void attachView(V view, CompositeDisposable subscriptions) {
        bindView(view, subscriptions);
        initItemList();
    }

    /** Starts the list from its first page; subclasses then load it. */
    public void initItemList() {
        pageCount = 0;
        moreDataFinished = false;
    }

    /** Forgets the pages loaded so far; subclasses then reload. */
    public void refresh() {
        pageCount = 0;
        moreDataFinished = false;
    }

    public void loadMore() {
        if (!moreDataFinished) {
            pageCount++;
        }
    }

    public int getPageCount() {
        return pageCount;
    }

    protected void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public boolean isMoreDataFinished() {
        return moreDataFinished;
    }

    protected void setMoreDataFinished(boolean moreDataFinished) {
        this.moreDataFinished = moreDataFinished;
    }

    /** Goes back a moment later, so a running click or animation can finish. */
    public void activityBackPressDelayed() {
        runDelayed(() -> view.activityBackPress());
    }
}
