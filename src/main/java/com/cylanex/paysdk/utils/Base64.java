package com.cylanex.paysdk.utils;

/**
 * Base64 text for byte data.
 */
public class Base64 {

    /**
     * Standard Base64 alphabet with '=' padding, on one line with no line breaks.
     */
    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
