package com.cylanex.paysdk.utils;

/**
 * Emptiness check for any object, used before touching views, intents, callbacks and arrays.
 */
public class OtherUtils {

    /**
     * True for null, and for a text of length 0. Any other object, an empty array included,
     * counts as present, so callers that need entries still check the length.
     */
    public static boolean isEmpty(Object obj) {
        if (obj == null) {
            return true;
        }
        if (obj instanceof CharSequence) {
            return ((CharSequence) obj).length() == 0;
        }
        return false;
    }
}
