/*
 * String names for the three cases StreamCaller numbers. The values are capitalized, so
 * comparisons must match LiveStream, Session and Item exactly.
 */
package com.zalviren.carbon.provider.enums;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface StreamableType {

    String LIVE_STREAM = "LiveStream";
    String SESSION = "Session";
    String ITEM = "Item";

}
