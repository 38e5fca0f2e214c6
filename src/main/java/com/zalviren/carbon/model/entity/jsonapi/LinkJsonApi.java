package com.zalviren.carbon.model.entity.jsonapi;

import moe.banana.jsonapi2.JsonBuffer;

/**
 * Top-level links of a JSON:API document; "next" is the address of the following page.
 */
public class LinkJsonApi {

    private String next;

    private transient JsonBuffer links;

    public String getNext() {
        return next;
    }

    public void setLinks(JsonBuffer links) {
        this.links = links;
    }
}
