/*
 * Contract between the profile account list presenter and ProfileAccountListFragment. It extends
 * the base list view for Account items. Some base members are redeclared with @Override, and
 * overloads add index or boolean parameters. The presenter shown uses fillItemList to deliver
 * results, and the fragment uses getBaseActivity to open account URLs.
 */
package com.zalviren.carbon.view.home.pages.connections.detail.accountlist;

import androidx.annotation.StringRes;

import com.zalviren.carbon.model.entity.Account;
import com.drarerex.frame.provider.widget.OnAsyncSetter;
import com.drarerex.frame.view.activity.BaseActivity;
import com.drarerex.frame.view.fragment.BaseFragment;
import com.drarerex.frame.view.fragment.list.BaseListFragmentView;

import java.util.ArrayList;

/**
 * Implemented by ProfileAccountListFragment, mostly through methods inherited from
 * BaseListFragment.
 */
public interface ProfileAccountListView extends BaseListFragmentView<Account> {
    boolean updateItem(Object o);

    boolean updateItem(Object o, boolean b);

    @Override
    void onContentState();

    /**
     * ProfileAccountListPresenterImpl calls this with the sorted account list after each load. The
     * fragment's override also sets or clears the title.
     */
    @Override
    void fillItemList(ArrayList<Account> arrayList);

    void fillItemList(ArrayList<Account> arrayList, boolean b);

    @Override
    void addItemList(ArrayList<Account> arrayList);

    void addItemList(ArrayList<Account> arrayList, boolean b);

    void addItemList(int i, ArrayList<Account> arrayList);

    void addItemList(int i, ArrayList<Account> arrayList, boolean b);

    void addItemListToStart(ArrayList<Account> arrayList);

    void addItemListToStart(ArrayList<Account> arrayList, boolean b);

    boolean insertItem(int i, Object o);

    int getItemCount();

    void notifyAdapter();

    @Override
    void onLoadState();

    @Override
    void onLoadMoreState();

    @Override
    void onNoDataState();

    void onErrorState();

    @Override
    void onRetry();

    @Override
    int initBackStackCountLimitOnBackPress();

    boolean onBackPressed();

    @Override
    boolean isInsider();

    /**
     * The fragment passes this activity to OpenUriProvider when an account row is clicked.
     */
    BaseActivity getBaseActivity();

    int getViewState();

    BaseFragment getSelf();

    @Override
    void setMenuVisibility(boolean b);

    boolean isActive();

    @Override
    void onResumeOnReturn();

    @Override
    void activityBackPress();

    void runOnMainThread(Runnable runnable);

    void setMultiStateFrameLayoutState(int i);

    void showToast(String s);

    void showToast(@StringRes final int messageId);

    void showSnackbar(String msg);

    void showSnackbar(@StringRes final int messageId);

    @Override
    void showSnackbarError(String msg);

    void showSnackbarError(@StringRes final int messageId);

    void showSnackbarError(String msg, boolean isIndefinite);

    void showErrorDialog(String msg);

    void showInfoDialog(String msg);

    void showInfoDialog(String title, String msg);

    void showInfoDialog(String title, String msg, OnAsyncSetter<Integer> callback);

    void showErrorDialog(String msg, OnAsyncSetter<Integer> callback);

    void showErrorDialog(@StringRes final int messageId);

    void showErrorDialog(@StringRes final int messageId, OnAsyncSetter<Integer> callback);

    void showInfoDialog(@StringRes final int messageId);

    void showInfoDialog(@StringRes final int messageId, @StringRes final int titleId);

    @Override
    void showInfoDialog(@StringRes final int messageId, @StringRes final int titleId, OnAsyncSetter<Integer> callback);

    void onErrorState(String message);

    void onNoDataState(String message);
}
