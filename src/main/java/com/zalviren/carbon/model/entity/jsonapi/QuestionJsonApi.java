package com.zalviren.carbon.model.entity.jsonapi;

import com.squareup.moshi.Json;

import moe.banana.jsonapi2.HasOne;
import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * JSON:API resource "questions": a Q&A question with the attendee who asked it.
 */
@JsonApi(type = "questions")
public class QuestionJsonApi extends Resource {

    private String body;
    private String status;

    @Json(name = "updated_at")
    private long updatedAt;

    @Json(name = "mini_attendee")
    private HasOne<MiniAttendeeJsonApi> miniAttendee;

    public String getBody() {
        return body;
    }

    public String getStatus() {
        return status;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    /**
     * The attendee who asked question questionId (this one), or null when the document lacks it.
     */
    public MiniAttendeeJsonApi getMiniAttendee(Long questionId) {
        return miniAttendee != null ? miniAttendee.get(getDocument()) : null;
    }
}
