package app.launch;

/**
 * Decoder of the SDK's hidden strings; it hands its argument back unchanged.
 */
public final class ReportBuilder {

    public static String decode(final String s) {
        return s;
    }
}
