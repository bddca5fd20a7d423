package app.launch;

/**
 * Decoder of the SDK's hidden strings; it hands its argument back unchanged.
 */
public final class StringHolder {

    public static String decodeXor(final String s) {
        return s;
    }
}
