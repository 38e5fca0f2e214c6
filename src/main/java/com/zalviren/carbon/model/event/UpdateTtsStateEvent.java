/*
 * Event telling listeners whether text-to-speech is now on, fixed when built.
 */
package com.zalviren.carbon.model.event;

public class UpdateTtsStateEvent {

    private final boolean isEnabled;

    public UpdateTtsStateEvent(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    public boolean isEnabled() {
        return isEnabled;
    }
}
