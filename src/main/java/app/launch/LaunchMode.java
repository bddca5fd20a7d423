package app.launch;

/**
 * How the overlay was launched, as read from the launch intent by {@link AppSource}.
 */
public enum LaunchMode {
    NORMAL,
    SPECIAL
}
