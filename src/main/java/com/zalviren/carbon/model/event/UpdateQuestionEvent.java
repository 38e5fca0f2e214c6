/*
 * Event for a changed or removed question, with the flag set by the caller.
 */
package com.zalviren.carbon.model.event;

import com.zalviren.carbon.model.entity.Question;

public class UpdateQuestionEvent extends BaseUpdateEvent<Question> {

    public UpdateQuestionEvent(Question object, boolean isRemoved) {
        super(object, isRemoved);
    }
}
