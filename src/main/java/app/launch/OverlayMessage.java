package app.launch;

/**
 * A message for the call-time overlay: its lines and the style they are shown in.
 */
public class OverlayMessage {
    public final JsonConfig config;
    public final TextStyle style;

    public OverlayMessage(final JsonConfig config, final TextStyle style) {
        this.config = config;
        this.style = style;
    }

    public JsonConfig getConfig() {
        return config;
    }

    public TextStyle getStyle() {
        return style;
    }
}
