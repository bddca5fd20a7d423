package app.launch;

/**
 * Decoder of the SDK's hidden strings; it hands its argument back unchanged.
 */
public final class DisplayStyle {

    public static String xorChars(final String s) {
        return s;
    }
}
