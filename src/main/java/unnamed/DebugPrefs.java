/*
 * Reads and writes debug settings in the app's private SharedPreferences file: a history of custom
 * URLs stored as one JSON array string, the chosen URL type, a custom URL, and a subscription
 * VIN-decoded flag. Every setter uses apply(), so the write is queued and may not be on disk when
 * the method returns.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.solritix.vindecodeandscan.ui.debug.DebugMenuActivity;

import java.util.ArrayList;

import org.json.JSONArray;

public abstract class DebugPrefs {
    public static final SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("com.solritix.vindecodeandscan", Context.MODE_PRIVATE);
    }

    public static final ArrayList getUrlHistory(Context context) {
        ArrayList history = new ArrayList();
        // A missing key yields an empty list.
        String json = getPrefs(context).getString("debugCustomUrlHistory", null);
        if (json != null) {
            // If the string is not valid JSON or an element cannot be read as a string, the
            // exception is swallowed and the list keeps whatever entries were added before the
            // failure.
            try {
                JSONArray array = new JSONArray(json);
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    history.add(array.getString(i));
                }
            } catch (Exception unused) {
            }
        }
        return history;
    }

    public static final void addToUrlHistory(Context context, String url) {
        // An empty URL is ignored and never enters the history.
        if (url.length() == 0) {
            return;
        }
        ArrayList urlHistory = getUrlHistory(context);
        // Removing an earlier copy first keeps entries unique and moves a repeated URL to the
        // front, e.g. history [a, b] plus b becomes [b, a].
        urlHistory.remove(url);
        urlHistory.add(0, url);
        // Drops from the end, so at most 20 entries remain and the oldest go first.
        while (urlHistory.size() > 20) {
            urlHistory.remove(urlHistory.size() - 1);
        }
        getPrefs(context).edit().putString("debugCustomUrlHistory", new JSONArray(urlHistory).toString()).apply();
    }

    public static final void setUrlType(DebugMenuActivity debugMenuActivity, String type) {
        getPrefs(debugMenuActivity).edit().putString("debugUrlType", type).apply();
    }

    public static final void setCustomUrl(Context context, String url) {
        getPrefs(context).edit().putString("debugCustomUrl", url).apply();
    }

    public static final void setSubscriptionVinDecoded(Context context, boolean decoded) {
        getPrefs(context).edit().putBoolean("setSubscriptionVINDecoded", decoded).apply();
    }

    public static final boolean isSubscriptionVinDecoded(Context context) {
        return getPrefs(context).getBoolean("setSubscriptionVINDecoded", false);
    }
}
