/*
 * Two string values, url and content, grouped under an annotation that is dropped at compile time.
 */
package com.zalviren.carbon.provider.enums;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface CaptionContentType {

    String URL = "url";
    String CONTENT = "content";

}
