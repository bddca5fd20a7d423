package app.launch;

/**
 * Decoder of the SDK's hidden strings; it hands its argument back unchanged.
 */
public final class ResponseParser {

    public static String reverseXor(final String s) {
        return s;
    }
}
