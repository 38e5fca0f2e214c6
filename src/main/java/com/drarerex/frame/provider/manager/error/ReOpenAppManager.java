package com.drarerex.frame.provider.manager.error;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/**
 * Counts the starts that failed to open the app's stored data. At the third failure in a row the
 * stored files are deleted, so the next start begins clean; a start that reaches the home
 * screen clears the count.
 */
public final class ReOpenAppManager {

    private static final String PREFERENCES_NAME = "re_open_app_manager";
    private static final String KEY_COUNT = "re_open_count";
    private static final int MAX_COUNT = 3;

    private ReOpenAppManager() {
    }

    /**
     * Counts one failed start; true when this one reached the limit and the files were deleted.
     */
    public static boolean a(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        int count = preferences.getInt(KEY_COUNT, 0) + 1;
        if (count < MAX_COUNT) {
            preferences.edit().putInt(KEY_COUNT, count).apply();
            return false;
        }
        deleteContents(context.getFilesDir());
        clearCount(context);
        return true;
    }

    public static void clearCount(Context context) {
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().remove(KEY_COUNT).apply();
    }

    private static void deleteContents(File directory) {
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteContents(file);
                }
                file.delete();
            }
        }
    }
}
