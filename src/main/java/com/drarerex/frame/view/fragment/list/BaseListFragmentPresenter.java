/*
 * Presenter contract a list screen uses to page: query the end, load more.
 */
package com.drarerex.frame.view.fragment.list;

import com.drarerex.frame.view.base.BasePresenter;

public interface BaseListFragmentPresenter extends BasePresenter {

    boolean isMoreDataFinished();

    void loadMore();
}
