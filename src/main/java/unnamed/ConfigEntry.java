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

    public ConfigEntry(JSONObject jSONObject) throws JSONException {
        this.name = jSONObject.getString("name");
        this.value = jSONObject.optString("value");
        this.pathType = jSONObject.optString("path_type", "absolute");
        ArrayList arrayList = new ArrayList();
        JSONArray optJSONArray = jSONObject.optJSONArray("path");
        if (optJSONArray != null) {
            for (int i = 0; i < optJSONArray.length(); i++) {
                arrayList.add(new ElementDescriptor(Objects.requireNonNull(optJSONArray.getJSONObject(i))));
            }
        }
        this.paths = arrayList;
    }
}
