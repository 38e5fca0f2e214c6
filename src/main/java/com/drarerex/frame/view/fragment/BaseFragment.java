/*
 * Gives each screen fragment one shared skeleton on AndroidX Fragment: init hooks a subclass fills
 * in, a presenter tied to the view's lifetime, state switching on an optional
 * MultiStateFrameLayout, nested navigation through the child fragment manager, and toasts,
 * snackbars and dialogs forwarded to the host BaseActivity. Back presses travel downward:
 * onBackPressed first asks the visible child BaseFragment, then pops this fragment's own child
 * back stack. A back stack listener compares entry counts, so after a pop the newly visible child,
 * or this fragment itself, gets onResumeOnReturn. CoreBuilder creates fragments reflectively and
 * sets their fields before they are added.
 */
package com.drarerex.frame.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.drarerex.frame.core.FrameApp;
import com.drarerex.frame.model.VariableHolder;
import com.drarerex.frame.provider.manager.DialogManager;
import com.drarerex.frame.provider.widget.OnAsyncSetter;
import com.drarerex.frame.view.activity.BaseActivity;
import com.drarerex.frame.view.base.BasePresenter;
import com.drarerex.frame.view.base.BaseView;
import com.drarerex.frame.view.helper.MultiStateFrameLayout;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Base of the frame's MVP fragments. onCreate restores the saved variables and runs initDagger;
 * the view is inflated from initLayoutId and bound with ButterKnife; onViewCreated takes the
 * MultiStateFrameLayout and attaches the presenter with the view's disposables, which end with
 * the view. Children added with addFragment/replaceFragment go onto this fragment's back stack;
 * the first initBackStackCountLimitOnBackPress entries are content and are not popped by back.
 */
