/*
 * Registers AndroidX activity-result launchers for a caller, using the overload that takes a
 * registry when one is supplied. The convenience methods form a chain. registerForResult passes a
 * null request code to registerForResultWithCode, which passes a null error callback to
 * registerForResultWithRequestCode. That calls getActivityResultLauncher with the
 * StartActivityForResult contract and no registry, which wraps the code and callbacks in an
 * AsyncGetActivityResultLauncherCallback for registerLauncher. As with any
 * registerForActivityResult call, these must run before the caller reaches the started state.
 */
package com.drarerex.frame.provider.helper

import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import com.drarerex.frame.provider.widget.OnAsyncSetter

class ActivityResultHelper {
    companion object {
        /**
         * Uses the StartActivityForResult contract and hands the raw ActivityResult straight to
         * callback, with no wrapping.
         */
        fun launchForResult(
            activityResultCaller: ActivityResultCaller,
            registry: ActivityResultRegistry?,
            callback: ActivityResultCallback<ActivityResult>
        ) = registerLauncher(
            activityResultCaller, ActivityResultContracts.StartActivityForResult(), registry, callback
        )

        /**
         * A null registry uses the caller's own registry; a non-null one is passed through to the
         * three-argument overload.
         */
        fun <I, O> registerLauncher(
            activityResultCaller: ActivityResultCaller,
            contract: ActivityResultContract<I, O>,
            registry: ActivityResultRegistry?,
            callback: ActivityResultCallback<O>
        ) = when (registry) {
            null ->
                activityResultCaller.registerForActivityResult(contract, callback)
            else ->
                activityResultCaller.registerForActivityResult(contract, registry, callback)
        }

        /**
         * Passes the request code and both callbacks, any of which may be null, into one
         * AsyncGetActivityResultLauncherCallback that becomes the launcher's result callback.
         */
        fun getActivityResultLauncher(
            activityResultCaller: ActivityResultCaller,
            contract: ActivityResultContract<Intent, ActivityResult> = ActivityResultContracts.StartActivityForResult(),
            registry: ActivityResultRegistry? = null,
            inputRequestCode: Int? = null,
            onAsyncSuccessful: OnAsyncSetter<ActivityResult>? = null,
            onAsyncError: OnAsyncSetter<ActivityResult>? = null
        ) = registerLauncher(
            activityResultCaller, contract, registry,
            AsyncGetActivityResultLauncherCallback(
                inputRequestCode, onAsyncSuccessful, onAsyncError
            )
        )

        @JvmStatic
        fun registerForResult(
            activityResultCaller: ActivityResultCaller,
            onAsyncSuccessful: OnAsyncSetter<ActivityResult>?
        ) = registerForResultWithCode(
            activityResultCaller, null, onAsyncSuccessful
        )

        /**
         * Keeps the default StartActivityForResult contract and null registry, so the launcher
         * takes an Intent.
         */
        fun registerForResultWithRequestCode(
            activityResultCaller: ActivityResultCaller,
            onAsyncSuccessful: OnAsyncSetter<ActivityResult>?,
            inputRequestCode: Int?,
            onAsyncError: OnAsyncSetter<ActivityResult>?
        ): ActivityResultLauncher<Intent> = getActivityResultLauncher(
            activityResultCaller, onAsyncSuccessful = onAsyncSuccessful,
            inputRequestCode = inputRequestCode, onAsyncError = onAsyncError
        )

        @JvmStatic
        fun registerForResultWithCode(
            activityResultCaller: ActivityResultCaller,
            inputRequestCode: Int?,
            onAsyncSuccessful: OnAsyncSetter<ActivityResult>?
        ): ActivityResultLauncher<Intent> = registerForResultWithRequestCode(
            activityResultCaller, onAsyncSuccessful, inputRequestCode, null
        )
    }
}
