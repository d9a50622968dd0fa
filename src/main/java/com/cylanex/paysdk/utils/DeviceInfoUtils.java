/*
 * Gathers device and host-app facts from DeviceManagerUtil. One method returns only the MAC
 * address; the other packs build fields, identifiers, app version and an emulator guess into one
 * JSON object.
 */
package com.cylanex.paysdk.utils;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device facts sent with registration requests.
 */
public class DeviceInfoUtils {
    private static final String TAG = "DeviceInfoUtils";

    /**
     * The Wi-Fi MAC address, or "" where the system withholds it.
     */
    public static String getMacDefault(Context context) {
        return DeviceManagerUtil.getMAC(context);
    }

    /**
     * The device facts as one JSON object, sent as the "mobileconfig" text. Fields the system
     * withholds are "".
     */
    public static JSONObject getDeviceAllInfo(Context context) {
        JSONObject info = new JSONObject();
        try {
            info.put("brand", DeviceManagerUtil.getBrand());
            info.put("model", DeviceManagerUtil.getModel());
            info.put("manufacturer", DeviceManagerUtil.getFacturer());
            info.put("product", DeviceManagerUtil.getProduct());
            info.put("device", DeviceManagerUtil.getDevice());
            info.put("board", DeviceManagerUtil.getBoard());
            info.put("release", DeviceManagerUtil.getRelease());
            // sdk is the int API level, not the release text.
            info.put("sdk", DeviceManagerUtil.getSDK());
            info.put("serial", DeviceManagerUtil.getSerial());
            // Stored under android_id although the getter is named for IDFA, because that getter
            // returns the Android ID.
            info.put("android_id", DeviceManagerUtil.getIDFA(context));
            info.put("imei", DeviceManagerUtil.getIMEI(context));
            info.put("mac", DeviceManagerUtil.getMAC(context));
            info.put("version_code", DeviceManagerUtil.getVersionCode(context));
            info.put("version_name", DeviceManagerUtil.getVersionName(context));
            // True if either check reports an emulator; isEmulator2 runs only when the build-field
            // check is false.
            info.put("is_emulator", DeviceManagerUtil.isEmulator() || DeviceManagerUtil.isEmulator2(context));
        } catch (JSONException e) {
            LogUtils.e(TAG, "getDeviceAllInfo: " + e.getMessage());
        }
        return info;
    }
}
