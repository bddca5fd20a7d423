package app.launch;

/**
 * String checks of the overlay.
 */
public final class StringUtil {

    public static boolean isEmpty(final String s) {
        return s == null || s.length() == 0;
    }
}
