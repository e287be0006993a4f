package dk.velberel.bnet.utils;

import java.util.Locale;

import dk.velberel.bnet.api.Config;

public class LocaleUtils {

    private LocaleUtils() {
    }

    /**
     * The app formats dates in the build's fixed locale, not the device locale.
     */
    public static Locale getAppLocale() {
        // The field is read on every call, so a change to Config.locale applies at once.
        return Config.locale;
    }
}
