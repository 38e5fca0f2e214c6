package com.zalviren.carbon.model.request;

/**
 * Body of asking for a Firebase token after single sign-on.
 */
public class SSOTokenRequest {

    private String uid;

    private String email;

    private String token;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
