package dk.velberel.bnet.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeUtils {

    private DateTimeUtils() {
    }

    /**
     * Formats in the app locale (not the device's), so month names match the app's language.
     */
    public static String getDateAsString(String pattern, Date date) {
        // A new formatter is made on each call, as SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat(pattern, LocaleUtils.getAppLocale()).format(date);
    }
}
