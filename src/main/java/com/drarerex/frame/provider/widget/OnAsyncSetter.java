package com.drarerex.frame.provider.widget;

/**
 * Callback that receives a result; implementors override the kinds of result they expect.
 */
public interface OnAsyncSetter<T> {

    default void onObjectResult(T result) {
    }

    default void onVoid() {
    }

    default void onBooleanResult(boolean result) {
    }

    default void onStringResult(String result) {
    }
}
