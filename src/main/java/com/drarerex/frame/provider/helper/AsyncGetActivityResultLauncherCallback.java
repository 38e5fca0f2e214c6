/*
 * Routes one ActivityResult to one of two setters by its result code. RESULT_OK picks
 * onAsyncSuccessful, and any other code, cancellation included, picks onAsyncError.
 */
package com.drarerex.frame.provider.helper;

import android.app.Activity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.drarerex.frame.provider.widget.OnAsyncSetter;

/**
 * Hands an activity result to the success setter when it is RESULT_OK, to the error setter
 * otherwise; a missing setter drops the result.
 */
public class AsyncGetActivityResultLauncherCallback implements ActivityResultCallback<ActivityResult> {

    private static final String TAG = "AsyncGetActivityResult";

    /**
     * Used only to label the debug log line; it plays no part in the routing.
     */
    private final Integer requestCode;
    private final OnAsyncSetter<ActivityResult> onAsyncSuccessful;
    private final OnAsyncSetter<ActivityResult> onAsyncError;

    public AsyncGetActivityResultLauncherCallback(Integer requestCode, OnAsyncSetter<ActivityResult> onAsyncSuccessful,
                                                  OnAsyncSetter<ActivityResult> onAsyncError) {
        this.requestCode = requestCode;
        this.onAsyncSuccessful = onAsyncSuccessful;
        this.onAsyncError = onAsyncError;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        Logger.debug(TAG, "onActivityResult() called with: requestCode = [" + requestCode + "], result = [" + result + "]");
        // For example, a user backing out gives RESULT_CANCELED, so the error setter receives the
        // whole result, Intent included.
        OnAsyncSetter<ActivityResult> setter = result.getResultCode() == Activity.RESULT_OK ? onAsyncSuccessful : onAsyncError;
        // When the setter for the chosen branch is null, the result is only logged.
        if (setter != null) {
            setter.onObjectResult(result);
        }
    }
}
