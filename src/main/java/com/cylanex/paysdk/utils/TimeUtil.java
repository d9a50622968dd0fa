package com.cylanex.paysdk.utils;

/**
 * Time values in the form the server uses.
 */
public class TimeUtil {

    /**
     * The current time in whole seconds since the epoch, as decimal text, e.g. "1700000000". The
     * server's start and end times use the same unit (see DateUtils).
     */
    public static String getSystemTime() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
