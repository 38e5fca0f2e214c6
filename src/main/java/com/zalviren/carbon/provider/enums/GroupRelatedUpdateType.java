/*
 * Integer selectors for related updates; ALL is -1, kept apart from the positive SESSION and ITEM
 * codes.
 */
package com.zalviren.carbon.provider.enums;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface GroupRelatedUpdateType {

    int ALL         = -1;
    int SESSION     = 1;
    int ITEM        = 2;

}
