package com.zalviren.carbon.model.event;

/**
 * Event-bus event for one changed object; isRemoved tells receivers the object was deleted.
 */
public class BaseUpdateEvent<T> {

    private final T object;
    private final boolean isRemoved;

    public BaseUpdateEvent(T object) {
        this(object, false);
    }

    public BaseUpdateEvent(T object, boolean isRemoved) {
        this.object = object;
        this.isRemoved = isRemoved;
    }

    public T getObject() {
        return object;
    }

    public boolean isRemoved() {
        return isRemoved;
    }
}
