package com.cylanex.paysdk.utils;

import android.content.Context;

/**
 * Static access to the SDK preferences, for code with no Context at hand. It keeps one
 * ConfigUtils, so the values live in the same "XianTuSDK" file. initSharedPreferences must run
 * first; XTApiFactory.init calls it.
 */
public class SharedPreferencesUtils {
    private static ConfigUtils sConfig;

    public static void initSharedPreferences(Context context) {
        sConfig = new ConfigUtils(context);
    }

    /**
     * Returns false for a key never written.
     */
    public static boolean getBooleanDate(String key) {
        return sConfig.getBoolean(key, false);
    }

    public static boolean setBooleanDate(String key, boolean value) {
        return sConfig.put(key, value);
    }
}
