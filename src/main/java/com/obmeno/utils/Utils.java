package com.obmeno.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class Utils {
    private Utils() {}

    /** Today's date in the given SimpleDateFormat pattern. */
    public static String getCurrentDate(String pattern) {
        // Locale.US keeps digits and month names in ASCII whatever the device locale is.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }
}
