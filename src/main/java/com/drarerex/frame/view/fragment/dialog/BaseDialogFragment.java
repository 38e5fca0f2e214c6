/*
 * Gives frame dialogs the same API as BaseFragment, so code that drives screens can call back
 * handling, state switching and messages on either. Lifecycle hooks mirror the fragment's, with no
 * child back stack tracking and no pull to refresh. Back always dismisses the dialog, and the back
 * stack hooks are kept only as fixed defaults. CoreBuilder creates a dialog by reflection and
 * shows it, by default over the activity FrameActivityManager reports as current.
 */
package com.drarerex.frame.view.fragment.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.drarerex.frame.core.FrameApp;
import com.drarerex.frame.model.VariableHolder;
import com.drarerex.frame.provider.manager.DialogManager;
import com.drarerex.frame.provider.manager.FrameActivityManager;
import com.drarerex.frame.provider.widget.OnAsyncSetter;
import com.drarerex.frame.view.activity.BaseActivity;
import com.drarerex.frame.view.helper.MultiStateFrameLayout;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Base of the frame's MVP dialogs, with the lifecycle of the frame's fragments: variables
 * restored and initDagger in onCreate, the layout of initLayoutId bound with ButterKnife, the
 * presenter attached in onViewCreated with the view's disposables.
 */
