/*
 * Carries a boxed Boolean, so hasCommunity may be null as well as true or false.
 */
package com.zalviren.carbon.model.event;

public class UpdateCommunityExistenceEvent {

    private final Boolean hasCommunity;

    public UpdateCommunityExistenceEvent(Boolean hasCommunity) {
        this.hasCommunity = hasCommunity;
    }

    public Boolean getHasCommunity() {
        return hasCommunity;
    }
}
