package app.launch;

/**
 * Category of the page a VDP panel shows, as read by {@link IntentUrlReader}.
 */
public enum Category {
    NONE,
    CONTENT
}
