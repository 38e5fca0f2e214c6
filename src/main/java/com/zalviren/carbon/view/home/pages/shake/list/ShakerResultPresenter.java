/*
 * Presenter contract for a paged list of shake results: attached to a view with a disposable
 * container, it loads and refreshes pages, adds or removes connections by user id, and routes taps
 * on listed users.
 */
package com.zalviren.carbon.view.home.pages.shake.list;

import com.zalviren.carbon.model.entity.ShakerUser;
import com.drarerex.frame.view.base.BaseView;
import com.drarerex.frame.view.fragment.list.BaseListFragmentPresenter;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

public interface ShakerResultPresenter
		extends BaseListFragmentPresenter {

	@Override
	void attachView(BaseView view, CompositeDisposable compositeDisposable);

	/**
	 * Method for getting page count
	 *
	 * @return the count of page
	 */
	int getPageCount();

	void addConnection(long userId);

	void removeConnection(long userId);

	void initItemList();

	void activityBackPressDelayed();

	void refresh();

	/**
	 * isDetail selects between the user detail check and the action check on the view.
	 */
	void executeShakerUser(ShakerUser shakerUser, boolean isDetail);

	@Override
	void loadMore();

	@Override
	boolean isMoreDataFinished();

	void openMeWithEdit();

	@Override
	void detachView(boolean retainInstance);
}
