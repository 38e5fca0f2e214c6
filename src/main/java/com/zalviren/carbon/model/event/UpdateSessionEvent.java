/*
 * Event for a changed or removed session; the shorter constructors chain to the full one and pass
 * false for each flag they leave out, so UpdateSessionEvent(s) means isRemoved and notifyUser are
 * both false.
 */
package com.zalviren.carbon.model.event;

import com.zalviren.carbon.model.entity.Session;

public class UpdateSessionEvent extends BaseUpdateEvent<Session> {

    private final boolean notifyUser;

    public UpdateSessionEvent(Session object) {
        this(object, false);
    }

    public UpdateSessionEvent(Session object, boolean isRemoved) {
        this(object, isRemoved, false);
    }

    public UpdateSessionEvent(Session object, boolean isRemoved, boolean notifyUser) {
        super(object, isRemoved);
        this.notifyUser = notifyUser;
    }
}
