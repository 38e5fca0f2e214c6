package com.zalviren.carbon.model.entity.jsonapi;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * JSON:API resource "session_exchanges".
 */
@JsonApi(type = "session_exchanges")
public class SessionExchangeJsonApi extends Resource {
}
