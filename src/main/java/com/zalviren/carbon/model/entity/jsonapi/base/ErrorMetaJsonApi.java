package com.zalviren.carbon.model.entity.jsonapi.base;

import moe.banana.jsonapi2.JsonBuffer;

/**
 * Meta of a JSON:API error: the error type.
 */
public class ErrorMetaJsonApi {

    private int type;

    private transient JsonBuffer meta;

    public int getType() {
        return type;
    }

    public JsonBuffer getMeta() {
        return meta;
    }

    public void setMeta(JsonBuffer meta) {
        this.meta = meta;
    }
}
