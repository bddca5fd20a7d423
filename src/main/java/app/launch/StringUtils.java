package app.launch;

/**
 * String checks of the SDK.
 */
public final class StringUtils {

    /** True for null, empty or white space only. */
    public static boolean isBlank(final String s) {
        return s == null || s.trim().length() == 0;
    }

    /** Decoder of the SDK's hidden strings; it hands its argument back unchanged. */
    public static String xorTransform(final String s) {
        return s;
    }
}
