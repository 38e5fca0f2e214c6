package com.drarerex.frame.model;

import org.joda.time.DateTime;

/**
 * A calendar day, held as a time within it in the event's timezone.
 */
public class Day {

    private final DateTime dateTime;

    public Day(DateTime dateTime) {
        this.dateTime = dateTime;
    }

    public DateTime getDateTime() {
        return dateTime;
    }
}
