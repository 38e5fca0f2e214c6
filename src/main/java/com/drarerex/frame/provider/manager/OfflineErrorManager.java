package com.drarerex.frame.provider.manager;

import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * Tells failures caused by having no connection (host not found, refused or unreachable, timed
 * out) from other failures; the cause chain is looked through.
 */
public final class OfflineErrorManager {

    private OfflineErrorManager() {
    }

    public static boolean isOfflineError(Throwable throwable) {
        for (Throwable cause = throwable; cause != null; cause = cause.getCause()) {
            if (cause instanceof UnknownHostException || cause instanceof ConnectException
                    || cause instanceof NoRouteToHostException || cause instanceof SocketTimeoutException) {
                return true;
            }
        }
        return false;
    }

    public static boolean a(Throwable throwable) {
        return isOfflineError(throwable);
    }
}
