package app.launch;

public class ResponseParser2 {

    public static final String KEY_RESPONSE = PrefStore.decodeString("");

    public String rawValue = null;
    public JsonPayload parsed = null;

    public ResponseParser2(String target) {
        parseResponse(target);
    }

    public JsonPayload getParsed() {
        return parsed;
    }

    private boolean parseResponse(String target) {
        if (target == null) {
            return false;
        }
        // The first 9 characters hold the length field
        String length = target.substring(0, 9).replaceAll(ItemComparator.decodeXor(""), "");
        long pointer = Long.valueOf(length);

        rawValue = target.substring(9);
        parsed = new JsonPayload(rawValue);
        return true;
    }
}
