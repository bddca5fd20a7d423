package app.launch;

import app.log.LookupTable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StringListParser {

    public static final String KEY_FIRST = OverlayWindow.decodeString("");
    public static final String KEY_SECOND = LookupTable.decodeString("");

    public final ActionLauncher owner;
    public JSONArray rawArray;
    public int count;

    public String[] firstValues;
    public String[] secondValues;

    public StringListParser(ActionLauncher owner, String target) {
        this.owner = owner;
        rawArray = null;
        count = 0;

        firstValues = null;
        secondValues = null;

        if (StringUtils.isBlank(target)) {
            return;
        }

        try {
            rawArray = new JSONArray(target);
            parseArray();
        } catch (JSONException e) {
            e.printStackTrace();
            rawArray = null;
        }
    }

    private boolean parseArray() {
        if (rawArray == null) {
            return false;
        }

        count = rawArray.length();

        firstValues = new String[count];
        secondValues = new String[count];

        for (int i = 0; i < count; i++) {
            try {
                JSONObject item = rawArray.getJSONObject(i);
                firstValues[i] = optStringField(item, OverlayWindow.decodeString(""));
                secondValues[i] = optStringField(item, LookupTable.decodeString(""));
            } catch (JSONException e) {
                // nothing to do
            }
        }
        return true;
    }

    private String optStringField(JSONObject json, String key) {
        if (json == null) {
            return null;
        }
        if (!json.has(key)) {
            return null;
        }
        try {
            return json.getString(key);
        } catch (JSONException e) {
        }

        return null;
    }


    public String getFirst(int i) {
        if (i > (count - 1)) {
            return null;
        }
        if (firstValues == null) {
            return null;
        }
        return firstValues[i];
    }

    public String getSecond(int i) {
        if (i > (count - 1)) {
            return null;
        }
        if (secondValues == null) {
            return null;
        }
        return secondValues[i];
    }

    public int size() {
        return count;
    }
}
