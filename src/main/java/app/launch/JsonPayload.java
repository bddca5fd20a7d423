package app.launch;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The body of a response after its length field, as a JSON object (null when it is none).
 */
public class JsonPayload {
    public JSONObject json = null;

    public JsonPayload(final String text) {
        try {
            json = new JSONObject(text);
        } catch (JSONException e) {
            json = null;
        }
    }

    /** Decoder of the SDK's hidden strings; it hands its argument back unchanged. */
    public static String decodeString(final String s) {
        return s;
    }
}
