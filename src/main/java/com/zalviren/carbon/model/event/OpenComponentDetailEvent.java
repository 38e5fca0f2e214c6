/*
 * Immutable request naming a component id plus an int type, both fixed at construction.
 */
package com.zalviren.carbon.model.event;

public class OpenComponentDetailEvent {

    private final int type;
    private final long componentId;

    public OpenComponentDetailEvent(int type, long componentId) {
        this.type = type;
        this.componentId = componentId;
    }

    public long getComponentId() {
        return componentId;
    }
}
