package com.zalviren.carbon.model.entity.jsonapi;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * JSON:API resource "qr_items".
 */
@JsonApi(type = "qr_items")
public class QrItemJsonApi extends Resource {
}
