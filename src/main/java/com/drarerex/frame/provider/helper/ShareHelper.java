/*
 * shareText wraps a plain-text send intent in a chooser with no title, so the user picks a target
 * on each share; j only delegates to it.
 */
package com.drarerex.frame.provider.helper;

import android.app.Activity;
import android.content.Intent;

/**
 * Sharing through the system share sheet.
 */
public final class ShareHelper {

    private ShareHelper() {
    }

    public static void shareText(Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, null));
    }

    public static void j(Activity activity, String text) {
        shareText(activity, text);
    }
}
