/*
 * Connection change; the one-argument constructor leaves isRemoved false, and the two-argument one
 * takes it from the caller.
 */
package com.zalviren.carbon.model.event;

import com.zalviren.carbon.model.entity.Connection;

public class UpdateConnectionEvent extends BaseUpdateEvent<Connection> {

    public UpdateConnectionEvent(Connection object) {
        super(object);
    }

    public UpdateConnectionEvent(Connection object, boolean isRemoved) {
        super(object, isRemoved);
    }
}
