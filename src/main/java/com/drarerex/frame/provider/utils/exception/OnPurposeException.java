/*
 * Carries a user-facing message plus an optional code, title and attached data; the one-argument
 * constructor leaves code and title null, and data is only set afterwards through its setter.
 */
package com.drarerex.frame.provider.utils.exception;

/**
 * An error raised on purpose, whose message is meant for the user.
 */
public class OnPurposeException extends Exception {

    private String code;
    private String title;
    private Object data;

    public OnPurposeException(String message) {
        super(message);
    }

    public OnPurposeException(String code, String title, String message) {
        super(message);
        this.code = code;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
