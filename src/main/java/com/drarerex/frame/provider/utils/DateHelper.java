package com.drarerex.frame.provider.utils;

import android.text.format.DateUtils;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;

import java.util.Date;
import java.util.Locale;

/**
 * Times of the app's data are epoch seconds (a timestamp, given as any Number: Int or Long); they
 * are shown in the event's timezone (an id such as "Europe/Istanbul") or in the device's one.
 * Only the *Millis getters work in milliseconds.
 */
public final class DateHelper {

    private static final String CURRENT_DATE_PATTERN = "dd.MM.yyyy HH:mm";

    private DateHelper() {
    }

    /**
     * Now, in epoch seconds.
     */
    public static long getCurrentTimestamp() {
        return getCurrentMillis() / 1000L;
    }

    public static long getCurrentMillis() {
        return System.currentTimeMillis();
    }

    public static long getCurrentTimeMillis() {
        return getCurrentMillis();
    }

    public static long getCurrentDate() {
        return getCurrentTimestamp();
    }

    /**
     * Now, in epoch seconds: the same instant in every timezone.
     */
    public static long getNowInTimezone(String timezone) {
        return getCurrentDateTime(getTimeZone(timezone)).getMillis() / 1000L;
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

    public static DateTime toDateTime(Number timestamp, String timezone) {
        return new DateTime(timestamp.longValue() * 1000L, getTimeZone(timezone));
    }

    public static DateTime getDateTime(Number timestamp, String timezone) {
        return toDateTime(timestamp, timezone);
    }

    public static DateTime toDeviceDateTime(Number timestamp) {
        return toDateTime(timestamp, null);
    }

    public static DateTime toLocalDateTime(Number timestamp) {
        return toDeviceDateTime(timestamp);
    }

    public static Date parseDate(Number timestamp) {
        return new Date(timestamp.longValue() * 1000L);
    }

    public static Date f(Number timestamp) {
        return parseDate(timestamp);
    }

    public static Date getDate(Number timestamp) {
        return parseDate(timestamp);
    }

    public static Date getDateFromSeconds(Number timestamp) {
        return parseDate(timestamp);
    }

    /**
     * A Date is an instant, so the timezone does not change it.
     */
    public static Date parseDateWithTimezone(Number timestamp, String timezone) {
        return toDateTime(timestamp, timezone).toDate();
    }

    public static Date g(Number timestamp, String timezone) {
        return parseDateWithTimezone(timestamp, timezone);
    }

    public static Date getDate(Number timestamp, String timezone) {
        return parseDateWithTimezone(timestamp, timezone);
    }

    public static Date getDateInTimezone(Number timestamp, String timezone) {
        return parseDateWithTimezone(timestamp, timezone);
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

    public static String formatTime(Number timestamp, String pattern, String timezone) {
        return format(toDateTime(timestamp, timezone), pattern);
    }

    public static String formatDate(Number timestamp, String pattern, String timezone) {
        return formatTime(timestamp, pattern, timezone);
    }

    public static String k(Number timestamp, String pattern, String timezone) {
        return formatTime(timestamp, pattern, timezone);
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
