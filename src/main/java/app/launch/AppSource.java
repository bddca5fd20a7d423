package app.launch;

import android.content.Intent;

/**
 * The overlay's launch intent: its launch mode is marked by an extra whose key is hidden.
 */
public class AppSource {
    public final Intent intent;

    public AppSource(final Intent intent) {
        this.intent = intent;
    }

    public LaunchMode getLaunchMode() {
        if (intent != null && intent.hasExtra(ConfigItem.decode(""))) {
            return LaunchMode.SPECIAL;
        }
        return LaunchMode.NORMAL;
    }

    /** Consumes the special mark, so that the same intent is handled as special only once. */
    public void handleSpecial() {
        intent.removeExtra(ConfigItem.decode(""));
    }
}
