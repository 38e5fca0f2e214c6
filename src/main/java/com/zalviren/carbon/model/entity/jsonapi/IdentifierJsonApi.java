package com.zalviren.carbon.model.entity.jsonapi;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * JSON:API resource "identifiers": the refer identifier of the user.
 */
@JsonApi(type = "identifiers")
public class IdentifierJsonApi extends Resource {

    private String identifier;

    public String getIdentifier() {
        return identifier;
    }
}
