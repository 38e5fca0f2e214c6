package com.zalviren.carbon.model.entity.jsonapi;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * JSON:API resource "item_exchange_rates".
 */
@JsonApi(type = "item_exchange_rates")
public class ItemExchangeRateJsonApi extends Resource {
}
