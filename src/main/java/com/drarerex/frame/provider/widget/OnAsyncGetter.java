package com.drarerex.frame.provider.widget;

/**
 * Supplies a value of type T, with or without an input of type I; implementors override the
 * form they are asked through. The input form falls back to the plain one.
 */
public interface OnAsyncGetter<T, I> {

    default T onGet() {
        return null;
    }

    default T onGet(I input) {
        return onGet();
    }
}
