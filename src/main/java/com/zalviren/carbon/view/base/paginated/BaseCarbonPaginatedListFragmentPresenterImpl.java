package com.zalviren.carbon.view.base.paginated;

import com.drarerex.frame.view.fragment.list.BaseListFragmentView;
import com.drarerex.frame.view.fragment.list.paginated.BasePaginatedListFragmentPresenterImpl;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;

/**
 * The app's base of list presenters: updates of one item arrive in bursts and are grouped by item
 * (lastUpdatedItemId); a refresh forgets the pages and leaves the reload to the subclass.
 */
public abstract class BaseCarbonPaginatedListFragmentPresenterImpl<T, V extends BaseListFragmentView<T>>
        extends BasePaginatedListFragmentPresenterImpl<T, V> {

    protected long lastUpdatedItemId = -1;

    private CompositeDisposable updateItemDisposable = new CompositeDisposable();

    /** A list without pages of its own has none to load. */
    @Override
    protected Single<ArrayList<T>> getLoadMoreTask() {
        return Single.just(new ArrayList<>());
    }

    /** Starts a new group of pending item updates; the previous group keeps running. */
    protected void createNextUpdateItemDisposable() {
        updateItemDisposable = new CompositeDisposable();
        addDisposable(updateItemDisposable);
    }

    @Override
    protected void addUpdateItemDisposable(Disposable disposable) {
        updateItemDisposable.add(disposable);
    }

    @Override
    protected void clearUpdateItemDisposable() {
        updateItemDisposable.clear();
    }

    @Override
    public void refresh() {
        clear();
        setFirstRequestMade(false);
    }
}
