/*
 * Each show method asks the FrameActivityManager passed to the constructor for the current
 * activity at the moment of the call. Builders show themselves on that activity, the dialog
 * fragment goes through its support fragment manager, and a snackbar attaches to its content view.
 * Only showDialog switches to the UI thread, so the other show methods must be called from it.
 * showReportDialog builds its dialog and goes through showDialog, so it gets the same thread
 * switch and null check.
 */
package com.drarerex.frame.provider.manager;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.drarerex.frame.R;
import com.drarerex.frame.provider.builder.AlertDialogBuilder;
import com.drarerex.frame.provider.builder.BottomSheetBuilder;
import com.drarerex.frame.provider.helper.Logger;
import com.drarerex.frame.provider.helper.ResourceHelper;
import com.drarerex.frame.provider.widget.dialog.AlertDialogFragment;
import com.drarerex.frame.provider.widget.dialog.FrameDialog;
import com.google.android.material.snackbar.Snackbar;

/**
 * Shows dialogs, bottom sheets and snackbars on the activity in front (FrameActivityManager);
 * with no activity in front nothing is shown.
 */
public class DialogManager {

    protected static final String TAG = "DialogManager";

    private final FrameActivityManager activityManager;

    public DialogManager(FrameActivityManager activityManager) {
        this.activityManager = activityManager;
    }

    public void showDialog(AlertDialogBuilder alertDialogBuilder) {
        AppCompatActivity activity = getActivity();
        if (activity != null) {
            // runOnUiThread runs the lambda at once when already on the UI thread and posts it
            // otherwise, so showDialog may be called from a background thread. The activity is
            // captured before the post, so the dialog targets the activity that was current at the
            // call.
            activity.runOnUiThread(() -> alertDialogBuilder.show(activity));
        }
    }

    public void showBottomSheetDialog(BottomSheetBuilder bottomSheetBuilder) {
        AppCompatActivity activity = getActivity();
        if (activity != null) {
            bottomSheetBuilder.show(activity);
        }
    }

    public void showDialogFragment(AlertDialogFragment.Builder builder) {
        AppCompatActivity activity = getActivity();
        if (activity != null) {
            // The tag is the class's simple name, so a later findFragmentByTag with that name on
            // the same fragment manager finds this dialog.
            builder.build().show(activity.getSupportFragmentManager(), AlertDialogFragment.class.getSimpleName());
        }
    }

    /**
     * A progress dialog for the activity in front; the caller shows and dismisses it.
     */
    public FrameDialog createProgressDialog() {
        return createProgressDialog(getActivity());
    }

    public FrameDialog createProgressDialog(Context context) {
        return new FrameDialog(context);
    }

    public void showSnackbar(int messageResId) {
        showSnackbar(ResourceHelper.getString(messageResId));
    }

    public void showSnackbar(String message) {
        AppCompatActivity activity = getActivity();
        if (activity != null) {
            // android.R.id.content is the container of the activity's own content view, so the
            // snackbar finds a parent on any layout.
            View contentView = activity.findViewById(android.R.id.content);
            Snackbar.make(contentView, message, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the user to report a problem seen in the section; subclasses add what follows.
     */
    public void showReportDialog(String section) {
        Logger.debug(TAG, "showReportDialog() called with: section = [" + section + "]");
        showDialog(new AlertDialogBuilder()
                .setTitle(section)
                .setMessageResId(R.string.report_dialog_message)
                .setPositiveButtonTextResId(R.string.ok));
    }

    private AppCompatActivity getActivity() {
        // Read again on each call rather than stored, because the activity in front changes and a
        // kept reference could point at one already gone.
        return activityManager.getCurrentActivity();
    }
}
