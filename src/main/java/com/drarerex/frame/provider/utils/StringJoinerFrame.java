/*
 * Builds a delimited string one value at a time with chained add calls; toString returns the text
 * built so far.
 */
package com.drarerex.frame.provider.utils;

/**
 * Joins the added values with the delimiter; empty when nothing was added.
 */
public class StringJoinerFrame {

    private final String delimiter;
    private final StringBuilder builder = new StringBuilder();
    private boolean isEmpty = true;

    public StringJoinerFrame(String delimiter) {
        this.delimiter = delimiter;
    }

    public StringJoinerFrame add(CharSequence value) {
        // A flag, not the builder's length, decides this, so adding "" then "a" with "," gives
        // ",a".
        if (!isEmpty) {
            builder.append(delimiter);
        }
        builder.append(value);
        isEmpty = false;
        return this;
    }

    @Override
    public String toString() {
        return builder.toString();
    }
}
