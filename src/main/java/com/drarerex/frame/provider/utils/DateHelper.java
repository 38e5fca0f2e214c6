package com.drarerex.frame.provider.utils;

import android.text.format.DateUtils;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;

import java.util.Date;
import java.util.Locale;

/**
 * Times of the app are epoch milliseconds; they are shown in the event's timezone (an id such as
 * "Europe/Istanbul") or in the device's one.
 */
public final class DateHelper {

    private static final String CURRENT_DATE_PATTERN = "dd.MM.yyyy HH:mm";

    private DateHelper() {
    }

    public static long getCurrentTimestamp() {
        return System.currentTimeMillis();
    }

    public static long getCurrentMillis() {
        return getCurrentTimestamp();
    }

    public static long getCurrentTimeMillis() {
        return getCurrentTimestamp();
    }

    public static long getCurrentDate() {
        return getCurrentTimestamp();
    }

    public static long getNowInTimezone(String timezone) {
        return getCurrentDateTime(getTimeZone(timezone)).getMillis();
    }

    public static long getNowForTimeZone(String timezone) {
        return getNowInTimezone(timezone);
    }

    public static String getCurrentDateText() {
        return format(DateTime.now(), CURRENT_DATE_PATTERN);
    }

    /**
     * The timezone of the id; the device's timezone when the id is empty or unknown.
     */
    public static DateTimeZone getTimeZone(String timezone) {
        if (TextUtilsFrame.isNotEmpty(timezone)) {
            try {
                return DateTimeZone.forID(timezone);
            } catch (IllegalArgumentException e) {
                // unknown id: the device's timezone
            }
        }
        return DateTimeZone.getDefault();
    }

    public static DateTime getCurrentDateTime(DateTimeZone dateTimeZone) {
        return DateTime.now(dateTimeZone);
    }

    public static DateTime toDateTime(long millis, String timezone) {
        return new DateTime(millis, getTimeZone(timezone));
    }

    public static DateTime getDateTime(long millis, String timezone) {
        return toDateTime(millis, timezone);
    }

    public static DateTime toDeviceDateTime(long millis) {
        return new DateTime(millis, DateTimeZone.getDefault());
    }

    public static DateTime toLocalDateTime(long millis) {
        return toDeviceDateTime(millis);
    }

    public static Date parseDate(long millis) {
        return new Date(millis);
    }

    public static Date f(long millis) {
        return parseDate(millis);
    }

    public static Date getDate(long millis) {
        return parseDate(millis);
    }

    /**
     * A Date is an instant, so the timezone does not change it.
     */
    public static Date parseDateWithTimezone(long millis, String timezone) {
        return toDateTime(millis, timezone).toDate();
    }

    public static Date g(long millis, String timezone) {
        return parseDateWithTimezone(millis, timezone);
    }

    public static Date getDate(long millis, String timezone) {
        return parseDateWithTimezone(millis, timezone);
    }

    public static Date getDateInTimezone(long millis, String timezone) {
        return parseDateWithTimezone(millis, timezone);
    }

    public static Date getDateFromSeconds(long seconds) {
        return parseDate(seconds * 1000L);
    }

    public static String format(DateTime dateTime, String pattern) {
        return DateTimeFormat.forPattern(pattern).withLocale(Locale.getDefault()).print(dateTime);
    }

    public static String formatDateTime(DateTime dateTime, String pattern) {
        return format(dateTime, pattern);
    }

    /**
     * The device-time form of an event time.
     */
    public static String formatUserTime(DateTime deviceDateTime, DateTime eventDateTime, String pattern) {
        return format(deviceDateTime, pattern);
    }

    public static String formatLocalTime(DateTime localDateTime, DateTime eventDateTime, String pattern) {
        return formatUserTime(localDateTime, eventDateTime, pattern);
    }

    public static String formatTime(long millis, String pattern, String timezone) {
        return format(toDateTime(millis, timezone), pattern);
    }

    public static String formatDate(long millis, String pattern, String timezone) {
        return formatTime(millis, pattern, timezone);
    }

    public static String k(long millis, String pattern, String timezone) {
        return formatTime(millis, pattern, timezone);
    }

    /**
     * How long ago the date was, seen from now, e.g. "5 minutes ago"; "0 minutes ago" under a minute.
     */
    public static String getElapsedTimeText(Date now, Date date) {
        return DateUtils.getRelativeTimeSpanString(date.getTime(), now.getTime(), DateUtils.MINUTE_IN_MILLIS).toString();
    }

    public static String getTimeDifferenceText(Date now, Date date) {
        return getElapsedTimeText(now, date);
    }

    public static String w(Date now, Date date) {
        return getElapsedTimeText(now, date);
    }

    /**
     * A player time such as "1:02:05" or "02:05": hours only with hasHours; the first field is
     * zero-padded with padFirstField; seconds only with showSeconds.
     */
    public static String formatDuration(long durationMs, boolean hasHours, boolean padFirstField, boolean showSeconds) {
        long totalSeconds = Math.max(0L, durationMs) / 1000L;
        long hours = totalSeconds / 3600L;
        long minutes = hasHours ? (totalSeconds / 60L) % 60L : totalSeconds / 60L;
        long seconds = totalSeconds % 60L;
        String firstFormat = padFirstField ? "%02d" : "%d";
        StringBuilder builder = new StringBuilder();
        if (hasHours) {
            builder.append(String.format(Locale.US, firstFormat, hours)).append(':')
                    .append(String.format(Locale.US, "%02d", minutes));
        } else {
            builder.append(String.format(Locale.US, firstFormat, minutes));
        }
        if (showSeconds) {
            builder.append(':').append(String.format(Locale.US, "%02d", seconds));
        }
        return builder.toString();
    }
}
