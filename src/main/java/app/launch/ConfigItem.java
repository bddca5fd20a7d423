package app.launch;

/**
 * One value of a {@link JsonConfig}; the overlay joins the values into its message text.
 */
public class ConfigItem {
    public final String value;

    public ConfigItem(final String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /** Decoder of the SDK's hidden strings; it hands its argument back unchanged. */
    public static String decode(final String s) {
        return s;
    }
}
