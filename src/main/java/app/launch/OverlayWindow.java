package app.launch;

/**
 * Decoder of the SDK's hidden strings; it hands its argument back unchanged.
 */
public final class OverlayWindow {

    public static String decodeString(final String s) {
        return s;
    }
}
