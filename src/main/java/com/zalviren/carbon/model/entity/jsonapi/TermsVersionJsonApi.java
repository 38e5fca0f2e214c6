package com.zalviren.carbon.model.entity.jsonapi;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * JSON:API resource "terms_versions".
 */
@JsonApi(type = "terms_versions")
public class TermsVersionJsonApi extends Resource {
}
