package com.zalviren.carbon.model.request;

/**
 * Body of joining an event with its passphrase.
 */
public class JoinEventRequest {

    private String passphrase;

    public void setPassphrase(String passphrase) {
        this.passphrase = passphrase;
    }
}
