/*
 * Integer codes for the same three cases that StreamableType names as strings.
 */
package com.zalviren.carbon.provider.enums;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface StreamCaller {

    int LIVE_STREAM = 1;
    int SESSION = 2;
    int ITEM = 3;

}
