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
        // The first 9 characters hold the length field
        String length = target.substring(0, 9).replaceAll(StringHolder.decodeXor(""), "");
        long pointer = Long.valueOf(length);

        rawValue = target.substring(9);
        parsed = new JsonConfig(rawValue);
        return true;
    }
}
