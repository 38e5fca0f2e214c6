/*
 * Each getter reads through FrameApp.getInstance(), either from its Resources or through
 * ContextCompat on it, so results follow the application's current configuration. Most methods are
 * aliases: the *ById, one-letter and varargs forms only delegate to a single underlying getter. A
 * change in behavior therefore belongs in that getter, and every alias follows it.
 */
package com.drarerex.frame.provider.helper;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.drarerex.frame.core.FrameApp;

/**
 * Resources of the running application, reached through {@link FrameApp#getInstance()}.
 */
public final class ResourceHelper {

    private ResourceHelper() {
    }

    public static Resources getResources() {
        return FrameApp.getInstance().getResources();
    }

    public static String getString(int stringResId) {
        return getResources().getString(stringResId);
    }

    public static String getString(int stringResId, Object... formatArgs) {
        // A call with no format args binds to the one-argument getString overload and not to this
        // one, because Java prefers a match that does not use varargs.
        return getFormattedString(stringResId, formatArgs);
    }

    public static String getStringById(int stringResId) {
        return getString(stringResId);
    }

    public static String getStringById(int stringResId, Object... formatArgs) {
        return getFormattedString(stringResId, formatArgs);
    }

    public static String t(int stringResId) {
        return getString(stringResId);
    }

    public static String getFormattedString(int stringResId, Object... formatArgs) {
        return getResources().getString(stringResId, formatArgs);
    }

    public static String u(int stringResId, Object... formatArgs) {
        return getFormattedString(stringResId, formatArgs);
    }

    public static String getQuantityString(int pluralsResId, int quantity, Object... formatArgs) {
        return getResources().getQuantityString(pluralsResId, quantity, formatArgs);
    }

    public static int getColor(int colorResId) {
        // Returns the resolved packed ARGB color, not the resource id, so the result can go
        // straight to a setter that takes a color.
        return ContextCompat.getColor(FrameApp.getInstance(), colorResId);
    }

    public static int getColorById(int colorResId) {
        return getColor(colorResId);
    }

    public static int e(int colorResId) {
        return getColor(colorResId);
    }

    public static Drawable getDrawable(int drawableResId) {
        return ContextCompat.getDrawable(FrameApp.getInstance(), drawableResId);
    }

    public static Drawable j(int drawableResId) {
        return getDrawable(drawableResId);
    }

    /**
     * Dimension in whole pixels.
     */
    public static int getDimension(int dimenResId) {
        // getDimension gives a float in pixels and the cast truncates it, e.g. 10.7f becomes 10.
        // getDimensionPixelSize rounds instead and keeps a nonzero size at least one pixel.
        return (int) getResources().getDimension(dimenResId);
    }

    public static int getDimenById(int dimenResId) {
        return getDimension(dimenResId);
    }

    public static int i(int dimenResId) {
        return getDimension(dimenResId);
    }

    public static int getDimensionPixelSize(int dimenResId) {
        return getResources().getDimensionPixelSize(dimenResId);
    }

    public static boolean getBoolean(int boolResId) {
        return getResources().getBoolean(boolResId);
    }

    public static boolean getBooleanById(int boolResId) {
        return getBoolean(boolResId);
    }

    public static boolean c(int boolResId) {
        return getBoolean(boolResId);
    }

    public static int l(int integerResId) {
        return getResources().getInteger(integerResId);
    }

    /**
     * Id of the drawable of the given name in the application's package, 0 when there is none.
     */
    public static int getDrawableId(String drawableName) {
        // getIdentifier looks the name up at runtime, so the name is the bare resource name of a
        // file in res/drawable, without the R.drawable prefix.
        return getResources().getIdentifier(drawableName, "drawable", FrameApp.getInstance().getPackageName());
    }

    public static int getDrawableIdByName(String drawableName) {
        return getDrawableId(drawableName);
    }

    public static int k(String drawableName) {
        return getDrawableId(drawableName);
    }
}
