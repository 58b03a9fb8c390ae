/*
 * Wraps one app-private SharedPreferences file with static getters and setters for named keys. The
 * keys cover login identity, stored credentials, subscription and free-use counters, OBD-II
 * settings, rating prompts, per-VIN and per-address JSON, a blocked-VIN list and debug URL
 * choices. Each call fetches the file by name through getSharedPref, so the class holds no fields
 * of its own and the stored values are the only shared state. Most setters use commit, which
 * writes synchronously and returns success; three use apply, which writes in the background.
 * Structured values are kept as JSON strings and parsed on every read: some reads swallow parse
 * failures, and some throw JSONException to the caller.
 */
package com.solritix.vindecodeandscan.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.solritix.vindecodeandscan.v3.vindecodeandscan.utils.DeviceInfoUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class SharedPreferencesUtil {
    /**
     * Every accessor funnels through here to the file named by SHARED_PREF_PATH, so changing that
     * constant would leave all previously stored values unreachable.
     */
    public static SharedPreferences getSharedPref(Context context) {
        return context.getSharedPreferences(SHARED_PREF_PATH, Context.MODE_PRIVATE);
    }

    /**
     * This overload lets the caller pick the fallback when IDBackup was never set; the
     * one-argument form falls back to an empty string.
     */
    public static String getIDName(Context context, String defaultValue) {
        return getSharedPref(context).getString("IDBackup", defaultValue);
    }

    public static String getUsername(Context context, String defaultValue) {
        return getSharedPref(context).getString("UserName", defaultValue);
    }

    public static String getIDName(Context context) {
        return getSharedPref(context).getString("IDBackup", "");
    }

    private static String getUsername(Context context) {
        return getSharedPref(context).getString("UserName", "");
    }

    public static String getCarFaxUsername(Context context) {
        return getSharedPref(context).getString("carfax_username", "");
    }

    public static String getCarFaxPassword(Context context) {
        return getSharedPref(context).getString("carfax_password", "");
    }

    public static void setCarFaxUsername(Context context, String username) {
        getSharedPref(context).edit().putString("carfax_username", username).commit();
    }

    /**
     * Shares the setSubscriptionVINDecoded key with hasSubscription, which reads false until this
     * has been called once.
     */
    public static void setSubscription(Context context, boolean isSubscribed) {
        getSharedPref(context).edit().putBoolean("setSubscriptionVINDecoded", isSubscribed).commit();
    }

    public static boolean hasSubscription(Context context) {
        return getSharedPref(context).getBoolean("setSubscriptionVINDecoded", false);
    }

    /**
     * Reading also advances rateAttemptCount, so each call both checks and counts. It returns true
     * when the value before incrementing is 3, or a multiple of 10 above 3. For example, stored
     * values 0 to 2 give false, 3 gives true, 4 to 9 give false and 10 gives true. Once neverRate
     * has run, it returns early without touching the counter.
     */
    public static boolean checkRate(Context context) {
        if (getSharedPref(context).getBoolean("neverRate", false)) {
            return false;
        }
        int val = getSharedPref(context).getInt("rateAttemptCount", 0);
        getSharedPref(context).edit().putInt("rateAttemptCount", val + 1).apply();
        return val == 3 || (val > 3 && val % 10 == 0);
    }

    public static void neverRate(Context context) {
        getSharedPref(context).edit().putBoolean("neverRate", true).apply();
    }

    public static void setTestJson(Context context, String json) {
        getSharedPref(context).edit().putString("testJson", json).commit();
    }

    /**
     * The default of "{}" lets callers parse the result without a null check; hasTestJson reads
     * the same key with a null default to tell whether it was ever set.
     */
    public static String getTestJson(Context context) {
        return getSharedPref(context).getString("testJson", "{}");
    }

    public static void setUsedLegacy(Context context, boolean isUsedLegacy) {
        getSharedPref(context).edit().putBoolean("usedLegacy", isUsedLegacy).commit();
    }

    public static boolean didUseLegacy(Context context) {
        return getSharedPref(context).getBoolean("usedLegacy", false);
    }

    /**
     * Stores provider and email as one JSON object string. If building the object throws, the
     * failure is only logged and nothing is written.
     */
    public static void setIsLoggedInLegacy(Context context, String provider, String email) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("provider", provider);
            obj.put("email", email);
            getSharedPref(context).edit().putString("isLoggedInLegacy", obj.toString()).commit();
        } catch (Exception e) {
            Timber.e(e, "Failed to set legacy login");
        }
    }

    /**
     * Returns the raw JSON string, or "{}" when nothing was stored, leaving parsing to the caller.
     */
    public static String isLoggedInLegacy(Context context) {
        return getSharedPref(context).getString("isLoggedInLegacy", "{}");
    }

    public static boolean hasLoggedInLegacy(Context context) {
        // A null default makes a missing key count as not logged in, while any non-empty stored
        // string counts as logged in.
        return !TextUtils.isEmpty(getSharedPref(context).getString("isLoggedInLegacy", null));
    }

    public static boolean showedLoggedOnLegacyDialog(Context context) {
        return getSharedPref(context).getBoolean("showedLoggedOnLegacyDialog", false);
    }

    public static void setshowedLoggedOnLegacyDialog(Context context) {
        getSharedPref(context).edit().putBoolean("showedLoggedOnLegacyDialog", true).commit();
    }

    public static int getVersionToUse(Context context) {
        // -1 is returned when no version was ever stored, so callers can tell "unset" apart from a
        // real version number.
        return getSharedPref(context).getInt("versionToUse", -1);
    }

    public static void setVersionToUse(Context context, int version) {
        getSharedPref(context).edit().putInt("versionToUse", version).commit();
    }

    public static JSONObject getDeviceInfo(Context context) {
        // A missing key parses as "{}" and a malformed stored string is caught, so this returns a
        // JSONObject in every case, possibly an empty one.
        try {
            return new JSONObject(getSharedPref(context).getString("deviceInfo", "{}"));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public static void setDeviceInfo(Context context) {
        // Stores a string snapshot of DeviceInfoUtil's current result; reads return that snapshot
        // until this runs again.
        getSharedPref(context).edit().putString("deviceInfo", DeviceInfoUtil.getDeviceInfo(context).toString()).commit();
    }

    public static boolean hasTestJson(Context context) {
        return !TextUtils.isEmpty(getSharedPref(context).getString("testJson", null));
    }

    public static boolean isCarFaxLegalAgreementAccepted(Context context) {
        return getSharedPref(context).getBoolean("carfax_legal", false);
    }

    public static void acceptCarFaxLegalAgreement(Context context) {
        getSharedPref(context).edit().putBoolean("carfax_legal", true).commit();
    }

    public static boolean isCarFaxDialogShownOnce(Context context) {
        return getSharedPref(context).getBoolean("carfax_dialog", false);
    }

    public static void CarFaxDialogShownOnce(Context context) {
        getSharedPref(context).edit().putBoolean("carfax_dialog", true).commit();
    }

    public static boolean isCarFaxDealerDefault(Context context) {
        return getSharedPref(context).getBoolean("carfax_dealer_default", false);
    }

    public static void CarFaxDealerDefault(Context context) {
        getSharedPref(context).edit().putBoolean("carfax_dealer_default", true).commit();
    }

    public static void setCarFaxPassword(Context context, String password) {
        getSharedPref(context).edit().putString("carfax_password", password).commit();
    }

    private static boolean isUserLoggedIn(Context context) {
        SharedPreferences sp = getSharedPref(context);
        // Counts as logged in only when UserName differs from IDBackup. An unset UserName falls
        // back to IDBackup, so both sides match and the result is false. For example, IDBackup "a"
        // with UserName "b" gives true, and setUsername(context) copying IDBackup into UserName
        // makes it false again.
        return !sp.getString("UserName", sp.getString("IDBackup", "")).equals(sp.getString("IDBackup", ""));
    }

    public static String getOBDIIAddress(Context context) {
        return getSharedPref(context).getString("OBDIIAddress", "");
    }

    public static String getOBDIIAddress(Context context, String defaultValue) {
        return getSharedPref(context).getString("OBDIIAddress", defaultValue);
    }

    public static void setOBDIIAddress(Context context, String address) {
        getSharedPref(context).edit().putString("OBDIIAddress", address).commit();
    }

    public static int getDeviceInfoVersion(Context context) {
        // -1 marks that no device-info version has been recorded.
        return getSharedPref(context).getInt("UpdateDeviceInfo", -1);
    }

    public static int getDeviceInfoVersion(Context context, int defaultValue) {
        return getSharedPref(context).getInt("UpdateDeviceInfo", defaultValue);
    }

    public static void setDeviceInfoVersion(Context context, int version) {
        getSharedPref(context).edit().putInt("UpdateDeviceInfo", version).commit();
    }

    public static boolean getOBDIIUnlockStatus(Context context) {
        return getSharedPref(context).getBoolean("OBDIIUnlockedLifeTime", false);
    }

    public static void setOBDIIUnlockStatus(Context context, boolean status) {
        getSharedPref(context).edit().putBoolean("OBDIIUnlockedLifeTime", status).commit();
    }

    public static int getFreeOBDIILeft(Context context) {
        // Uses left is FreeOBDII (default 2) minus OBDIIUsed (default 0), clamped at zero, so 2
        // free and 3 used gives 0 rather than -1.
        int freeleft = getFreeOBDII(context) - getOBDIIUsed(context);
        if (freeleft < 0) {
            freeleft = 0;
        }
        return freeleft;
    }

    public static int getFreeOBDII(Context context) {
        return getSharedPref(context).getInt("FreeOBDII", 2);
    }

    public static int getOBDIIUsed(Context context) {
        return getSharedPref(context).getInt("OBDIIUsed", 0);
    }

    public static void setOBDIIUsedIncrement(Context context) {
        // Reads the current count through getOBDIIUsed and writes it back plus one.
        getSharedPref(context).edit().putInt("OBDIIUsed", getOBDIIUsed(context) + 1).commit();
    }

    public static void setIDName(Context context, String idName) {
        getSharedPref(context).edit().putString("IDBackup", idName).commit();
    }

    public static void setUsername(Context context, String idName) {
        getSharedPref(context).edit().putString("UserName", idName).commit();
    }

    public static void setUsername(Context context) {
        // Copies the current IDBackup value (empty if unset) into UserName, which makes
        // isUserLoggedIn return false.
        getSharedPref(context).edit().putString("UserName", getIDName(context)).commit();
    }

    public static int getRemainingVINs(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_PREF_PATH, Context.MODE_PRIVATE);
        // Both keys default to -1, so with neither set the result is -1 - (-1) = 0. With only
        // totalFreeAllowed set to 5, it is 5 - (-1) = 6. Any negative difference is clamped to
        // zero below.
        int val = sp.getInt("totalFreeAllowed", -1) - sp.getInt("totalUsed", -1);
        if (val < 0) {
            val = 0;
        }
        return val;
    }

    public static void setShowGooglePlayRating(Context context, boolean showGooglePlayRating) {
        // Writes both flags in two separate commits so they are equal after the call.
        getSharedPref(context).edit().putBoolean("ShowRating", showGooglePlayRating).commit();
        getSharedPref(context).edit().putBoolean("ShowGooglePlayRating", showGooglePlayRating).commit();
    }

    public static boolean shouldShowGooglePlayAndIncrement(Context context) {
        // If either flag is false, both are forced to false first, so one disabled flag disables
        // prompting entirely.
        if (!getSharedPref(context).getBoolean("ShowRating", true)
                || !getSharedPref(context).getBoolean("ShowGooglePlayRating", true)) {
            setShowGooglePlayRating(context, false);
        }
        if (getSharedPref(context).getBoolean("ShowRating", true)) {
            // While enabled, each call advances ShowGooglePlayRatingCounter and returns true when
            // the value before incrementing is 3 or a positive multiple of 10. A counter of 0 is
            // excluded by the counter > 0 check even though 0 % 10 is 0.
            int counter = getSharedPref(context).getInt("ShowGooglePlayRatingCounter", 0);
            boolean ret = false;
            if (counter > 0 && (counter == 3 || counter % 10 == 0)) {
                ret = true;
            }
            getSharedPref(context).edit().putInt("ShowGooglePlayRatingCounter", counter + 1).commit();
            return ret;
        } else {
            // The counter is not advanced while prompting is disabled.
            return false;
        }
    }

    public static void setTotalFreeAllowed(Context context, int totalFreeAllowed) {
        getSharedPref(context).edit().putInt("totalFreeAllowed", totalFreeAllowed).commit();
    }

    public static void setTotalUsed(Context context, int totalUsed) {
        getSharedPref(context).edit().putInt("totalUsed", totalUsed).commit();
    }

    public static void incrementTotalUsed(Context context) {
        // An unset totalUsed starts from 0 here, unlike getRemainingVINs, which treats it as -1;
        // the first increment therefore stores 1.
        getSharedPref(context).edit().putInt("totalUsed", getSharedPref(context).getInt("totalUsed", 0) + 1).commit();
    }

    public static int getOneTimeUseTotal(Context context) {
        return getSharedPref(context).getInt("onetimeuse", 0);
    }

    public static void addOneTimeUseTotal(Context context, int onetimeuse) {
        // Adds to the running onetimeuse total instead of replacing it, so a negative argument
        // lowers the total.
        getSharedPref(context).edit().putInt("onetimeuse", getOneTimeUseTotal(context) + onetimeuse).commit();
    }

    public static String getBluetoothOBDIIDevice(Context context) {
        return getSharedPref(context).getString("bluetoothDeviceOBDII", "");
    }

    public static void setAllowBluetoothVINAutoDecode(Context context, boolean shouldDecode) {
        getSharedPref(context).edit().putBoolean("AllowBluetoothVINAutoDecode", shouldDecode).commit();
    }

    public static boolean isAllowBluetoothVINAutoDecode(Context context) {
        // Defaults to true, so auto decode stays on until it is explicitly disabled.
        return getSharedPref(context).getBoolean("AllowBluetoothVINAutoDecode", true);
    }

    public static boolean setDeviceDetails(Context context, String address, JSONObject json) {
        // The address string itself is the key, so these entries share the file's key space with
        // every fixed setting name; returns commit's success flag.
        return getSharedPref(context).edit().putString(address, json.toString()).commit();
    }

    public static boolean doesVINEqualUnlockAll(Context context, String vin) {
        // True when vin matches the value stored under disableadsstuff, or when vin equals the
        // fixed fallback constant; that second comparison holds even if a different value is
        // stored. A null or empty vin never matches the stored value, and calling equals on the
        // constant handles a null vin.
        return (!TextUtils.isEmpty(vin) &&
                vin.equals(getSharedPref(context).getString("disableadsstuff", "912837465DRFGT"))) ||
                "912837465DRFGT".equals(vin);
    }

    public static JSONObject getDeviceDetails(Context context, String address) throws JSONException {
        // Unlike getDeviceInfo, a malformed stored string propagates as JSONException, while a
        // missing key parses as an empty object.
        return new JSONObject(getSharedPref(context).getString(address, "{}"));
    }

    private static final String SHARED_PREF_PATH = "com.solritix.vindecodeandscan";
    /**
     * Suffix appended to a VIN to form its own key, so VIN "ABC" maps to "ABC_VIN_DETAILS" and
     * stays apart from fixed setting names.
     */
    private static final String VIN_DETAILS = "_VIN_DETAILS";

    public static boolean setVINDetails(Context context, String vin, JSONObject json) {
        return getSharedPref(context).edit().putString(vin + VIN_DETAILS, json.toString()).commit();
    }

    public static JSONObject getVINDetails(Context context, String vin) throws JSONException {
        // A missing entry parses as "{}", but a malformed one throws JSONException to the caller.
        return new JSONObject(getSharedPref(context).getString(vin + VIN_DETAILS, "{}"));
    }

    public static List<String> getBlockedVINs(Context context) {
        // The list is persisted as a single JSON array string; on a parse error the entries read
        // before the failure are still returned.
        String blockedVINs = getSharedPref(context).getString("blockedDecodeVINsBluetooth", "[]");
        List<String> blockedVINList = new ArrayList<>();
        try {
            JSONArray blockedArray = new JSONArray(blockedVINs);
            for (int i = 0; i < blockedArray.length(); i++) {
                blockedVINList.add(blockedArray.getString(i));
            }
        } catch (JSONException e) {
            Timber.e(e, "Failed to parse blocked VINs");
        }
        return blockedVINList;
    }

    public static boolean isVINBlocked(Context context, String vin) {
        List<String> blockedVINs = getBlockedVINs(context);
        // List.contains does an exact, case-sensitive match, whereas addBlockedVIN and
        // removeBlockedVIN compare after upper-casing both sides.
        return blockedVINs.contains(vin);
    }

    public static void addBlockedVIN(Context context, String vin) {
        String blockedVINs = getSharedPref(context).getString("blockedDecodeVINsBluetooth", "[]");
        try {
            JSONArray blockedArray = new JSONArray(blockedVINs);
            for (int i = 0; i < blockedArray.length(); i++) {
                // Returns without writing when an entry already matches ignoring case, so the
                // array gains no case-variant duplicates through here; the VIN is stored in its
                // original casing.
                if (blockedArray.getString(i).toUpperCase().equals(vin.toUpperCase())) {
                    return;
                }
            }
            blockedArray.put(vin);
            getSharedPref(context).edit().putString("blockedDecodeVINsBluetooth", blockedArray.toString()).commit();
        } catch (JSONException e) {
            Timber.e(e, "Failed to add blocked VIN");
        }
    }

    public static void removeBlockedVIN(Context context, String vin) {
        String blockedVINs = getSharedPref(context).getString("blockedDecodeVINsBluetooth", "[]");
        try {
            JSONArray blockedArray = new JSONArray(blockedVINs);
            // Rebuilds the array without every entry that matches ignoring case, and writes it
            // back even when nothing was removed.
            JSONArray newBlockedArray = new JSONArray("[]");
            for (int i = 0; i < blockedArray.length(); i++) {
                if (!blockedArray.getString(i).toUpperCase().equals(vin.toUpperCase())) {
                    newBlockedArray.put(blockedArray.getString(i));
                }
            }
            getSharedPref(context).edit().putString("blockedDecodeVINsBluetooth", newBlockedArray.toString()).commit();
        } catch (JSONException e) {
            Timber.e(e, "Failed to remove blocked VIN");
        }
    }

    public static boolean showCartraxxDownload(Context context) {
        return getSharedPref(context).getBoolean("showCartraxxDownload", true);
    }

    public static void dontShowCartraxxDownload(Context context) {
        getSharedPref(context).edit().putBoolean("showCartraxxDownload", false).apply();
    }

    // Debug URL Configuration
    private static final String KEY_CUSTOM_URL_HISTORY = "debugCustomUrlHistory";
    /**
     * Upper bound on saved custom URLs; addCustomUrlToHistory trims the oldest entries beyond it.
     */
    private static final int MAX_URL_HISTORY = 20;

    /**
     * Get the current URL type selection
     */
    public static String getUrlType(Context context) {
        // Null, not an empty string, signals that no URL type has been chosen.
        return getSharedPref(context).getString("debugUrlType", null);
    }

    /**
     * Set the URL type selection
     */
    public static void setUrlType(Context context, String urlType) {
        getSharedPref(context).edit().putString("debugUrlType", urlType).commit();
    }

    /**
     * Get the current custom URL
     */
    public static String getCustomUrl(Context context) {
        return getSharedPref(context).getString("debugCustomUrl", "");
    }

    /**
     * Set the custom URL
     */
    public static void setCustomUrl(Context context, String url) {
        getSharedPref(context).edit().putString("debugCustomUrl", url).commit();
    }

    /**
     * Get the history of custom URLs
     */
    public static List<String> getCustomUrlHistory(Context context) {
        List<String> history = new ArrayList<>();
        // A null default separates a never-written history, which is returned as an empty list
        // without parsing.
        String json = getSharedPref(context).getString(KEY_CUSTOM_URL_HISTORY, null);
        if (json != null) {
            try {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    history.add(array.getString(i));
                }
            } catch (Exception e) {
                // Return empty list on error
            }
        }
        return history;
    }

    /**
     * Add a URL to the custom URL history (most recent first)
     * Maintains a maximum of MAX_URL_HISTORY entries
     */
    public static void addCustomUrlToHistory(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Because every add removes the existing copy before inserting at index 0, the list holds
        // no duplicates and is ordered newest first. For example, history [a, b, c] plus b becomes
        // [b, a, c].
        List<String> history = getCustomUrlHistory(context);

        // Remove if already in history (to move to top)
        history.remove(url);

        // Add to the beginning (most recent first)
        history.add(0, url);

        // Trim to max size
        while (history.size() > MAX_URL_HISTORY) {
            // Drops from the tail, the oldest entries, until at most MAX_URL_HISTORY remain.
            history.remove(history.size() - 1);
        }

        // Save history
        JSONArray array = new JSONArray(history);
        getSharedPref(context).edit().putString(KEY_CUSTOM_URL_HISTORY, array.toString()).commit();
    }

    /**
     * Remove a URL from the custom URL history
     */
    public static void removeCustomUrlFromHistory(Context context, String url) {
        List<String> history = getCustomUrlHistory(context);
        // Removes only the first equal entry, matched case-sensitively; the history is rewritten
        // even when the URL was not present.
        history.remove(url);
        JSONArray array = new JSONArray(history);
        getSharedPref(context).edit().putString(KEY_CUSTOM_URL_HISTORY, array.toString()).commit();
    }
}
