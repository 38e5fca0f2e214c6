package com.zalviren.carbon.model.entity.jsonapi;

import com.squareup.moshi.Json;

import moe.banana.jsonapi2.HasOne;
import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * JSON:API resource "lobby_block_contents": one entry of a lobby block, pointing at an item, a
 * live stream or a session.
 */
@JsonApi(type = "lobby_block_contents")
public class LobbyBlockContentJsonApi extends Resource {

    private HasOne<ItemJsonApi> item;

    @Json(name = "live_stream")
    private HasOne<LiveStreamJsonApi> liveStream;

    private HasOne<SessionJsonApi> session;

    public ItemJsonApi getBlockItemJsonApi() {
        return item != null ? item.get(getDocument()) : null;
    }

    public LiveStreamJsonApi getBlockLiveStreamJsonApi() {
        return liveStream != null ? liveStream.get(getDocument()) : null;
    }

    public SessionJsonApi getBlockSessionRelation() {
        return session != null ? session.get(getDocument()) : null;
    }
}