@SuppressWarnings("rawtypes")
public abstract class BaseDialogFragment<V extends BaseDialogFragmentView, P extends BaseDialogFragmentPresenter>
        extends AppCompatDialogFragment implements BaseDialogFragmentView, MultiStateFrameLayout.OnRetryListener {

    /**
     * Simple name of the runtime subclass.
     */
    protected final String TAG = getClass().getSimpleName();

    /**
     * Created in onViewCreated and detached in onDestroyView; may be null.
     */
    protected P presenter;
    /**
     * From the FrameApp singleton, set in onCreate.
     */
    protected DialogManager dialogManager;
    /**
     * Null when the dialog has no states; state calls then do nothing.
     */
    protected MultiStateFrameLayout multiStateFrameLayout;
    /**
     * View-scoped: disposed in onDestroyView and replaced when a new view is created.
     */
    private CompositeDisposable subscriptions = new CompositeDisposable();

    protected abstract int initLayoutId();

    protected abstract V initBaseView();

    protected abstract P initPresenter();

    /**
     * Abstract here, unlike BaseFragment: each dialog must answer, with null for none.
     */
    protected abstract MultiStateFrameLayout initMultiStateLayout();

    protected void initDagger() {
    }

    /**
     * Used for both save and restore, so it should name the same holders each time.
     */
    @NonNull
    protected List<VariableHolder> willSaveVariables() {
        return new ArrayList<>();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogManager = FrameApp.getInstance().getDialogManager();
        // Values are restored before initDagger and before the view exists.
        if (savedInstanceState != null) {
            BaseActivity.restoreVariables(willSaveVariables(), savedInstanceState);
        }
        initDagger();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(initLayoutId(), container, false);
        // Binds annotated views before onViewCreated, where the state layout and presenter are set
        // up.
        ButterKnife.bind(this, view);
        return view;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A disposed CompositeDisposable disposes anything added at once, so a rebuilt view needs
        // a new set.
        if (subscriptions.isDisposed()) {
            subscriptions = new CompositeDisposable();
        }
        // Resolved before the presenter, so state changes made during attachView already take
        // effect.
        multiStateFrameLayout = initMultiStateLayout();
        if (multiStateFrameLayout != null) {
            multiStateFrameLayout.setRetryListener(this);
        }
        presenter = initPresenter();
        if (presenter != null) {
            // The presenter's subscriptions are this view's set and end in onDestroyView.
            presenter.attachView(initBaseView(), subscriptions);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written after super into the Bundle that onCreate gets back.
        BaseActivity.saveVariables(willSaveVariables(), outState);
    }

    /**
     * The presenter drops the view before its subscriptions are disposed.
     */
    @Override
    public void onDestroyView() {
        if (presenter != null) {
            presenter.detachView(false);
        }
        subscriptions.dispose();
        super.onDestroyView();
    }

    protected void addDisposable(Disposable disposable) {
        subscriptions.add(disposable);
    }

    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    public BaseDialogFragment getSelf() {
        return this;
    }

    public boolean isActive() {
        return isAdded() && getView() != null;
    }

    /** A dialog is never embedded in another screen. */
    public boolean isInsider() {
        return false;
    }

    /** The dialog closes on back. */
    public boolean onBackPressed() {
        // Allowing state loss lets the dismiss run even after state was saved; returning true
        // means back never reaches the caller.
        dismissAllowingStateLoss();
        return true;
    }

    public void activityBackPress() {
        // Unlike BaseFragment, this never reaches the activity; it only closes the dialog.
        dismissAllowingStateLoss();
    }

    public int initBackStackCountLimitOnBackPress() {
        // Fixed at 0; dialogs keep no child back stack here.
        return 0;
    }

    /**
     * Nothing in this class calls it; kept for the same API as BaseFragment.
     */
    public void onResumeOnReturn() {
    }

    public void runOnMainThread(Runnable runnable) {
        // Does nothing while no activity is attached.
        if (getBaseActivity() != null) {
            getBaseActivity().runOnMainThread(runnable);
        }
    }

    //region States

    public int getViewState() {
        // Without a state layout, always reports the content state.
        return multiStateFrameLayout != null ? multiStateFrameLayout.getViewState() : MultiStateFrameLayout.STATE_CONTENT;
    }

    public void setMultiStateFrameLayoutState(int state) {
        if (multiStateFrameLayout != null) {
            multiStateFrameLayout.setViewState(state);
        }
    }

    @Override
    public void onContentState() {
        setMultiStateFrameLayoutState(MultiStateFrameLayout.STATE_CONTENT);
    }

    @Override
    public void onLoadState() {
        setMultiStateFrameLayoutState(MultiStateFrameLayout.STATE_LOAD);
    }

    @Override
    public void onLoadMoreState() {
        setMultiStateFrameLayoutState(MultiStateFrameLayout.STATE_LOAD_MORE);
    }

    @Override
    public void onNoDataState() {
        setMultiStateFrameLayoutState(MultiStateFrameLayout.STATE_NO_DATA);
    }

    /**
     * Text is set first so the no-data view shows it.
     */
    public void onNoDataState(String message) {
        if (multiStateFrameLayout != null) {
            multiStateFrameLayout.setNoDataText(message);
        }
        onNoDataState();
    }

    public void onErrorState() {
        setMultiStateFrameLayoutState(MultiStateFrameLayout.STATE_ERROR);
    }

    /**
     * Text is set first so the error view shows it.
     */
    public void onErrorState(String message) {
        if (multiStateFrameLayout != null) {
            multiStateFrameLayout.setErrorText(message);
        }
        onErrorState();
    }

    @Override
    public void onRetry() {
        // This default only shows loading; a reload is left to overrides.
        onLoadState();
    }

    //endregion

    //region Messages (shown by the activity)

    public void showToast(String message) {
        // Each message method from here on goes through the host BaseActivity and needs the dialog
        // attached.
        getBaseActivity().showToast(message);
    }

    public void showToast(@StringRes int messageRes) {
        getBaseActivity().showToast(messageRes);
    }

    public void showSnackbar(String message) {
        getBaseActivity().showSnackbar(message);
    }

    public void showSnackbar(@StringRes int messageRes) {
        getBaseActivity().showSnackbar(messageRes);
    }

    @Override
    public void showSnackbarError(String message) {
        getBaseActivity().showSnackbarError(message);
    }

    public void showSnackbarError(@StringRes int messageRes) {
        getBaseActivity().showSnackbarError(messageRes);
    }

    public void showSnackbarError(String message, boolean isIndefinite) {
        getBaseActivity().showSnackbarError(message, isIndefinite);
    }

    public void showInfoDialog(String message) {
        getBaseActivity().showInfoDialog(message);
    }

    public void showInfoDialog(@StringRes int messageRes) {
        getBaseActivity().showInfoDialog(messageRes);
    }

    public void showInfoDialog(String title, String message) {
        getBaseActivity().showInfoDialog(title, message);
    }

    public void showInfoDialog(@StringRes int titleRes, @StringRes int messageRes) {
        getBaseActivity().showInfoDialog(titleRes, messageRes);
    }

    @Override
    public void showInfoDialog(@StringRes int titleRes, @StringRes int messageRes, OnAsyncSetter<Integer> onDismiss) {
        // Part of BaseView, so a presenter can show it through the dialog.
        getBaseActivity().showInfoDialog(titleRes, messageRes, onDismiss);
    }

    public void showInfoDialog(String title, String message, OnAsyncSetter<Integer> onDismiss) {
        getBaseActivity().showInfoDialog(title, message, onDismiss);
    }

    public void showErrorDialog(String message) {
        getBaseActivity().showErrorDialog(message);
    }

    public void showErrorDialog(@StringRes int messageRes) {
        getBaseActivity().showErrorDialog(messageRes);
    }

    public void showErrorDialog(String message, OnAsyncSetter<Integer> onDismiss) {
        getBaseActivity().showErrorDialog(message, onDismiss);
    }

    public void showErrorDialog(@StringRes int messageRes, OnAsyncSetter<Integer> onDismiss) {
        getBaseActivity().showErrorDialog(messageRes, onDismiss);
    }

    //endregion

    /**
     * Builds a frame dialog and shows it; show() uses the current activity's fragment manager.
     */
    public abstract static class CoreBuilder<B extends CoreBuilder<B, F>, F extends BaseDialogFragment> {

        /**
         * The class needs an accessible no-argument constructor.
         */
        protected abstract Class<? extends F> initClass();

        public F build() {
            F fragment;
            try {
                fragment = initClass().getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                // Reflective failures are rethrown with the class name.
                throw new IllegalStateException("Cannot create " + initClass(), e);
            }
            // A fresh instance each call, with nothing set on it.
            return fragment;
        }

        public F show(FragmentManager fragmentManager, String tag) {
            // Each show builds a new dialog.
            F fragment = build();
            fragment.show(fragmentManager, tag);
            return fragment;
        }

        /** Shows the dialog over the current activity; null when there is none. */
        public F show() {
            Activity activity = FrameActivityManager.getInstance().getCurrentActivity();
            // With no current activity, or one that is not a FragmentActivity, nothing is shown
            // and null is returned.
            if (!(activity instanceof FragmentActivity)) {
                return null;
            }
            // Tagged with the dialog class's simple name, so the manager can find it by that name.
            return show(((FragmentActivity) activity).getSupportFragmentManager(), initClass().getSimpleName());
        }
    }
}
