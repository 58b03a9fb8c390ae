package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.solritix.vindecodeandscan.ui.debug.DebugMenuActivity;

import java.util.ArrayList;

import org.json.JSONArray;

public abstract class DebugPrefs {
    public static final SharedPreferences getPrefs(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.solritix.vindecodeandscan", 0);
        return sharedPreferences;
    }

    /**
     * Returns the stored history, newest first. If nothing is stored, or the stored text is not a
     * JSON array, the list is empty; a failure partway keeps the entries read so far.
     */
    public static final ArrayList getUrlHistory(Context context) {
        ArrayList arrayList = new ArrayList();
        String string = getPrefs(context).getString("debugCustomUrlHistory", null);
        if (string != null) {
            try {
                JSONArray jSONArray = new JSONArray(string);
                int length = jSONArray.length();
                for (int i = 0; i < length; i++) {
                    String item = jSONArray.getString(i);
                    arrayList.add(item);
                }
            } catch (Exception unused) {
            }
        }
        return arrayList;
    }

    /**
     * Empty URLs are ignored. A null URL throws at length().
     */
    public static final void addToUrlHistory(Context context, String url) {
        if (url.length() == 0) {
            return;
        }
        ArrayList urlHistory = getUrlHistory(context);
        // Removing before inserting at 0 moves a repeated URL to the front instead of storing it
        // twice.
        urlHistory.remove(url);
        urlHistory.add(0, url);
        // Keeps at most 20 entries by dropping the oldest from the end. Example: with 20 stored, a
        // new URL makes 21, then the last is removed.
        while (urlHistory.size() > 20) {
            ArrayList arrayList = (ArrayList) urlHistory;
            arrayList.remove(arrayList.size() - 1);
        }
        JSONArray jSONArray = new JSONArray(urlHistory);
        getPrefs(context).edit().putString("debugCustomUrlHistory", jSONArray.toString()).apply();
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

    /**
     * Returns false until a value has been saved.
     */
    public static final boolean isSubscriptionVinDecoded(Context context) {
        return getPrefs(context).getBoolean("setSubscriptionVINDecoded", false);
    }
}
