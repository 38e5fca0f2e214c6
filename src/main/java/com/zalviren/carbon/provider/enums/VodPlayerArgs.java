/*
 * Argument key names. START_TTS maps to willStartTts, so the constant name and its string value
 * differ.
 */
package com.zalviren.carbon.provider.enums;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface VodPlayerArgs {

    String STREAM_ITEM_ID = "streamItemId";
    String STREAM_CALLER = "streamCaller";
    String START_TTS = "willStartTts";

}
