package com.zalviren.carbon.model.base;

/**
 * The card shown when the What's Up stack would otherwise be empty.
 */
public class WelcomeItem implements WhatsUpItem {

    private final String eventName;

    public WelcomeItem(String eventName) {
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }

    @Override
    public int getWhatsUpType() {
        return 0;
    }
}
