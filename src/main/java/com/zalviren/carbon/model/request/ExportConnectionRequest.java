package com.zalviren.carbon.model.request;

/**
 * Body of exporting my connections: the address they are sent to.
 */
public class ExportConnectionRequest {

    private String email;

    public void setEmail(String email) {
        this.email = email;
    }
}
