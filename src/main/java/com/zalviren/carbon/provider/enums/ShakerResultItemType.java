/*
 * Two distinct integer kinds, HEADER as 1 and SHAKER_USER as 2, kept as source-only constants.
 */
package com.zalviren.carbon.provider.enums;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ShakerResultItemType {

    int HEADER = 1;
    int SHAKER_USER = 2;

}
