package com.drarerex.frame.view.fragment.list.paginated;

import com.drarerex.frame.view.fragment.list.BaseListFragmentPresenterImpl;
import com.drarerex.frame.view.fragment.list.BaseListFragmentView;

import com.zalviren.carbon.model.entity.jsonapi.LinkJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.PaginationHolder;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Presenter of a paged list: the first page (getInitialLoadTask) fills the list, each further
 * page (getLoadMoreTask) is added to it, until a page marks the data finished. The next page's
 * address, when the server gives one, is kept as the dynamic URL.
 */
public abstract class BasePaginatedListFragmentPresenterImpl<T, V extends BaseListFragmentView<T>>
        extends BaseListFragmentPresenterImpl<T, V> {

    private boolean firstRequestMade;
    private boolean isLoading;
    private String dynamicUrl;
    private Disposable loadDisposable;

    /** The next page; with an empty dynamic URL it is the first page. */
    protected abstract Single<ArrayList<T>> getLoadMoreTask();

    protected Single<ArrayList<T>> getInitialLoadTask() {
        return getLoadMoreTask();
    }

    @Override
    public void initItemList() {
        super.initItemList();
        clear();
        loadPage(getInitialLoadTask(), true);
    }

    @Override
    public void refresh() {
        super.refresh();
        clear();
        loadPage(getInitialLoadTask(), true);
    }

    @Override
    public void loadMore() {
        if (isMoreDataFinished() || isLoading || view == null) {
            return;
        }
        super.loadMore();
        loadPage(getLoadMoreTask(), false);
    }

    private void loadPage(Single<ArrayList<T>> task, boolean first) {
        isLoading = true;
        if (first) {
            view.onLoadState();
        } else {
            view.onLoadMoreState();
        }
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        loadDisposable = task.observeOn(AndroidSchedulers.mainThread()).subscribe(list -> {
            isLoading = false;
            if (view == null) {
                return;
            }
            if (first) {
                setFirstRequestMade(false);
            }
            checkAndFillMore(list);
        }, e -> {
            isLoading = false;
            if (view != null) {
                view.onContentState();
                view.showSnackbarError(e.getMessage());
            }
        });
        addDisposable(loadDisposable);
    }

    /** The first page after a clear fills the list, later pages are added to it. */
    protected void checkAndFillMore(ArrayList<T> list) {
        if (!firstRequestMade) {
            setFirstRequestMade(true);
            fillItemList(list);
        } else {
            addItemList(list);
        }
    }

    protected void fillItemList(ArrayList<T> list) {
        view.fillItemList(list);
    }

    protected void addItemList(ArrayList<T> list) {
        view.addItemList(list);
    }

    /** Forgets the pages, the next page's address and the end of data. */
    protected void clear() {
        dynamicUrl = null;
        setPageCount(0);
        setMoreDataFinished(false);
    }

    protected void setFirstRequestMade(boolean firstRequestMade) {
        this.firstRequestMade = firstRequestMade;
    }

    /** The next page's address; empty (never null) before the first page and after the last. */
    public String getDynamicUrl() {
        return dynamicUrl != null ? dynamicUrl : "";
    }

    /**
     * Takes a page's items and keeps its next link as the dynamic URL: the link's query ("?..."),
     * which the interactors append to the list's own path. No next link marks the data finished.
     */
    protected Single<ArrayList<T>> handlePaginationData(PaginationHolder<? extends List<? extends T>> paginationHolder) {
        LinkJsonApi links = paginationHolder.getLinkJsonApi();
        String next = links != null ? links.getNext() : null;
        int query = next != null ? next.indexOf('?') : -1;
        setDynamicUrl(query >= 0 ? next.substring(query) : null);
        List<? extends T> items = paginationHolder.getPaginatedData();
        return Single.just(items != null ? new ArrayList<>(items) : new ArrayList<>());
    }

    /** A page's link to the next page; none marks the data finished. */
    protected void setDynamicUrl(String dynamicUrl) {
        this.dynamicUrl = dynamicUrl;
        setMoreDataFinished(dynamicUrl == null || dynamicUrl.isEmpty());
    }
}
