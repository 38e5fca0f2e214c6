package com.drarerex.frame.provider.widget;

import com.drarerex.frame.R;
import com.drarerex.frame.provider.helper.ResourceHelper;
import com.drarerex.frame.provider.manager.OfflineErrorManager;
import com.drarerex.frame.provider.utils.exception.AuthException;
import com.drarerex.frame.provider.utils.exception.OnPurposeException;
import com.drarerex.frame.view.base.BaseView;

/**
 * Shows a failure of a worker observer on its view: no connection and other failures as a
 * snackbar (an OnPurposeException with its own message), a refused session as a dialog.
 */
final class WorkerErrorRouter {

    private WorkerErrorRouter() {
    }

    static void showError(BaseView view, Throwable throwable, boolean isErrorShown, boolean isOfflineErrorShown,
                          boolean isAuthErrorShown) {
        if (view == null || !isErrorShown) {
            return;
        }
        if (OfflineErrorManager.isOfflineError(throwable)) {
            if (isOfflineErrorShown) {
                view.showSnackbarError(ResourceHelper.getString(R.string.error_no_connection));
            }
        } else if (throwable instanceof AuthException) {
            if (isAuthErrorShown) {
                view.showInfoDialog(R.string.error, R.string.session_not_valid_message, null);
            }
        } else if (throwable instanceof OnPurposeException) {
            view.showSnackbarError(throwable.getMessage());
        } else {
            view.showSnackbarError(ResourceHelper.getString(R.string.error_generic));
        }
    }
}
