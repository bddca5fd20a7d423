package app.launch;

import com.pririra.launcher.jsg.ImagePath;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TokenSigner {

    public static final String KEY_ITEM = ImagePath.decodeString("");
    public static final String KEY_LABEL = ReportBuilder.decode("");
    public static final String KEY_VALUE = ImagePath.decodeString("");
    public static final String KEY_UNIT = ReportBuilder.decode("");
    public static final String KEY_DEFAULT = ImagePath.decodeString("");
    public String[] labels;
    public String[] values;
    public String[] keys;
    public String[] units;
    public JSONArray rawArray;

    public TokenSigner(String target) {
        if (target == null) {
            return;
        }
        try {
            rawArray = new JSONArray(target);
            parseArray();
        } catch (JSONException e) {
            rawArray = null;
        }
    }

    private boolean parseArray() {
        if (rawArray == null) {
            return false;
        }
        int length = rawArray.length();
        keys = new String[length];
        labels = new String[length];
        values = new String[length];
        units = new String[length];

        for (int i = 0; i < length; i++) {
            try {
                JSONObject item = rawArray.getJSONObject(i);
                keys[i] = optStringValue(item, ImagePath.decodeString(""));
                labels[i] = optStringValue(item, ReportBuilder.decode(""));
                values[i] = optStringValue(item, ImagePath.decodeString(""));
                units[i] = optStringValue(item, ReportBuilder.decode(""));
            } catch (JSONException e) {
            }
        }
        return true;
    }

    private String optStringValue(JSONObject obj, String key) {
        if (obj == null) {
            return null;
        }
        if (!obj.has(key)) {
            return null;
        }
        try {
            return obj.getString(key);
        } catch (JSONException e) {
            return null;
        }
    }

    public String getLabel(ActionType type) {
        if (keys == null || keys.length == 0) {
            return null;
        }
        int index = indexOfKey(type);
        if (index < 0) {
            return null;
        }
        return labels[index];
    }

    public String getUnit(ActionType type) {
        if (keys == null || keys.length == 0) {
            return null;
        }
        int index = indexOfKey(type);
        if (index < 0) {
            return null;
        }
        return units[index];
    }

    private int indexOfKey(ActionType type) {
        if (keys == null || keys.length == 0) {
            return -1;
        }
        int index = -1;
        String key = type.name();
        List<String> keyList = Arrays.asList(keys);
        index = keyList.indexOf(key);
        if (index < 0) {
            index = indexOfDefaultKey();
        }
        return index;
    }

    private int indexOfDefaultKey() {
        List<String> keyList = Arrays.asList(keys);
        return keyList.indexOf(ReportBuilder.decode(""));
    }

    public String getValue(ActionType type) {
        if (keys == null || keys.length == 0) {
            return null;
        }
        int index = indexOfKey(type);
        if (index < 0) {
            return null;
        }

        String ret = values[index];
        if (StringUtils.isBlank(ret)) {
            switch (type) {
                case L:
                    ret = ReportBuilder.decode("");
                    break;
                case f:
                case j:
                    ret = ImagePath.decodeString("");
                    break;
                case B:
                    ret = ImagePath.decodeString("");
                    break;
                case h:
                    ret = ReportBuilder.decode("");
                    break;
                default:
                    ret = "";
                    break;
            }
        }

        return ret;
    }
}
