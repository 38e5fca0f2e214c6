package com.zalviren.carbon.model.entity.jsonapi;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * JSON:API resource "session_exchange_joins".
 */
@JsonApi(type = "session_exchange_joins")
public class SessionExchangeJoinJsonApi extends Resource {
}
