package com.zalviren.carbon.model.entity.jsonapi;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * JSON:API resource "lobby_blocks".
 */
@JsonApi(type = "lobby_blocks")
public class LobbyBlockJsonApi extends Resource {
}
