package com.drarerex.frame.provider.helper;

import android.content.pm.PackageManager;

import com.drarerex.frame.core.FrameApp;

import java.util.Locale;

/**
 * Facts about the installed app and the device.
 */
public final class AppInfoHelper {

    private static final String TAG = "AppInfoHelper";

    private AppInfoHelper() {
    }

    /**
     * The app's version name, e.g. "6.2.1"; empty when the package can't be read.
     */
    public static String getVersionName() {
        FrameApp app = FrameApp.getInstance();
        try {
            String versionName = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(TAG, "getVersionName: ", e);
            return "";
        }
    }

    /**
     * The device's language code, e.g. "en".
     */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
