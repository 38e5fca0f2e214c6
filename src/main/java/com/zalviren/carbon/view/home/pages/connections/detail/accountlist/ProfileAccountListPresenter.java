/*
 * Presenter contract for the profile account list screen. It adds the account loading call and
 * list paging, refresh and navigation hooks to the base list presenter, and redeclares some base
 * members.
 */
package com.zalviren.carbon.view.home.pages.connections.detail.accountlist;

import com.drarerex.frame.view.base.BaseView;
import com.drarerex.frame.view.fragment.list.BaseListFragmentPresenter;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

public interface ProfileAccountListPresenter extends BaseListFragmentPresenter {

    /**
     * In ProfileAccountListPresenterImpl, attachView opens the default Realm and detachView closes
     * it. Loads therefore need to happen between these two calls.
     */
    @Override
    void attachView(BaseView view, CompositeDisposable masterDisposable);

    @Override
    void detachView(boolean retainInstance);

    //******************************************************************************************************************************************
    //  Execute
    //******************************************************************************************************************************************

    void executeProfileAccountList(long profileId);

    //******************************************************************************************************************************************
    //  Getter
    //******************************************************************************************************************************************

    int getPageCount();

    /**
     * Redeclared from the base list presenter; the shown implementation inherits it.
     */
    @Override
    boolean isMoreDataFinished();

    //******************************************************************************************************************************************
    //  RecyclerView
    //******************************************************************************************************************************************

    void initItemList();

    @Override
    void loadMore();

    void refresh();

    //******************************************************************************************************************************************
    //  Navigation
    //******************************************************************************************************************************************

    void activityBackPressDelayed();
}
