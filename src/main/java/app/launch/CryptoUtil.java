package app.launch;

/**
 * Decoder of the SDK's hidden strings; it hands its argument back unchanged.
 */
public final class CryptoUtil {

    public static String xorDecode(final String s) {
        return s;
    }
}
