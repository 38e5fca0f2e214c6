/*
 * Lists what the shake result screen offers its presenter: list edits at the start, at the end or
 * at a position, and state changes for loading, content, no data and error. It also covers
 * dialogs, snackbars, toasts and navigation. The shake-specific members receive a user together
 * with three connection flags, update or insert single items, and drop the screen's Realm binding.
 */
package com.zalviren.carbon.view.home.pages.shake.list;

import androidx.annotation.StringRes;

import com.zalviren.carbon.model.base.ShakerResultItem;
import com.zalviren.carbon.model.entity.Profile;
import com.zalviren.carbon.model.entity.ShakerUser;
import com.drarerex.frame.provider.widget.OnAsyncSetter;
import com.drarerex.frame.view.activity.BaseActivity;
import com.drarerex.frame.view.fragment.BaseFragment;
import com.drarerex.frame.view.fragment.list.BaseListFragmentView;

import java.util.ArrayList;

public interface ShakerResultView
		extends BaseListFragmentView<ShakerResultItem> {

	void showInfoDialog(String title, String message);

	void addItemList(int position, ArrayList<ShakerResultItem> itemList);

	void addItemList(ArrayList<ShakerResultItem> itemList);

	/**
	 * The presenter passes a ShakerUser rebuilt from an updated connection's profile.
	 */
	boolean updateItem(Object item);

	void setMenuVisibility(boolean menuVisible);

	/**
	 * Called before the delayed edit-page event when the host activity is not HomeActivity.
	 */
	void goToHome();

	void showToast(String message);

	boolean isActive();

	void showInfoDialog(String title, String message,
	                    OnAsyncSetter<Integer> onAsyncSetter);

	void addItemList(ArrayList<ShakerResultItem> newItemList, boolean animate);

	int initBackStackCountLimitOnBackPress();

	void showSnackbarError(String message, boolean withTranslation);

	boolean onBackPressed();

	/**
	 * The presenter checks whether this is a HomeActivity to decide how to open the edit page.
	 */
	BaseActivity getBaseActivity();

	void fillItemList(ArrayList<ShakerResultItem> newItemList, boolean animate);

	void addItemListToStart(ArrayList<ShakerResultItem> itemList);

	void addItemListToStart(ArrayList<ShakerResultItem> itemList, boolean animate);

	void showInfoDialog(@StringRes int messageResId);

	void onNoDataState(String message);

	void runOnMainThread(Runnable runnable);

	int getItemCount();

	boolean isInsider();

	void showInfoDialog(@StringRes int titleResId, @StringRes int messageResId);

	void showInfoDialog(String message);

	/**
	 * Called in detail mode with the raw user. All three flags are false when no connection is
	 * stored for that user.
	 */
	void checkUser(ShakerUser shakerUser, boolean isFriend, boolean isPending, boolean isSourceMy);

	void showErrorDialog(@StringRes int messageResId, OnAsyncSetter<Integer> onAsyncSetter);

	void fillItemList(ArrayList<ShakerResultItem> newItemList);

	/**
	 * Called when a RemoveChangeListenerEvent arrives on the event bus.
	 */
	void unbindRealm();

	void addItemList(int position, ArrayList<ShakerResultItem> itemList, boolean animate);

	void showErrorDialog(@StringRes int messageResId);

	void showErrorDialog(String message);

	void setMultiStateFrameLayoutState(int state);

	BaseFragment getSelf();

	void onErrorState();

	void showSnackbar(String message);

	int getViewState();

	void showSnackbar(@StringRes int messageResId);

	boolean updateItem(Object item, boolean notify);

	void onErrorState(String message);

	boolean insertItem(int position, Object item);

	void showErrorDialog(String message, OnAsyncSetter<Integer> onAsyncSetter);

	/**
	 * Called outside detail mode with the user converted to a Profile, using the same connection
	 * flags as checkUser.
	 */
	void checkAction(Profile profile, boolean isFriend,
	                 boolean isPending, boolean isSourceMy);

	@Override
	void activityBackPress();

	void notifyAdapter();

	@Override
	void onContentState();

	@Override
	void onLoadMoreState();

	@Override
	void onLoadState();

	@Override
	void onNoDataState();

	@Override
	void onResumeOnReturn();

	@Override
	void onRetry();

	@Override
	void showInfoDialog(@StringRes int titleResId, @StringRes int messageResId,
	                    OnAsyncSetter<Integer> onAsyncSetter);

	void showSnackbarError(@StringRes int messageResId);

	@Override
	void showSnackbarError(String message);

	void showToast(@StringRes int messageResId);
}
