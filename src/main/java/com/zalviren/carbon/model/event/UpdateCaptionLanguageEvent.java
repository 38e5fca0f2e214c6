/*
 * Carries three strings fixed at construction: a display name and two language keys, one previous
 * and one new. The getters return them unchanged, and nothing here compares the two keys.
 */
package com.zalviren.carbon.model.event;

public class UpdateCaptionLanguageEvent {

    private final String languageVisibleName;
    private final String prevLanguageKey;
    private final String newLanguageKey;

    public UpdateCaptionLanguageEvent(String languageVisibleName, String prevLanguageKey, String newLanguageKey) {
        this.languageVisibleName = languageVisibleName;
        this.prevLanguageKey = prevLanguageKey;
        this.newLanguageKey = newLanguageKey;
    }

    public String getLanguageVisibleName() {
        return languageVisibleName;
    }

    public String getPrevLanguageKey() {
        return prevLanguageKey;
    }

    public String getNewLanguageKey() {
        return newLanguageKey;
    }
}
