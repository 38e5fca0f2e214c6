package com.zalviren.carbon.model.amazon;

import java.util.Locale;

/**
 * One row of the caption / audio language picker.
 */
public class PlayerLanguage {

    private final Locale locale;
    private boolean isSelected;

    public PlayerLanguage(Locale locale) {
        this.locale = locale;
    }

    /**
     * The name shown in the picker and persisted as the chosen language.
     */
    public String getVisibleLanguage() {
        return locale.getDisplayName();
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
