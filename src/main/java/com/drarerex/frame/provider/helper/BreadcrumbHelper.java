package com.drarerex.frame.provider.helper;

import com.bugsnag.android.Bugsnag;

/**
 * Logs a failure and records it with Bugsnag (once Bugsnag is started): handled exceptions as a
 * breadcrumb, errors as a report.
 */
public final class BreadcrumbHelper {

    private BreadcrumbHelper() {
    }

    public static void logException(String tag, String message, Exception exception) {
        Logger.e(tag, message, exception);
        if (Bugsnag.isStarted()) {
            Bugsnag.leaveBreadcrumb(tag + ": " + message + exception);
        }
    }

    public static void k(String tag, String message, Exception exception) {
        logException(tag, message, exception);
    }

    public static void logError(String tag, String message, Exception exception) {
        Logger.e(tag, message, exception);
        if (Bugsnag.isStarted()) {
            Bugsnag.notify(exception);
        }
    }

    public static void c(String tag, String message, Exception exception) {
        logError(tag, message, exception);
    }
}
