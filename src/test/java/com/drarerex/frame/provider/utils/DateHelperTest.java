package com.drarerex.frame.provider.utils;

import static org.junit.Assert.assertEquals;

import org.joda.time.DateTimeZone;
import org.junit.Test;

public class DateHelperTest {

    private static final long MILLIS = 1_700_000_000_000L; // 2023-11-14 22:13:20 UTC

    @Test
    public void formatsInTheEventTimezone() {
        assertEquals("1:13 AM", DateHelper.formatTime(MILLIS, "h:mm aaa", "Europe/Istanbul"));
        assertEquals("10:13 PM", DateHelper.format(DateHelper.toDateTime(MILLIS, "Etc/UTC"), "h:mm aaa"));
    }

    @Test
    public void unknownTimezoneFallsBackToTheDevice() {
        assertEquals(DateTimeZone.getDefault(), DateHelper.getTimeZone("Mars/Base"));
        assertEquals(DateTimeZone.getDefault(), DateHelper.getTimeZone(null));
    }

    @Test
    public void durationShowsHoursOnlyWhenAsked() {
        assertEquals("01:02:05", DateHelper.formatDuration(3_725_000L, true, true, true));
        assertEquals("62:05", DateHelper.formatDuration(3_725_000L, false, true, true));
        assertEquals("2:05", DateHelper.formatDuration(125_400L, false, false, true));
    }
}