public abstract class BaseFragment<V extends BaseView, P extends BasePresenter> extends Fragment
        implements BaseView, MultiStateFrameLayout.OnRetryListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Simple name of the runtime subclass, not of BaseFragment.
     */
    protected final String TAG = getClass().getSimpleName();

    /**
     * Created anew in each onViewCreated from initPresenter and detached in onDestroyView; null
     * when the screen has no presenter.
     */
    protected P presenter;
    /**
     * Taken from the FrameApp singleton in onCreate, so it is null before onCreate runs.
     */
    protected DialogManager dialogManager;
    /**
     * Null when initMultiStateLayout returns null; every state method checks for null, so state
     * calls are then no-ops.
     */
    protected MultiStateFrameLayout multiStateFrameLayout;
    /**
     * Set in onViewCreated; while null, onRefresh does nothing.
     */
    protected SwipeRefreshLayout swipeRefreshLayout;
    /** The activity container that addFragmentToParent uses. */
    protected int parentBaseContainerId;
    /**
     * Only stored and returned here; CoreBuilder or setInsider sets it.
     */
    private boolean isInsider;
    /**
     * Read by commit when this fragment is the one being added: true gives fade animations on
     * enter, exit and the matching pops.
     */
    private boolean isAnimationActive = true;

    /**
     * View-scoped disposables: they are disposed in onDestroyView and replaced in onViewCreated
     * when the view is built again.
     */
    private CompositeDisposable subscriptions = new CompositeDisposable();
    /**
     * Child back stack size seen at the last change; a smaller new count means an entry was
     * popped.
     */
    private int backStackCount;
    /**
     * Kept from ButterKnife.bind so onDestroyView can release the view bindings.
     */
    private Unbinder unbinder;

    //region Init hooks

    protected abstract int initLayoutId();

    /**
     * Its result is what the presenter is attached to, usually this fragment.
     */
    protected abstract V initBaseView();

    /**
     * Called on every onViewCreated, so each new view of the same fragment gets the presenter this
     * returns at that moment.
     */
    protected abstract P initPresenter();

    /** null: the screen has no states. */
    protected MultiStateFrameLayout initMultiStateLayout() {
        return null;
    }

    /**
     * Runs in onCreate after saved variables are restored and before the view is built.
     */
    protected void initDagger() {
    }

    /** A layout that has pull to refresh returns it; its pull calls onRefresh. */
    protected SwipeRefreshLayout initSwipeRefreshLayout() {
        return null;
    }

    /**
     * Called both when saving and in onCreate when restoring; the list is built fresh on each
     * call, so it should name the same holders both times.
     */
    @NonNull
    protected List<VariableHolder> willSaveVariables() {
        return new ArrayList<>();
    }

    //endregion

    //region Lifecycle

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched before any hook runs, so initDagger and later code can already use it.
        dialogManager = FrameApp.getInstance().getDialogManager();
        if (savedInstanceState != null) {
            // Restoring before initDagger means the values are back in place before injection and
            // before the view exists.
            BaseActivity.restoreVariables(willSaveVariables(), savedInstanceState);
        }
        initDagger();
        // Registered once per fragment instance; it drives onResumeOnReturn for pops of this
        // fragment's child back stack.
        getChildFragmentManager().addOnBackStackChangedListener(this::onBackStackChanged);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached to the container here because the fragment manager adds the returned view
        // itself.
        View view = inflater.inflate(initLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        // Subclasses can wrap or replace the bound view through postCreateView.
        return postCreateView(view);
    }

    /** Called with the bound view before it is returned from onCreateView. */
    protected View postCreateView(View view) {
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When the view is rebuilt on the same instance, the set disposed in onDestroyView is
        // still held; a disposed CompositeDisposable disposes whatever is added to it at once, so
        // a fresh one is made.
        if (subscriptions.isDisposed()) {
            subscriptions = new CompositeDisposable();
        }
        // Layouts are resolved before the presenter is created, so state changes made during
        // attachView already reach them.
        multiStateFrameLayout = initMultiStateLayout();
        if (multiStateFrameLayout != null) {
            multiStateFrameLayout.setRetryListener(this);
        }
        swipeRefreshLayout = initSwipeRefreshLayout();
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(this);
        }
        presenter = initPresenter();
        if (presenter != null) {
            // The presenter gets the view-scoped set, so work it adds ends together with this
            // view.
            presenter.attachView(initBaseView(), subscriptions);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved after super so the variables go into the same Bundle that onCreate later receives.
        BaseActivity.saveVariables(willSaveVariables(), outState);
    }

    /**
     * Order matters: the presenter lets go of the view first, then its subscriptions are disposed,
     * and only then are the view bindings released.
     */
    @Override
    public void onDestroyView() {
        if (presenter != null) {
            // false asks the presenter to drop the view completely rather than keep it.
            presenter.detachView(false);
        }
        subscriptions.dispose();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }

    /** The pull's own spinner stops at once: the screen's states show the loading. */
    @Override
    public void onRefresh() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /** Called when this fragment is on top again after the fragments above it were popped. */
    public void onResumeOnReturn() {
    }

    /**
     * Example: the child back stack goes from 3 entries to 2, so the now visible top child is a
     * BaseFragment and gets onResumeOnReturn; if the top is another fragment type or there is
     * none, this fragment gets it instead; a rise from 1 to 2 only updates the count.
     */
    private void onBackStackChanged() {
        int count = getChildFragmentManager().getBackStackEntryCount();
        if (count < backStackCount) {
            Fragment top = getTopFragment(getChildFragmentManager());
            if (top instanceof BaseFragment) {
                ((BaseFragment<?, ?>) top).onResumeOnReturn();
            } else {
                onResumeOnReturn();
            }
        }
        backStackCount = count;
    }

    //endregion

    //region Back

    /** The last added fragment of the manager that is still shown. */
    @Nullable
    public static Fragment getTopFragment(FragmentManager fragmentManager) {
        // Walks getFragments from the newest to the oldest and returns the first that is added,
        // not hidden and whose view is shown on screen; null when the list is empty or nothing
        // qualifies.
        List<Fragment> fragments = fragmentManager.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment.isAdded() && !fragment.isHidden() && fragment.getView() != null && fragment.getView().isShown()) {
                return fragment;
            }
        }
        return null;
    }

    /** Back entries of the child back stack that are content, not navigation. */
    public int initBackStackCountLimitOnBackPress() {
        // With 0, every entry of the child back stack may be popped by back.
        return 0;
    }

    /**
     * The top child handles back first; then a child back stack above the limit is popped.
     * Returns whether the back press was handled.
     */
    public boolean onBackPressed() {
        // A fragment that is not attached reports the press as not handled.
        if (!isAdded()) {
            return false;
        }
        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment top = getTopFragment(fragmentManager);
        // Recursion lets the deepest visible BaseFragment handle back first.
        if (top instanceof BaseFragment && ((BaseFragment<?, ?>) top).onBackPressed()) {
            return true;
        }
        // Example: limit 1 and 2 entries pops one and returns true; at 1 entry it returns false
        // and the caller handles back.
        if (fragmentManager.getBackStackEntryCount() > initBackStackCountLimitOnBackPress()) {
            fragmentManager.popBackStack();
            return true;
        }
        return false;
    }

    public void activityBackPress() {
        // Does nothing when the fragment is detached and there is no activity.
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.onBackPress();
        }
    }

    //endregion

    //region Fragments

    public void addFragment(@IdRes int containerId, Fragment fragment) {
        // Adds on top of what the container holds, recording a child back stack entry.
        commit(getChildFragmentManager(), containerId, fragment, false);
    }

    public void replaceFragment(@IdRes int containerId, Fragment fragment) {
        // Replaces the container's content, recording a child back stack entry so back restores
        // it.
        commit(getChildFragmentManager(), containerId, fragment, true);
    }

    public void addFragmentToParent(@IdRes int containerId, Fragment fragment) {
        // Same as addFragment but in the host activity's fragment manager.
        commit(getBaseActivity().getSupportFragmentManager(), containerId, fragment, false);
    }

    public void replaceFragmentInParent(@IdRes int containerId, Fragment fragment) {
        commit(getBaseActivity().getSupportFragmentManager(), containerId, fragment, true);
    }

    /**
     * The tag from BaseActivity.getFragmentTag names both the fragment and its back stack entry;
     * removeSelf relies on that match.
     */
    private static void commit(FragmentManager fragmentManager, int containerId, Fragment fragment, boolean replace) {
        String tag = BaseActivity.getFragmentTag(fragment);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (fragment instanceof BaseFragment && ((BaseFragment<?, ?>) fragment).isAnimationActive) {
            // The four animations are enter, exit, pop enter and pop exit.
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
                    android.R.anim.fade_in, android.R.anim.fade_out);
        }
        if (replace) {
            transaction.replace(containerId, fragment, tag);
        } else {
            transaction.add(containerId, fragment, tag);
        }
        // Allowing state loss keeps a commit after onSaveInstanceState from throwing, but such a
        // transaction can be lost when the state is restored.
        transaction.addToBackStack(tag).commitAllowingStateLoss();
    }

    /** Removes this fragment from its manager, popping its back stack entry when it is the top one. */
    public void removeSelf() {
        if (!isAdded()) {
            return;
        }
        FragmentManager fragmentManager = getFragmentManager();
        String tag = getTag();
        int count = fragmentManager.getBackStackEntryCount();
        // Example: added by commit with tag X, its entry is also named X, so when X is the newest
        // entry a pop undoes the add; otherwise it is removed by a transaction that is not put on
        // the back stack.
        if (tag != null && count > 0 && tag.equals(fragmentManager.getBackStackEntryAt(count - 1).getName())) {
            fragmentManager.popBackStack();
        } else {
            fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    //endregion

    protected void addDisposable(Disposable disposable) {
        // Disposed with the view in onDestroyView, not when the fragment itself is destroyed.
        subscriptions.add(disposable);
    }

    public BaseActivity getBaseActivity() {
        // The host must be a BaseActivity; while detached getActivity gives null, so this does
        // too.
        return (BaseActivity) getActivity();
    }

    public BaseFragment getSelf() {
        return this;
    }

    public boolean isActive() {
        // True only between onCreateView and onDestroyView while attached.
        return isAdded() && getView() != null;
    }

    public boolean isFragmentVisible() {
        return isVisible();
    }

    public boolean isInsider() {
        return isInsider;
    }

    /**
     * Also called by CoreBuilder.build.
     */
    public void setInsider(boolean insider) {
        isInsider = insider;
    }

    public boolean isAnimationActive() {
        return isAnimationActive;
    }

    /**
     * Takes effect on the next commit that adds this fragment.
     */
    public void setAnimationActive(boolean animationActive) {
        isAnimationActive = animationActive;
    }

    public void runOnMainThread(Runnable runnable) {
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            // Dropped silently when the fragment is detached.
            activity.runOnMainThread(runnable);
        }
    }

    //region States

    public int getViewState() {
        // A screen without a state layout always reports the content state.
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
     * The text is set before the switch, so the shown no-data view already carries it.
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
     * Same order as onNoDataState(String): text first, then the error state.
     */
    public void onErrorState(String message) {
        if (multiStateFrameLayout != null) {
            multiStateFrameLayout.setErrorText(message);
        }
        onErrorState();
    }

    @Override
    public void onRetry() {
        // Called by the state layout's retry; this default only shows loading, and the reload
        // itself is left to overrides.
        onLoadState();
    }

    //endregion

    //region Messages (shown by the activity)

    public void showToast(String message) {
        // Each message method from here on forwards to the host BaseActivity and so needs the
        // fragment attached.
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
        // Part of BaseView, so presenters can show it through the view.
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
     * Builds a frame fragment: a subclass names the class and sets its own values in build().
     */
    public abstract static class CoreBuilder<B extends CoreBuilder<B, ?>, F extends BaseFragment> {

        /**
         * Builder defaults match the fragment's own: 0, false and animations on.
         */
        private int parentBaseContainerId;
        private boolean isInsider;
        private boolean isAnimationActive = true;

        /**
         * The class needs an accessible no-argument constructor, which the fragment manager also
         * uses when it recreates the fragment.
         */
        protected abstract Class<? extends F> initClass();

        @SuppressWarnings("unchecked")
        public B parentBaseContainerId(@IdRes int parentBaseContainerId) {
            this.parentBaseContainerId = parentBaseContainerId;
            // The cast gives the subclass's own builder type back so calls can be chained.
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B isInsider(boolean isInsider) {
            this.isInsider = isInsider;
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B isAnimationActive(boolean isAnimationActive) {
            this.isAnimationActive = isAnimationActive;
            return (B) this;
        }

        public F build() {
            F fragment;
            try {
                fragment = initClass().getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                // Any reflective failure, such as a missing or inaccessible constructor, is
                // rethrown with the class name.
                throw new IllegalStateException("Cannot create " + initClass(), e);
            }
            // Values go straight into fields, not into the arguments Bundle, so a fragment the
            // system recreates starts from the field defaults.
            fragment.parentBaseContainerId = parentBaseContainerId;
            fragment.setInsider(isInsider);
            fragment.setAnimationActive(isAnimationActive);
            return fragment;
        }
    }
}
