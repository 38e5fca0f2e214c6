/*
 * Carries a single boolean, isEnabled, fixed at construction and read through its getter.
 */
package com.zalviren.carbon.model.event;

public class UpdateCaptionStateEvent {

    private final boolean isEnabled;

    public UpdateCaptionStateEvent(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    public boolean isEnabled() {
        return isEnabled;
    }
}
