package com.zalviren.carbon.model.base;

/**
 * A card of the What's Up stack. Types: 1 session, 2 attendee, 3 announcement, 4 list item,
 * 5 app referral; any other type is the welcome card.
 */
public interface WhatsUpItem {

    int getWhatsUpType();
}
