package com.zalviren.carbon.model.entity.jsonapi;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * JSON:API resource "midi_events".
 */
@JsonApi(type = "midi_events")
public class MidiEventJsonApi extends Resource {
}
