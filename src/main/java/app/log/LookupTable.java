package app.log;

/**
 * Decoder of the SDK's hidden strings; both members hand their argument back unchanged.
 */
public final class LookupTable {

    public static String decodeString(final String s) {
        return s;
    }

    public static String lookup(final String s) {
        return s;
    }
}
