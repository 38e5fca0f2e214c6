/*
 * Event for a changed or removed poll, with the removal flag set by the caller.
 */
package com.zalviren.carbon.model.event;

import com.zalviren.carbon.model.entity.Poll;

public class UpdatePollEvent extends BaseUpdateEvent<Poll> {

    public UpdatePollEvent(Poll object, boolean isRemoved) {
        super(object, isRemoved);
    }
}
