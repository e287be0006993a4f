package dk.velberel.bnet.utils.NBToolbox;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import dk.velberel.bnet.utils.LocaleUtils;

/**
 * Date helpers. Day comparisons are by calendar day in the device time zone, not by 24-hour
 * spans: 23:50 yesterday is "yesterday" at 00:10 today.
 */
public class DateUtil {
    /**
     * There is no zone in the pattern, so the text is read as a time in the device time zone.
     */
    private static final String JSON_DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss";

    private DateUtil() {
    }

    /**
     * Formats in the app locale, so weekday and month names match the app's language. A null date
     * gives an empty string (an unpicked date is sent as an empty value).
     */
    public static String datePickerDateString(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        // A new formatter on each call, because SimpleDateFormat is not thread-safe. An invalid
        // pattern throws IllegalArgumentException.
        return new SimpleDateFormat(pattern, LocaleUtils.getAppLocale()).format(date);
    }

    public static boolean isSameDay(Date first, Date second) {
        if (first == null || second == null) {
            return false;
        }
        Calendar a = toCalendar(first);
        Calendar b = toCalendar(second);
        // Year and day of year must both match. Day 5 of two different years has the same
        // DAY_OF_YEAR.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isYesterday(Date date) {
        Calendar yesterday = Calendar.getInstance();
        // Goes back one calendar day, not 24 hours, so a daylight saving switch does not move the
        // result. A null date gives false.
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        return isSameDay(yesterday.getTime(), date);
    }

    public static boolean isSameYear(Date first, Date second) {
        if (first == null || second == null) {
            return false;
        }
        return toCalendar(first).get(Calendar.YEAR) == toCalendar(second).get(Calendar.YEAR);
    }

    /**
     * Calendar days from the date to today: 0 for today, 1 for yesterday, negative for a future
     * day.
     */
    public static int daysAgo(Date date) {
        // The date must not be null. Both sides are cut to midnight, so the time of day never
        // changes the count.
        Calendar then = startOfDay(date);
        Calendar today = startOfDay(new Date());
        long millis = today.getTimeInMillis() - then.getTimeInMillis();
        // Rounded, because a day across a daylight saving switch is 23 or 25 hours long.
        return (int) Math.round(millis / (24d * 60 * 60 * 1000));
    }

    /**
     * Parses the server's "yyyy-MM-dd'T'HH:mm:ss" (anything after the seconds, such as fractions,
     * is ignored). Null or unparsable text gives null.
     */
    public static Date ParseJSONDate(String jsonDate) {
        if (jsonDate == null) {
            return null;
        }
        try {
            // Locale.US, so the digits are read the same whatever the device language. The parse
            // is lenient, so a month or day out of range rolls over instead of failing.
            return new SimpleDateFormat(JSON_DATE_PATTERN, Locale.US).parse(jsonDate.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Formats the calendar's moment in the calendar's own time zone.
     */
    public static String getFormattedDateStringFromCalendar(String pattern, Locale locale, Calendar calendar) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, locale);
        // Without this the formatter uses the device zone, and a calendar in another zone would
        // show a different hour.
        format.setTimeZone(calendar.getTimeZone());
        return format.format(calendar.getTime());
    }

    /**
     * The locale's own date layout in the given DateFormat style (e.g. DateFormat.MEDIUM), without
     * time.
     */
    public static String getDeviceLocaleFormattedDateString(int dateStyle, Locale locale, Calendar calendar) {
        DateFormat format = DateFormat.getDateInstance(dateStyle, locale);
        format.setTimeZone(calendar.getTimeZone());
        return format.format(calendar.getTime());
    }

    private static Calendar toCalendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    private static Calendar startOfDay(Date date) {
        Calendar calendar = toCalendar(date);
        // HOUR_OF_DAY, not HOUR, so an afternoon time goes to midnight and not to noon.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
}
