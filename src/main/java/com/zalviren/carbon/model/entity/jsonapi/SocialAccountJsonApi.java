package com.zalviren.carbon.model.entity.jsonapi;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * JSON:API resource "social_accounts".
 */
@JsonApi(type = "social_accounts")
public class SocialAccountJsonApi extends Resource {
}
