package app.launch;

public class PayloadResponseParser {

    public static final String KEY_RESPONSE = PrefStore.decodeString("");

    public String rawValue = null;
    public JsonPayload parsed = null;

    public PayloadResponseParser(String target) {
        parseResponse(target);
    }

    public JsonPayload getParsed() {
        return parsed;
    }

    private boolean parseResponse(String target) {
        if (target == null) {
            return false;
        }
        // The length field comes first
        String length = target.substring(0, ServiceRequest.LENGTH_FIELD).replaceAll(ItemComparator.decodeXor(""), "");
        long pointer = Long.valueOf(length);

        rawValue = target.substring(ServiceRequest.LENGTH_FIELD);
        parsed = new JsonPayload(rawValue);
        return true;
    }
}
