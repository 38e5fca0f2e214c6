package com.drarerex.frame.provider.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Permission follow-ups.
 */
public final class PermissionHelper {

    private PermissionHelper() {
    }

    /**
     * After a refused permission: opens the app's settings page, where it can be granted.
     */
    public static void f(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
