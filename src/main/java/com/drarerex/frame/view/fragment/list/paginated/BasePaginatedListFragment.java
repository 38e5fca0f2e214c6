package com.drarerex.frame.view.fragment.list.paginated;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.drarerex.frame.provider.adapter.BaseRecyclerAdapter;
import com.drarerex.frame.provider.helper.EndlessScrollListener;
import com.drarerex.frame.view.fragment.list.BaseListFragment;
import com.drarerex.frame.view.fragment.list.BaseListFragmentPresenter;
import com.drarerex.frame.view.fragment.list.BaseListFragmentView;

/**
 * A list fragment that loads further pages while the user scrolls: the listener from
 * initEndlessScrollListener asks the presenter for the next page near the end of the list.
 */
@SuppressWarnings("rawtypes")
public abstract class BasePaginatedListFragment<T, RV extends RecyclerView, A extends BaseRecyclerAdapter,
        V extends BaseListFragmentView<T>, P extends BaseListFragmentPresenter>
        extends BaseListFragment<T, RV, A, V, P> {

    private EndlessScrollListener simpleEndlessScrollListener;
    private long totalItemCount;

    /** The listener that pages the list; null pages only on an explicit loadMore. */
    protected EndlessScrollListener initEndlessScrollListener() {
        return getSimpleEndlessScrollListener();
    }

    /** False turns paging on scroll off. */
    protected boolean isPageFetchingActive() {
        return true;
    }

    /** A listener that asks the presenter for the next page until its data is finished. */
    protected EndlessScrollListener getSimpleEndlessScrollListener() {
        if (simpleEndlessScrollListener == null) {
            simpleEndlessScrollListener = new EndlessScrollListener() {
                @Override
                public void loadMore() {
                    if (presenter != null && !presenter.isMoreDataFinished()) {
                        presenter.loadMore();
                    }
                }
            };
        }
        return simpleEndlessScrollListener;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EndlessScrollListener endlessScrollListener = initEndlessScrollListener();
        if (endlessScrollListener != null && isPageFetchingActive() && listRv != null) {
            listRv.addOnScrollListener(endlessScrollListener);
        }
    }

    /** Shows or hides the screen's "load new items" hint; screens that have one override it. */
    public void updateLoadNewItemsVisibility(boolean isVisible) {
    }

    public long getTotalItemCount() {
        return totalItemCount;
    }

    public void setTotalItemCount(long totalItemCount) {
        this.totalItemCount = totalItemCount;
    }
}
