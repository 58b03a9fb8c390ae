/*
 * Builds an entry from one JSON object: name is required, value defaults to an empty string,
 * path_type defaults to absolute, and each object in the optional path array becomes an
 * ElementDescriptor, kept in order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ConfigEntry {
    public final String name;
    public final ArrayList paths;
    public final String pathType;
    public final String value;

    public ConfigEntry(JSONObject json) throws JSONException {
        this.name = json.getString("name");
        this.value = json.optString("value");
        this.pathType = json.optString("path_type", "absolute");
        ArrayList pathList = new ArrayList();
        JSONArray pathArray = json.optJSONArray("path");
        // A missing path leaves an empty list; a path element that is not an object makes
        // getJSONObject throw JSONException.
        if (pathArray != null) {
            for (int i = 0; i < pathArray.length(); i++) {
                pathList.add(new ElementDescriptor(Objects.requireNonNull(pathArray.getJSONObject(i))));
            }
        }
        this.paths = pathList;
    }
}
