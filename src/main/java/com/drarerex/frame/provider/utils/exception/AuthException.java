package com.drarerex.frame.provider.utils.exception;

import java.io.IOException;

/**
 * The server refused the session (not signed in, or the session has expired).
 */
public class AuthException extends IOException {

    public AuthException(String message) {
        super(message);
    }
}
