package com.drarerex.frame.model;

/**
 * Constants shared by the frame and the app.
 */
public final class StaticFields {

    public static final char SEPARATOR = '_';
    public static final String FILTER_ID_PREFIX = "filter";

    private StaticFields() {
    }
}
