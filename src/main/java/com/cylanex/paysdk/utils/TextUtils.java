package com.cylanex.paysdk.utils;

/**
 * Text checks that do not need the Android framework.
 */
public class TextUtils {

    /**
     * True for null or a text of length 0; spaces count as content.
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }
}
