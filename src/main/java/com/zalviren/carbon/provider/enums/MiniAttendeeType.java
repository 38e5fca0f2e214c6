/*
 * String type tags kept as source-only constants.
 */
package com.zalviren.carbon.provider.enums;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface MiniAttendeeType {

    String EVENT = "event";
    String POST = "post";
    String LIKE = "like";
    String COMMENT = "comment";
    /**
     * DELIMITER holds an underscore separator, not a tag value.
     */
    String DELIMITER = "_";
    String QA = "qa";

}
