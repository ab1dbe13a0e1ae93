package ru.valvonex.utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date formats of the API and of the screens. SimpleDateFormat is not thread-safe, so every call
 * makes its own.
 */
public final class DateUtils {

    public static final long SECOND_IN_MILLIS = 1000;

    /**
     * API date in local time, e.g. "2017-03-01 15:19:32".
     */
    private static final String IVI_DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";
    /**
     * ISO 8601 written with the zone offset, e.g. "2017-03-01T12:19:32Z".
     */
    private static final String ISO_8601_PATTERN = "yyyy-MM-dd'T'HH:mm:ssXXX";
    /**
     * Accepted on read: with or without fractions of a second and zone offset. Without an offset
     * the time is UTC.
     */
    private static final String[] ISO_8601_READ_PATTERNS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", ISO_8601_PATTERN, "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss"
    };
    private static final String SHORT_DATE_PATTERN = "dd.MM.yyyy";
    private static final String LONG_DATE_PATTERN = "d MMMM yyyy";

    public static String formatIviDate(final long time) {
        return new SimpleDateFormat(IVI_DATE_PATTERN, Locale.US).format(new Date(time));
    }

    /**
     * Null when the text is null or not in the API date format.
     */
    public static Date parseIviDate(final String date) {
        return parse(date, IVI_DATE_PATTERN, TimeZone.getDefault());
    }

    public static String formatIso8601Date(final long time) {
        final SimpleDateFormat format = new SimpleDateFormat(ISO_8601_PATTERN, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(time));
    }

    /**
     * Null when the text is null or in none of the ISO 8601 forms read here.
     */
    public static Date parseIso8601Date(final String date) {
        // A fraction longer than milliseconds is cut to three digits.
        final String text = date == null ? null : date.trim().replaceFirst("(\\.\\d{3})\\d+", "$1");
        for (final String pattern : ISO_8601_READ_PATTERNS) {
            final Date result = parse(text, pattern, TimeZone.getTimeZone("UTC"));
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    public static String formatShortDate(final Date date) {
        return new SimpleDateFormat(SHORT_DATE_PATTERN, Locale.getDefault()).format(date);
    }

    public static String formatLongDate(final Date date) {
        return new SimpleDateFormat(LONG_DATE_PATTERN, Locale.getDefault()).format(date);
    }

    /**
     * Id of the device time zone, e.g. "Europe/Moscow".
     */
    public static String getTimezone() {
        return TimeZone.getDefault().getID();
    }

    /**
     * Drops the milliseconds below a whole second: 30500 gives 30000.
     */
    public static int trimMillisToSeconds(final int millis) {
        return (int) (millis / SECOND_IN_MILLIS * SECOND_IN_MILLIS);
    }

    /**
     * "m:ss" under an hour, "h:mm:ss" from an hour on; negative counts as 0.
     */
    public static String formatTime(final int seconds) {
        final int total = Math.max(seconds, 0);
        final int hours = total / 3600;
        final int minutes = total / 60 % 60;
        final int secs = total % 60;
        return hours > 0
                ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs)
                : String.format(Locale.US, "%d:%02d", minutes, secs);
    }

    private static Date parse(final String text, final String pattern, final TimeZone timeZone) {
        if (text == null) {
            return null;
        }
        final SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(timeZone);
        format.setLenient(false);
        final ParsePosition position = new ParsePosition(0);
        final Date result = format.parse(text, position);
        return position.getIndex() == text.length() ? result : null;
    }
}
