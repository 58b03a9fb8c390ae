/*
 * Saves a JSON object as text in the app's private shared preferences and reads it back. Both
 * methods take the file name and key from the same string resources, so they share one entry.
 */
package com.solritix.vindecodeandscan.v3.vindecodeandscan.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.solritix.vindecodeandscan.R;

import org.json.JSONObject;

public class DebugMode {

    public static JSONObject getDebugMode(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(
                context.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        JSONObject debugJson;
        try {
            // A missing entry defaults to "{}", and text that fails to parse yields an empty
            // object instead of an exception.
            debugJson = new JSONObject(sharedPref.getString(context.getString(R.string.DEBUG_MODE), "{}"));
        } catch (Exception e) {
            return new JSONObject();
        }
        return debugJson;
    }

    public static void setDebugMode(Context context, JSONObject debugJson) {
        SharedPreferences sharedPref = context.getSharedPreferences(
                context.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        // commit writes synchronously, so the value is stored by the time this returns.
        sharedPref.edit().putString(context.getString(R.string.DEBUG_MODE), debugJson.toString()).commit();
    }

}
