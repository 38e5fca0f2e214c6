/*
 * Takes a snapshot of a Review in its constructor and sends the copies under snake_case keys, for
 * example eventId as event_id.
 */
package com.zalviren.carbon.model.request;

import com.zalviren.carbon.model.entity.Review;
import com.squareup.moshi.Json;

/**
 * Body of an app review, copied from the review.
 */
public class ReviewRequest {

    @Json(name = "is_feedback_given")
    private boolean isFeedbackGiven;

    @Json(name = "event_id")
    private Long eventId;

    @Json(name = "user_id")
    private Long userId;

    private String feedback;

    @Json(name = "trigger_type")
    private String triggerType;

    @Json(name = "submit_time")
    private long submitTime;

    /**
     * The values are read once here, so later changes to the review do not reach this body.
     */
    public ReviewRequest(Review review) {
        isFeedbackGiven = review.isFeedbackGiven();
        eventId = review.getEventId();
        userId = review.getUserId();
        feedback = review.getFeedback();
        triggerType = review.getTriggerType();
        submitTime = review.getSubmitTime();
    }
}
