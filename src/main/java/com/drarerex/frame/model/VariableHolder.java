package com.drarerex.frame.model;

import com.drarerex.frame.provider.widget.OnAsyncSetter;

/**
 * A value a screen saves with its state, and the setter that puts it back on restore.
 */
public class VariableHolder {

    private final Object value;
    private final OnAsyncSetter<Object> onAsyncSetter;

    public VariableHolder(Object value, OnAsyncSetter<Object> onAsyncSetter) {
        this.value = value;
        this.onAsyncSetter = onAsyncSetter;
    }

    public Object getValue() {
        return value;
    }

    /**
     * Hands the restored value to the screen's setter.
     */
    public void restore(Object restoredValue) {
        onAsyncSetter.onObjectResult(restoredValue);
    }
}
