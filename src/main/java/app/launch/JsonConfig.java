package app.launch;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The body of a response after its length field: a JSON array of objects, each holding one
 * {@link ConfigItem}'s value under a hidden key.
 */
public class JsonConfig {
    public ConfigItem[] items = null;

    public JsonConfig(final String json) {
        try {
            final JSONArray array = new JSONArray(json);
            final ConfigItem[] parsed = new ConfigItem[array.length()];
            for (int i = 0; i < parsed.length; i++) {
                parsed[i] = new ConfigItem(array.getJSONObject(i).optString(ConfigItem.decode(""), ""));
            }
            items = parsed;
        } catch (JSONException e) {
            items = null;
        }
    }

    public ConfigItem[] getItems() {
        return items;
    }
}
