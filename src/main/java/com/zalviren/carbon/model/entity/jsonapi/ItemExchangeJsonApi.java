package com.zalviren.carbon.model.entity.jsonapi;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * JSON:API resource "item_exchanges".
 */
@JsonApi(type = "item_exchanges")
public class ItemExchangeJsonApi extends Resource {
}
