/*
 * Maps one lobby block content resource onto fields through Moshi. block_id and order_value tie it
 * to its block and place, while item_type and item_id are kept as plain attributes. The three
 * linked resources are resolved independently against the owning document, and nothing here uses
 * item_type to pick among them.
 */
package com.zalviren.carbon.model.entity.jsonapi;

import com.zalviren.carbon.model.entity.LobbyBlockContentData;
import com.squareup.moshi.Json;

import moe.banana.jsonapi2.HasOne;
import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * JSON:API resource "lobby_block_contents": one entry of a lobby block, with its own data or
 * pointing at an item, a live stream or a session.
 */
@JsonApi(type = "lobby_block_contents")
public class LobbyBlockContentJsonApi extends Resource {

    @Json(name = "block_id")
    private Long blockId;

    @Json(name = "order_value")
    private Integer orderValue;

    @Json(name = "item_type")
    private String itemType;

    @Json(name = "item_id")
    private Long itemId;

    private LobbyBlockContentData data;

    private HasOne<ItemJsonApi> item;

    @Json(name = "live_stream")
    private HasOne<LiveStreamJsonApi> liveStream;

    private HasOne<SessionJsonApi> session;

    public Long getBlockId() {
        return blockId;
    }

    public Integer getOrderValue() {
        return orderValue;
    }

    public String getItemType() {
        return itemType;
    }

    public Long getItemId() {
        return itemId;
    }

    public LobbyBlockContentData getData() {
        return data;
    }

    /**
     * Resolves the item relationship on each call and returns null when that relationship is
     * absent. The other two getters may return values at the same time.
     */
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
