/*
 * Carries a single query string, fixed once in the constructor.
 */
package com.zalviren.carbon.model.event;

public class SearchQueryByVoiceEvent {

    private final String query;

    public SearchQueryByVoiceEvent(String query) {
        this.query = query;
    }
}
