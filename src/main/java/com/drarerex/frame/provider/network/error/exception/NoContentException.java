package com.drarerex.frame.provider.network.error.exception;

/**
 * A request or a lookup that found nothing.
 */
public class NoContentException extends Exception {

    public NoContentException(String message) {
        super(message);
    }
}
