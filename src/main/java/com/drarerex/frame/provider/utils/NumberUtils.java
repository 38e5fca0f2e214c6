package com.drarerex.frame.provider.utils;

/**
 * Number checks.
 */
public final class NumberUtils {

    private NumberUtils() {
    }

    /**
     * A usable id or time: present and greater than zero.
     */
    public static boolean isValid(Long value) {
        return value != null && value > 0L;
    }
}
