package com.zalviren.carbon.provider.manager.error;

import retrofit2.HttpException;

/**
 * Tells failures caused by the server itself (an HTTP 5xx answer) from other failures; the cause
 * chain is looked through, as OfflineErrorManager does for connection failures.
 */
public final class InternalServerErrorManager {

    private InternalServerErrorManager() {
    }

    public static boolean checkIfServerError(Throwable throwable) {
        for (Throwable cause = throwable; cause != null; cause = cause.getCause()) {
            if (cause instanceof HttpException && ((HttpException) cause).code() >= 500) {
                return true;
            }
        }
        return false;
    }
}
