package com.drarerex.frame.provider.helper;

import android.text.method.LinkMovementMethod;

/**
 * Makes the clickable spans of a text view react to taps.
 */
public class FrameLinkMovementMethod extends LinkMovementMethod {

    private static FrameLinkMovementMethod instance;

    public static FrameLinkMovementMethod getInstance() {
        if (instance == null) {
            instance = new FrameLinkMovementMethod();
        }
        return instance;
    }
}
