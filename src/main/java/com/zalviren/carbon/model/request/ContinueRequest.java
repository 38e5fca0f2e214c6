package com.zalviren.carbon.model.request;

/**
 * Body of the first step of signing in: who signs in and with which provider.
 */
public class ContinueRequest {

    private String email;

    private String provider;

    private String uid;

    public ContinueRequest(String email, String provider, String uid) {
        this.email = email;
        this.provider = provider;
        this.uid = uid;
    }
}
