package com.zalviren.carbon.model.request;

import com.squareup.moshi.Json;

/**
 * Body of adding an account to the profile: its type and detail.
 */
public class BaseAccountRequest {

    @Json(name = "type_id")
    private int typeId;

    private String detail;

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
