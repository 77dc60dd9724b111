/*
 * Stand-in for the maker's library (br.com.welvitor.lib), which no registry serves: a small
 * working replacement with only the members this app calls. See README, "stubs/".
 */
package br.com.welvitor.lib.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** Reads the server's local "yyyy-MM-dd HH:mm:ss" times and the UTC ISO strings the app stores. */
public final class DateTimeUtils {

    public static final String DEFAULT_PATTERN = "dd/MM/yyyy HH:mm:ss";

    private DateTimeUtils() {
    }

    public static Date getDateFromString(String date) {
        if (date == null) {
            return null;
        }
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat[] formats = {
                utc,
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US),
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
        };
        for (SimpleDateFormat format : formats) {
            format.setLenient(false);
            try {
                return format.parse(date);
            } catch (ParseException ignored) {
                // try the next format
            }
        }
        return null;
    }

    public static String formatDateString(String date) {
        return formatDateString(date, DEFAULT_PATTERN);
    }

    /** Null when the date can't be read. */
    public static String formatDateString(String date, String pattern) {
        Date parsed = getDateFromString(date);
        return parsed == null ? null : new SimpleDateFormat(pattern, Locale.getDefault()).format(parsed);
    }
}
