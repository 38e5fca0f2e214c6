package com.drarerex.frame.provider.utils;

import android.util.Patterns;

/**
 * E-mail address check.
 */
public final class EmailChecker {

    private EmailChecker() {
    }

    /**
     * True when the text is a well-formed e-mail address.
     */
    public static boolean a(String text) {
        return text != null && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }
}
