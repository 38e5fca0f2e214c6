package com.zalviren.carbon.model.entity.jsonapi;

import moe.banana.jsonapi2.JsonApi;

/**
 * JSON:API resource "midi_events": an event in the medium form of the event lists, read into
 * events like the full form.
 */
@JsonApi(type = "midi_events")
public class MidiEventJsonApi extends EventJsonApi {
}
