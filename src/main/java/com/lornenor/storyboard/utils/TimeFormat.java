package com.lornenor.storyboard.utils;

import java.util.Locale;

public final class TimeFormat {
    /**
     * Formats milliseconds as "mm:ss.SSS", e.g. 75500 gives "01:15.500".
     */
    public static String format(long ms) {
        return String.format(Locale.US, "%02d:%02d.%03d", ms / 60000, ms / 1000 % 60, ms % 1000);
    }
}
