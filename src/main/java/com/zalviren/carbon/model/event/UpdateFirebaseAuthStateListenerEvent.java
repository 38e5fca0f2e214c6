/*
 * Carries one boolean, isEnabled, fixed at construction and returned unchanged by its getter.
 */
package com.zalviren.carbon.model.event;

public class UpdateFirebaseAuthStateListenerEvent {

    private final boolean isEnabled;

    public UpdateFirebaseAuthStateListenerEvent(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    public boolean isEnabled() {
        return isEnabled;
    }
}
