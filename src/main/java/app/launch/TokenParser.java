package app.launch;

public class TokenParser {

    public static final String KEY_TOKEN = ActivityStarter.decodeString("");

    public String rawValue = null;
    public JsonConfig parsed = null;

    public TokenParser(String target) {
        parseToken(target);
    }

    public JsonConfig getParsed() {
        return parsed;
    }

    private boolean parseToken(String target) {
        if (target == null) {
            return false;
        }
        // The length field comes first
        String length = target.substring(0, ServiceRequest.LENGTH_FIELD).replaceAll(StringHolder.decodeXor(""), "");
        long pointer = Long.valueOf(length);

        rawValue = target.substring(ServiceRequest.LENGTH_FIELD);
        parsed = new JsonConfig(rawValue);
        return true;
    }
}
