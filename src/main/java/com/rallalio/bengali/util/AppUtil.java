package com.rallalio.bengali.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The library's AppUtil (copyTxt) plus the app's own formatting.
 */
public class AppUtil extends com.rallalio.mylibrary.net.util.AppUtil {
    /**
     * Formats a time in epoch seconds as a date, e.g. 1718668800 gives "2024-06-18".
     */
    public static String formatTime(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(seconds * 1000));
    }
}
