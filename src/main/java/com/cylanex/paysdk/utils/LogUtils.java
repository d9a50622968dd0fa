package com.cylanex.paysdk.utils;

import android.util.Log;

/**
 * Logcat output for the SDK. Nothing is printed unless DEBUG is set, which XTApiFactory.init does
 * from its logcatEnable argument.
 */
public class LogUtils {
    public static boolean DEBUG = false;

    /**
     * Logcat cuts a single entry at about 4k, so logerI and logerE print long texts, such as
     * whole server replies, in pieces of this many chars.
     */
    private static final int MAX_LENGTH = 3000;

    public static void i(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (DEBUG) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (DEBUG) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    /**
     * Info level, split into pieces so a long text is printed whole.
     */
    public static void logerI(String tag, String msg) {
        if (DEBUG) {
            String text = String.valueOf(msg);
            int start = 0;
            do {
                Log.i(tag, text.substring(start, Math.min(text.length(), start + MAX_LENGTH)));
                start += MAX_LENGTH;
            } while (start < text.length());
        }
    }

    /**
     * Error level, split into pieces so a long text is printed whole.
     */
    public static void logerE(String tag, String msg) {
        if (DEBUG) {
            String text = String.valueOf(msg);
            int start = 0;
            do {
                Log.e(tag, text.substring(start, Math.min(text.length(), start + MAX_LENGTH)));
                start += MAX_LENGTH;
            } while (start < text.length());
        }
    }
}
