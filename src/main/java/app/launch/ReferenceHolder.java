package app.launch;

/**
 * Decoder of the SDK's hidden strings; it hands its argument back unchanged.
 */
public final class ReferenceHolder {

    public static String xorChars(final String s) {
        return s;
    }
}
