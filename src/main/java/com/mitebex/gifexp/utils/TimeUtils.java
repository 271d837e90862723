/*
 * Formats seconds as minutes and seconds; minutes do not wrap at an hour, so 3725 gives "62:05".
 */
package com.mitebex.gifexp.utils;

import java.util.Locale;

public class TimeUtils {

    /**
     * 75 gives "01:15".
     */
    public static String formatSeconds(long seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
