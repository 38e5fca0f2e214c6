package com.zalviren.carbon.model.request;

/**
 * Body of contacting an attendee: the message sent.
 */
public class ContactRequest {

    private String message;

    public void setMessage(String message) {
        this.message = message;
    }
}
