/*
 * Ties an activity's lifecycle to its presenter and to the fragments on its back stack. One
 * CompositeDisposable is handed to the presenter at attach, then disposed in onDestroy after the
 * presenter is detached, and the main-thread handler's pending posts are dropped at the same
 * point. Saved variables are matched to Bundle keys only by their index in willSaveVariables, so
 * that list must keep its order and length between save and restore. Back presses go first to the
 * top BaseFragment, and a shrinking back stack notifies the fragment that comes back on top.
 * CoreBuilder builds the intents that start such activities.
 */
package com.drarerex.frame.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.drarerex.frame.R;
import com.drarerex.frame.core.FrameApp;
import com.drarerex.frame.model.VariableHolder;
import com.drarerex.frame.provider.builder.AlertDialogBuilder;
import com.drarerex.frame.provider.manager.DialogManager;
import com.drarerex.frame.provider.widget.OnAsyncSetter;
import com.drarerex.frame.view.fragment.BaseFragment;
import com.drarerex.frame.view.helper.MultiStateFrameLayout;
import com.google.android.material.snackbar.Snackbar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Base of the frame's MVP activities. onCreate runs initDagger, initExtras (with the launch
 * extras), initLayoutFlags, inflates initLayoutId and binds it with ButterKnife, then onBindView,
 * restores the saved variables, attaches the presenter with the activity's disposables and ends
 * with onActivityCreated. The view methods show the states of initMultiStateLayout and the
 * frame's dialogs, snackbars and toasts.
 */
