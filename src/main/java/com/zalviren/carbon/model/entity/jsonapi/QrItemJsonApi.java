/*
 * Maps a QR item resource onto boxed fields through Moshi: the code string and the component and
 * event it belongs to, each null when omitted.
 */
package com.zalviren.carbon.model.entity.jsonapi;

import com.squareup.moshi.Json;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * JSON:API resource "qr_items": the item a QR code stands for.
 */
@JsonApi(type = "qr_items")
public class QrItemJsonApi extends Resource {

    @Json(name = "component_id")
    private Long componentId;

    @Json(name = "event_id")
    private Long eventId;

    private String code;

    public Long getComponentId() {
        return componentId;
    }

    public Long getEventId() {
        return eventId;
    }

    public String getCode() {
        return code;
    }
}
