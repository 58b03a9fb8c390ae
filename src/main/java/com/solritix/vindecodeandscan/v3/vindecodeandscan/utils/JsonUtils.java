/*
 * Wraps JSONObject reads and writes so failures are logged as warnings and become null, false or
 * an empty object instead of exceptions.
 */
package com.solritix.vindecodeandscan.v3.vindecodeandscan.utils;

import java.util.Iterator;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * Error-safe JSON helper methods instead of using try/catch everywhere
 */
public class JsonUtils {

    public static String getString(JSONObject object, String key) {
        try {
            return object.getString(key);
        } catch (Exception e) {
            Timber.w(e, "JSON getString failed for key: %s", key);
        }
        return null;
    }

    public static boolean put(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
            return true;
        } catch (Exception e) {
            Timber.w(e, "JSON put failed for key: %s", key);
        }
        return false;
    }

    public static JSONObject merge(JSONObject json, JSONObject merge) {
        try {
            Iterator<String> keys = merge.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Each value is copied in its string form, so numbers, booleans and nested objects
                // arrive as strings; json is changed in place and matching keys are overwritten.
                json.put(key, getString(merge, key));
            }
            return json;
        } catch (Exception e) {
            Timber.w(e, "JSON merge failed");
        }
        // A failure mid-loop returns a new empty object, though json may already hold some merged
        // keys.
        return new JSONObject();
    }

}
