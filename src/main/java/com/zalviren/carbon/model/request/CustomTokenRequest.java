/*
 * Body filled through setters. With no @Json annotations, each field is sent under its Java name,
 * and any setter not called leaves that field null.
 */
package com.zalviren.carbon.model.request;

/**
 * Body of asking for a Firebase custom token.
 */
public class CustomTokenRequest {

    private String uid;

    private String email;

    private String token;

    private String type;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setType(String type) {
        this.type = type;
    }
}