public abstract class BaseActivity<V extends BaseActivityView, P extends BaseActivityPresenter>
        extends AppCompatActivity implements BaseActivityView, MultiStateFrameLayout.OnRetryListener {

    /**
     * The list index is appended to this prefix, so the first variable is stored under the prefix
     * followed by 0.
     */
    private static final String KEY_VARIABLE = "frame_variable_";

    /**
     * Simple name of the runtime subclass, not of this base class.
     */
    protected final String TAG = getClass().getSimpleName();

    protected P presenter;
    protected DialogManager dialogManager;
    protected MultiStateFrameLayout multiStateFrameLayout;

    /**
     * Shared with the presenter and disposed in onDestroy; once disposed, anything added through
     * addDisposable is disposed at once.
     */
    private final CompositeDisposable subscriptions = new CompositeDisposable();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * True only between onResume and onPause.
     */
    private boolean isActive;
    /**
     * Back stack size last seen by onBackStackChanged, used to tell a pop from a push.
     */
    private int backStackCount;

    //region Init hooks

    protected abstract int initLayoutId();

    protected abstract V initBaseView();

    /**
     * May return null, and then no presenter is attached and onDestroy skips the detach.
     */
    protected abstract P initPresenter();

    /**
     * May return null, and then the state methods do nothing and getViewState reports the content
     * state.
     */
    protected abstract MultiStateFrameLayout initMultiStateLayout();

    /**
     * Runs before extras and layout, so whatever it sets up is ready for initExtras and every hook
     * after it.
     */
    protected void initDagger() {
    }

    /**
     * Called only when the launching intent has extras, so it never receives null.
     */
    protected void initExtras(@NonNull Bundle extras) {
    }

    /**
     * The last hook before setContentView.
     */
    protected void initLayoutFlags() {
    }

    /** Called right after the layout is bound. */
    protected void onBindView() {
    }

    /** Called at the end of onCreate, with the presenter attached. */
    protected void onActivityCreated(@Nullable Bundle savedInstanceState) {
    }

    /** True keeps the activity in portrait. */
    protected boolean isOverrideOrientation() {
        // The default forces portrait; overriding with false leaves orientation to the manifest
        // and system.
        return true;
    }

    /** Values kept over a recreation, each with the setter that puts it back. */
    @NonNull
    protected List<VariableHolder> willSaveVariables() {
        // Called once when saving and once when restoring, each time building a fresh list, so
        // both calls must list the same holders in the same order.
        return new ArrayList<>();
    }

    //endregion

    //region Lifecycle

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken before any hook runs, so every hook can use it.
        dialogManager = FrameApp.getInstance().getDialogManager();
        if (isOverrideOrientation()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        initDagger();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            initExtras(extras);
        }
        initLayoutFlags();
        setContentView(initLayoutId());
        ButterKnife.bind(this);
        onBindView();
        // Read after binding, so the hook can return a bound view.
        multiStateFrameLayout = initMultiStateLayout();
        if (multiStateFrameLayout != null) {
            multiStateFrameLayout.setRetryListener(this);
        }
        // Restored before the presenter is attached, so the presenter and onActivityCreated both
        // see the restored values.
        if (savedInstanceState != null) {
            restoreVariables(willSaveVariables(), savedInstanceState);
        }
        getSupportFragmentManager().addOnBackStackChangedListener(this::onBackStackChanged);
        presenter = initPresenter();
        if (presenter != null) {
            // The presenter receives the activity's own disposables, so its subscriptions end in
            // onDestroy together with the activity's.
            presenter.attachView(initBaseView(), subscriptions);
        }
        onActivityCreated(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause, so code run during the pause already sees the activity as
        // inactive.
        isActive = false;
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written after super into the same Bundle that onCreate gets back on recreation.
        saveVariables(willSaveVariables(), outState);
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            // The presenter is detached before the disposables are disposed.
            presenter.detachView(false);
        }
        subscriptions.dispose();
        // Drops runnables posted by runOnMainThread that haven't run yet, so none reach a
        // destroyed activity.
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        onBackPress();
    }

    /**
     * The visible top fragment handles the back press first; otherwise the back stack is popped,
     * and with an empty back stack the activity finishes.
     */
    public void onBackPress() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment top = BaseFragment.getTopFragment(fragmentManager);
        // A fragment that returns true consumes the press, and nothing is popped.
        if (top instanceof BaseFragment && ((BaseFragment<?, ?>) top).onBackPressed()) {
            return;
        }
        if (fragmentManager.getBackStackEntryCount() > 0) {
            // The pop is asynchronous; onBackStackChanged runs once it is done.
            fragmentManager.popBackStack();
        } else {
            finishActivity();
        }
    }

    private void onBackStackChanged() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        int count = fragmentManager.getBackStackEntryCount();
        // Only a shrinking stack counts as a return: going from 3 entries to 2 calls
        // onResumeOnReturn on the fragment now on top, while going from 2 to 3 calls nothing.
        if (count < backStackCount) {
            Fragment top = BaseFragment.getTopFragment(fragmentManager);
            if (top instanceof BaseFragment) {
                ((BaseFragment<?, ?>) top).onResumeOnReturn();
            }
        }
        // Updated on every change, pushes included, so the next comparison starts from the current
        // size.
        backStackCount = count;
    }

    //endregion

    //region Variables

    /** Puts every value that a Bundle can hold under its position in the list. */
    public static void saveVariables(List<VariableHolder> variables, Bundle outState) {
        for (int i = 0; i < variables.size(); i++) {
            Object value = variables.get(i).getValue();
            // Values that aren't Serializable, and nulls, get no key at all, so their holder is
            // left as it is at restore.
            if (value instanceof Serializable) {
                outState.putSerializable(KEY_VARIABLE + i, (Serializable) value);
            }
        }
    }

    public static void restoreVariables(List<VariableHolder> variables, Bundle savedState) {
        for (int i = 0; i < variables.size(); i++) {
            // A key is missing only when its value was skipped; index i must refer to the same
            // holder it did when saved.
            if (savedState.containsKey(KEY_VARIABLE + i)) {
                variables.get(i).restore(savedState.getSerializable(KEY_VARIABLE + i));
            }
        }
    }

    //endregion

    //region Fragments

    /** The tag a fragment is added under: its class and its identity, unique per instance. */
    public static String getFragmentTag(Fragment fragment) {
        // The class name, then @ and the identity hash in hex, so two instances of one class
        // normally get different tags.
        return fragment.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(fragment));
    }

    /** Adds the fragment over the container's content, with a back stack entry. */
    public void addFragment(@IdRes int containerId, Fragment fragment) {
        // The same tag names both the fragment and its back stack entry. Committing with state
        // loss lets the call run after onSaveInstanceState, but the change is then lost if the
        // saved state is restored.
        getSupportFragmentManager().beginTransaction()
                .add(containerId, fragment, getFragmentTag(fragment))
                .addToBackStack(getFragmentTag(fragment))
                .commitAllowingStateLoss();
    }

    /** Replaces the container's content, without a back stack entry. */
    public void replaceFragment(@IdRes int containerId, Fragment fragment) {
        // With no back stack entry, a back press does not bring the old content back.
        getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment, getFragmentTag(fragment))
                .commitAllowingStateLoss();
    }

    //endregion

    protected void addDisposable(Disposable disposable) {
        // Ties the work to the activity's lifetime, since the composite is disposed in onDestroy.
        subscriptions.add(disposable);
    }

    public void finishActivity() {
        finish();
    }

    public boolean isActive() {
        return isActive;
    }

    @Override
    public BaseActivity getSelfActivity() {
        return this;
    }

    public void runOnMainThread(Runnable runnable) {
        // Always posted, even on the main thread, so the runnable runs after the current message,
        // unlike runOnUiThread, which may run it at once.
        mainHandler.post(runnable);
    }

    //region States

    public int getViewState() {
        // Without a multi-state layout, the screen counts as showing its content.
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
     * The text is set before the state switches; with no layout, the text is dropped and only the
     * state call runs.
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
     * Same order as onNoDataState(String): text first, then the state.
     */
    public void onErrorState(String message) {
        if (multiStateFrameLayout != null) {
            multiStateFrameLayout.setErrorText(message);
        }
        onErrorState();
    }

    /** Retry shows the loading state; subclasses then run their request again. */
    @Override
    public void onRetry() {
        onLoadState();
    }

    //endregion

    //region Messages

    /** Shown from the UI thread, as a presenter may ask from a background thread (bus events). */
    public void showToast(String message) {
        runOnUiThread(() -> Toast.makeText(this, message, Toast.LENGTH_SHORT).show());
    }

    public void showToast(@StringRes int messageRes) {
        showToast(getString(messageRes));
    }

    public void showSnackbar(String message) {
        // Anchored on the window's content view, so a snackbar needs no container in the layout.
        Snackbar.make(getSnackbarParent(), message, Snackbar.LENGTH_LONG).show();
    }

    public void showSnackbar(@StringRes int messageRes) {
        showSnackbar(getString(messageRes));
    }

    @Override
    public void showSnackbarError(String message) {
        showSnackbarError(message, false);
    }

    public void showSnackbarError(@StringRes int messageRes) {
        showSnackbarError(getString(messageRes));
    }

    /** An indefinite error snackbar stays until its OK is tapped. */
    public void showSnackbarError(String message, boolean isIndefinite) {
        Snackbar snackbar = Snackbar.make(getSnackbarParent(), message,
                isIndefinite ? Snackbar.LENGTH_INDEFINITE : Snackbar.LENGTH_LONG);
        // Red for both durations.
        snackbar.setBackgroundTint(getColor(android.R.color.holo_red_dark));
        if (isIndefinite) {
            // Only the indefinite snackbar gets an OK action, since a long one hides itself.
            snackbar.setAction(R.string.ok, v -> snackbar.dismiss());
        }
        snackbar.show();
    }

    private View getSnackbarParent() {
        return findViewById(android.R.id.content);
    }

    public void showInfoDialog(String message) {
        showInfoDialog(null, message, null);
    }

    public void showInfoDialog(@StringRes int messageRes) {
        showInfoDialog(getString(messageRes));
    }

    public void showInfoDialog(String title, String message) {
        showInfoDialog(title, message, null);
    }

    public void showInfoDialog(@StringRes int titleRes, @StringRes int messageRes) {
        showInfoDialog(getString(titleRes), getString(messageRes));
    }

    @Override
    public void showInfoDialog(@StringRes int titleRes, @StringRes int messageRes, OnAsyncSetter<Integer> onDismiss) {
        // Resolves both resources, then goes through the String form.
        showInfoDialog(getString(titleRes), getString(messageRes), onDismiss);
    }

    /** The dialog's OK hands the button to onDismiss. */
    public void showInfoDialog(String title, String message, OnAsyncSetter<Integer> onDismiss) {
        new AlertDialogBuilder()
                .setTitle(title)
                .setMessage(message)
                .setPositiveButtonTextResId(R.string.ok)
                .setOnPositiveClickListener((dialog, which) -> {
                    if (onDismiss != null) {
                        // Passes on the which value the dialog gives its positive listener; with a
                        // null onDismiss, OK only closes the dialog.
                        onDismiss.onObjectResult(which);
                    }
                })
                .show(this);
    }

    public void showErrorDialog(String message) {
        showErrorDialog(message, null);
    }

    public void showErrorDialog(@StringRes int messageRes) {
        showErrorDialog(getString(messageRes));
    }

    public void showErrorDialog(@StringRes int messageRes, OnAsyncSetter<Integer> onDismiss) {
        showErrorDialog(getString(messageRes), onDismiss);
    }

    public void showErrorDialog(String message, OnAsyncSetter<Integer> onDismiss) {
        // An error dialog is an info dialog titled with the error string.
        showInfoDialog(getString(R.string.error), message, onDismiss);
    }

    //endregion

    /**
     * Starts an activity of the frame: a subclass names the class and adds its extras.
     */
    public abstract static class CoreBuilder<B extends CoreBuilder<B, A>, A extends android.app.Activity> {

        /**
         * False by default, so a plain start stays in the current task.
         */
        private boolean clearTask;

        protected abstract Class<? extends A> initClass();

        /** True starts the activity on a new, cleared task. */
        @SuppressWarnings("unchecked")
        public B clearTask(boolean clearTask) {
            this.clearTask = clearTask;
            // The cast back to B keeps chained calls on the subclass type, so its own setters stay
            // reachable after clearTask.
            return (B) this;
        }

        /**
         * A subclass that overrides this should call super so the task flags are still added.
         */
        protected Intent addExtras(Intent intent) {
            if (clearTask) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            return intent;
        }

        public Intent getStarterIntent(Context context) {
            return addExtras(new Intent(context, initClass()));
        }

        public void start(Context context) {
            Intent intent = getStarterIntent(context);
            // A context that is not an activity, such as the application, has no task to start
            // into, so NEW_TASK is needed.
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
