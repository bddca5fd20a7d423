package app.log;

/**
 * Decoder of the SDK's hidden strings; it hands its argument back unchanged.
 */
public final class StringDecoder {

    public static String decode(final String s) {
        return s;
    }
}
