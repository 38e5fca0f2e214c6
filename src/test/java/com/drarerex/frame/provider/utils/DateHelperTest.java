/*
 * Checks date helpers that take Unix timestamps in seconds: formatting in a named zone, conversion
 * to a Date, and duration formatting with or without an hours part; an unknown or null zone id
 * falls back to the device zone.
 */
package com.drarerex.frame.provider.utils;

import static org.junit.Assert.assertEquals;

import org.joda.time.DateTimeZone;
import org.junit.Test;

public class DateHelperTest {

    private static final long TIMESTAMP = 1_700_000_000L; // seconds: 2023-11-14 22:13:20 UTC

    @Test
    public void formatsInTheEventTimezone() {
        // Istanbul is three hours ahead of UTC, so 22:13 UTC formats as 1:13 AM.
        assertEquals("1:13 AM", DateHelper.formatTime(TIMESTAMP, "h:mm aaa", "Europe/Istanbul"));
        assertEquals("10:13 PM", DateHelper.format(DateHelper.toDateTime(TIMESTAMP, "Etc/UTC"), "h:mm aaa"));
    }

    @Test
    public void timestampsAreSeconds() {
        // A seconds value times 1000 must equal the Date's millisecond time.
        assertEquals(TIMESTAMP * 1000L, DateHelper.parseDate(TIMESTAMP).getTime());
        assertEquals(DateHelper.parseDate(TIMESTAMP), DateHelper.g((int) TIMESTAMP, "America/New_York"));
    }

    @Test
    public void unknownTimezoneFallsBackToTheDevice() {
        assertEquals(DateTimeZone.getDefault(), DateHelper.getTimeZone("Mars/Base"));
        assertEquals(DateTimeZone.getDefault(), DateHelper.getTimeZone(null));
    }

    @Test
    public void durationShowsHoursOnlyWhenAsked() {
        assertEquals("01:02:05", DateHelper.formatDuration(3_725_000L, true, true, true));
        // Without the hours part, 3725 seconds shows as 62 minutes and 5 seconds instead of
        // wrapping at the hour.
        assertEquals("62:05", DateHelper.formatDuration(3_725_000L, false, true, true));
        // 125400 ms is 125.4 s, shown as 2:05; the 0.4 s does not appear.
        assertEquals("2:05", DateHelper.formatDuration(125_400L, false, false, true));
    }
}
