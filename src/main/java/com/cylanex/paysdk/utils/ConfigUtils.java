/*
 * Wraps one private SharedPreferences file with typed getters and setters. Reads return the
 * default when a key is missing. The put methods write synchronously with commit and report
 * success, while clear and remove write asynchronously with apply.
 */
package com.cylanex.paysdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

/**
 * 说明：SharedPreferences 配置读写
 */
public class ConfigUtils {
    public static final String CONFIG_NAME = "XianTuSDK";
    private SharedPreferences mSp = null;

    public ConfigUtils(Context context)
    {
        try
        {
            mSp = context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 返回指定Context的SharedPreferences文件路径且不带文件名后缀例如/data/data/包名/shared_prefs/XianTuSDK
     */
    @SuppressWarnings("unused")
    private String getSPFilePathNoSuffix(Context context)
    {
        ApplicationInfo info = context.getApplicationInfo();
        // For example, a data directory of /data/data/<pkg> yields
        // /data/data/<pkg>/shared_prefs/XianTuSDK.
        return info.dataDir + "/shared_prefs/" + CONFIG_NAME;
    }

    public void clear()
    {
        mSp.edit().clear().apply();
    }

    public boolean getBoolean(String key, boolean defValue)
    {
        // As with SharedPreferences, reading a key that was stored under a different type throws
        // ClassCastException.
        return mSp.getBoolean(key, defValue);
    }

    public float getFloat(String key, float defValue)
    {
        return mSp.getFloat(key, defValue);
    }

    public int getInt(String key, int defValue)
    {
        return mSp.getInt(key, defValue);
    }

    public long getLong(String key, long defValue)
    {
        return mSp.getLong(key, defValue);
    }

    public String getString(String key, String defValue)
    {
        return mSp.getString(key, defValue);
    }

    public boolean put(String key, float v)
    {
        // commit blocks until the value is written and returns false if the write fails; each put
        // opens its own editor, so several puts are written one at a time.
        return mSp.edit().putFloat(key, v).commit();
    }

    public boolean put(String key, int v)
    {
        return mSp.edit().putInt(key, v).commit();
    }

    public boolean put(String key, long v)
    {
        return mSp.edit().putLong(key, v).commit();
    }

    public boolean put(String key, String v)
    {
        return mSp.edit().putString(key, v).commit();
    }

    public boolean put(String key, boolean v)
    {
        return mSp.edit().putBoolean(key, v).commit();
    }

    public void remove(String key)
    {
        try
        {
            mSp.edit().remove(key).apply();
            // The preceding apply queues the removal; this commit sends an editor that holds no
            // changes.
            mSp.edit().commit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
