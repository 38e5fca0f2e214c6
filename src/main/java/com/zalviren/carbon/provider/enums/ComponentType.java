/*
 * Integer codes for component kinds, grouped under a source-only annotation, so the constants act
 * as plain compile-time ints.
 */
package com.zalviren.carbon.provider.enums;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ComponentType {

    /**
     * The values are not contiguous: 11, 18 to 23, 25 and 26 are absent, so a code cannot serve as
     * a direct array position.
     */
    int DETAILS             = 1;
    int SCHEDULE            = 2;
    int ATTENDEES           = 3;
    int ANNOUNCEMENTS       = 4;
    int SOCIAL_ACCOUNTS     = 5;
    int LIST_ITEMS          = 6;
    int WALL                = 7;
    int SPONSORS            = 8;
    int WEB_ITEM            = 9;
    int MAPS                = 10;
    int GAME                = 12;
    int QR                  = 13;
    int SINGLE_LIST_ITEM    = 14;
    int LIVE_STREAM         = 15;
    int QA                  = 16;
    int POLLING             = 17;
    int VIDEO_ROOMS         = 24;
    int LOBBY               = 27;

}
