/*
 * Maps a Q&A settings resource onto boxed fields through Moshi. target_type and target_id together
 * name the owning record, and the three flags stay null when omitted.
 */
package com.zalviren.carbon.model.entity.jsonapi;

import com.squareup.moshi.Json;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * JSON:API resource "question_and_answers": the Q&A settings of a session, live stream or component.
 */
@JsonApi(type = "question_and_answers")
public class QuestionAndAnswerJsonApi extends Resource {

    @Json(name = "target_id")
    private Long targetId;

    @Json(name = "target_type")
    private String targetType;

    @Json(name = "is_enabled")
    private Boolean isEnabled;

    @Json(name = "is_moderation_enabled")
    private Boolean isModerationEnabled;

    @Json(name = "is_anonymous_enabled")
    private Boolean isAnonymousEnabled;

    public Long getTargetId() {
        return targetId;
    }

    public String getTargetType() {
        return targetType;
    }

    /**
     * Returns the raw Boolean, so unboxing a missing is_enabled throws NullPointerException; treat
     * null separately from false.
     */
    public Boolean isEnabled() {
        return isEnabled;
    }

    public Boolean isModerationEnabled() {
        return isModerationEnabled;
    }

    public Boolean isAnonymousEnabled() {
        return isAnonymousEnabled;
    }
}
