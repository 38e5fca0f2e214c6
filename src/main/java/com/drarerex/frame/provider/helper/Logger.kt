/*
 * Each function passes its message to android.util.Log at one level. The short-named functions
 * delegate to debug, info, verbose or w, and @JvmStatic lets Java call them on the class without
 * going through the object instance.
 */
package com.drarerex.frame.provider.helper

import android.util.Log

/**
 * Logging of the frame on android.util.Log.
 */
object Logger {

    @JvmStatic
    fun debug(tag: String?, msg: String?) {
        // Kotlin's toString on a nullable receiver returns the text "null" for a null message, so
        // Log always receives a non-null string; the same holds in info, verbose, w and e.
        Log.d(tag, msg.toString())
    }

    @JvmStatic
    fun d(tag: String?, msg: String?) = debug(tag, msg)

    @JvmStatic
    fun a(tag: String?, msg: String?) = debug(tag, msg)

    @JvmStatic
    fun info(tag: String?, msg: String?) {
        Log.i(tag, msg.toString())
    }

    @JvmStatic
    fun log(tag: String?, msg: String?) = info(tag, msg)

    @JvmStatic
    fun verbose(tag: String?, msg: String?) {
        Log.v(tag, msg.toString())
    }

    @JvmStatic
    fun v(tag: String?, msg: String?) = verbose(tag, msg)

    @JvmStatic
    fun c(tag: String?, msg: String?) = verbose(tag, msg)

    @JvmStatic
    fun trace(tag: String?, msg: String?) = verbose(tag, msg)

    @JvmStatic
    fun w(tag: String?, msg: String?) {
        Log.w(tag, msg.toString())
    }

    @JvmStatic
    fun m(tag: String?, msg: String?) = w(tag, msg)

    @JvmStatic
    fun e(tag: String?, msg: String?, tr: Throwable?) {
        Log.e(tag, msg.toString(), tr)
    }
}
