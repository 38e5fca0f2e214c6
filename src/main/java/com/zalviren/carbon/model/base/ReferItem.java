package com.zalviren.carbon.model.base;

/**
 * The app referral card; count is the number of referral units (matching attendees / 30,
 * rounded up).
 */
public class ReferItem implements WhatsUpItem {

    private final int count;

    public ReferItem(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    @Override
    public int getWhatsUpType() {
        return 5;
    }
}
