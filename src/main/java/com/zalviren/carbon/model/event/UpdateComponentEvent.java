/*
 * Component change with isRemoved from BaseUpdateEvent plus its own notifyUser flag; all three
 * values are required at construction.
 */
package com.zalviren.carbon.model.event;

import com.zalviren.carbon.model.entity.Component;

public class UpdateComponentEvent extends BaseUpdateEvent<Component> {

    private final boolean notifyUser;

    public UpdateComponentEvent(Component object, boolean isRemoved, boolean notifyUser) {
        super(object, isRemoved);
        this.notifyUser = notifyUser;
    }
}
