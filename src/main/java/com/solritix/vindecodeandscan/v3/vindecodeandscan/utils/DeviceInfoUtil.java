/*
 * Builds a JSON description of the device from its Android ID, the current time, the platform name
 * and fixed version values.
 */
package com.solritix.vindecodeandscan.v3.vindecodeandscan.utils;

import android.content.Context;
import android.provider.Settings;

import java.time.Instant;

import org.json.JSONObject;

public class DeviceInfoUtil {

    public static JSONObject getDeviceInfo(Context context) {
        JSONObject deviceInfo = null;

        try {
            deviceInfo = new JSONObject();
            deviceInfo.put("deviceId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            // Instant.toString gives ISO-8601 in UTC, ending in Z.
            deviceInfo.put("dateUpdated", Instant.now().toString());
            deviceInfo.put("type", "android");
            deviceInfo.put("version", String.valueOf(11000020));
            deviceInfo.put("versionName", "11.0.2.0");
        } catch (Exception e) {
            // A failure discards any fields already added and returns an empty object.
            deviceInfo = new JSONObject();
        }

        return deviceInfo;
    }

}
