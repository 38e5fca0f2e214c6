/*
 * Declares what the map detail toolbar screen must offer its presenter. setupTitle and loadMapList
 * receive the loaded component and maps, and the state methods switch the screen between loading,
 * content, error and no-data. The dialog, snackbar and toast methods show messages by string
 * resource or by text, and the methods marked @Override restate members of
 * BaseToolbarFragmentView.
 */
package com.zalviren.carbon.view.home.pages.events.map.mapdetail;

import androidx.annotation.StringRes;

import com.zalviren.carbon.model.entity.Component;
import com.zalviren.carbon.model.entity.Map;
import com.drarerex.frame.provider.widget.OnAsyncSetter;
import com.drarerex.frame.view.activity.BaseActivity;
import com.drarerex.frame.view.fragment.BaseFragment;
import com.drarerex.frame.view.fragment.toolbar.BaseToolbarFragmentView;

import java.util.ArrayList;

public interface MapDetailToolbarView extends BaseToolbarFragmentView {
    @Override
    void activityBackPress();

    BaseActivity getBaseActivity();

    BaseFragment getSelf();

    int getViewState();

    @Override
    int initBackStackCountLimitOnBackPress();

    boolean isActive();

    @Override
    boolean isInsider();

    /**
     * MapDetailToolbarPresenterImpl passes maps already copied out of Realm, so the list can keep
     * them after the presenter closes its Realm.
     */
    void loadMapList(ArrayList<Map> maps);

    boolean onBackPressed();

    @Override
    void onContentState();

    void onErrorState();

    /**
     * MapDetailToolbarPresenterImpl calls this with a retry message when the requested component
     * id is not in Realm.
     */
    void onErrorState(String message);

    @Override
    void onLoadMoreState();

    @Override
    void onLoadState();

    @Override
    void onNoDataState();

    void onNoDataState(String message);

    @Override
    void onResumeOnReturn();

    @Override
    void onRetry();

    void runOnMainThread(Runnable runnable);

    @Override
    void setMenuVisibility(boolean visible);

    void setMultiStateFrameLayoutState(int state);

    /**
     * Receives a Realm-detached copy of the component, not the managed object.
     */
    void setupTitle(Component component);

    void showErrorDialog(@StringRes int messageRes);

    void showErrorDialog(@StringRes int messageRes, OnAsyncSetter<Integer> callback);

    void showErrorDialog(String message);

    void showErrorDialog(String message, OnAsyncSetter<Integer> callback);

    void showInfoDialog(@StringRes int messageRes);

    void showInfoDialog(@StringRes int titleRes, @StringRes int messageRes);

    @Override
    void showInfoDialog(@StringRes int titleRes, @StringRes int messageRes, OnAsyncSetter<Integer> callback);

    void showInfoDialog(String message);

    void showInfoDialog(String title, String message);

    void showInfoDialog(String title, String message, OnAsyncSetter<Integer> callback);

    void showSnackbar(@StringRes int messageRes);

    void showSnackbar(String message);

    void showSnackbarError(@StringRes int messageRes);

    @Override
    void showSnackbarError(String message);

    void showSnackbarError(String message, boolean longDuration);

    void showToast(@StringRes int messageRes);

    void showToast(String message);
}
