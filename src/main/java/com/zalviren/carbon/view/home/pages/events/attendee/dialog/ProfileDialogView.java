/*
 * Declares what a profile dialog fragment must offer to the code driving it: moving among content,
 * loading, no-data, load-more and error states, filling in profile details and the action button
 * from a Profile and an optional Attendee, and telling the user things through toasts, snackbars
 * and info or error dialogs. It extends BaseDialogFragmentView, so implementers carry that
 * contract as well, and it exposes both its host activity and itself to callers.
 */
package com.zalviren.carbon.view.home.pages.events.attendee.dialog;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.zalviren.carbon.model.entity.Attendee;
import com.zalviren.carbon.model.entity.Profile;
import com.drarerex.frame.provider.widget.OnAsyncSetter;
import com.drarerex.frame.view.activity.BaseActivity;
import com.drarerex.frame.view.fragment.dialog.BaseDialogFragment;
import com.drarerex.frame.view.fragment.dialog.BaseDialogFragmentView;

public interface ProfileDialogView extends BaseDialogFragmentView {
    //Data state
    void onContentState();

    void onLoadState();

    void onNoDataState();

    void onLoadMoreState();

    //Connection state
    void onErrorState();

    /**
     * Overload of the error state that also takes an error message string, next to the no-argument
     * form above.
     */
    void onErrorState(String errorMessage);

    void onRetry();

    void activityBackPress();

    boolean onBackPressed();

    void onNoDataState(String errorMessage);

    Profile getProfile();

    int getViewState();

    void updateProfileInfo(Profile profile);

    /**
     * Receives both the profile and the attendee, so the implementation can set the button from
     * the pair rather than from the profile alone.
     */
    void updateActionButton(Profile profile, Attendee attendee);

    /**
     * The attendee is marked nullable, so implementations must accept null here.
     */
    void handleAttendee(@Nullable Attendee attendee);

    void showInfoDialog(@StringRes int messageId);

    BaseActivity getBaseActivity();

    BaseDialogFragment getSelf();

    void showToast(@StringRes int resId);

    void showToast(String message);

    void showInfoDialog(@StringRes int titleId, @StringRes int messageId);

    void showInfoDialog(String message);

    void showInfoDialog(String titleId, String message);

    /**
     * @param messageId Message resource ID
     */
    void showErrorDialog(@StringRes int messageId);

    /**
     * @param messageId        Message resource ID
     * @param onDialogListener Dialog listener
     */
    void showErrorDialog(@StringRes int messageId, OnAsyncSetter<Integer> onDialogListener);

    /**
     * This and the later String overloads take text directly, where the int overloads take a
     * string resource ID.
     */
    void showErrorDialog(String message);

    /**
     * @param message          Message
     * @param onDialogListener Dialog listener
     */
    void showErrorDialog(String message, OnAsyncSetter<Integer> onDialogListener);

    /**
     * @param titleId          Title resource ID
     * @param messageId        Message resource ID
     * @param onDialogListener Dialog listener
     */
    void showInfoDialog(@StringRes int titleId, @StringRes int messageId, OnAsyncSetter<Integer> onDialogListener);

    /**
     * @param title            Title
     * @param message          Message
     * @param onDialogListener Dialog listener
     */
    void showInfoDialog(String title, String message, OnAsyncSetter<Integer> onDialogListener);

    boolean isInsider();

    void showSnackbar(String message);

    void showSnackbar(@StringRes int message);

    void showSnackbarError(@StringRes int message);

    /**
     * Adds a boolean isOffline flag beyond what the message-only overload below carries.
     */
    void showSnackbarError(String message, boolean isOffline);

    void showSnackbarError(String message);

    boolean isActive();

    void setMenuVisibility(boolean visible);

    void onResumeOnReturn();

    void runOnMainThread(Runnable runnable);

    void setMultiStateFrameLayoutState(int state);

    int initBackStackCountLimitOnBackPress();
}
