/*
 * Declares a package-level compile-time Long constant with the value 1.
 */
package com.zalviren.carbon.view.vod

const val STREAM_UP_TIME_INTERVAL = 1L
