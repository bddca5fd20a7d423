package app.launch;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences that hand the overlay's pending text and URL to the SDK's web activity
 * ({@link ActivityStarter} commits them before it starts that activity).
 */
public class PrefStore {
    public final SharedPreferences prefs;
    public final SharedPreferences.Editor editor;

    public PrefStore(final Context context) {
        prefs = context.getSharedPreferences(decodeString(""), Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public void setPendingText(final String text) {
        editor.putString(decodeString(""), text);
    }

    public void setUrl(final String url) {
        editor.putString(decodeString(""), url);
    }

    public String getPendingText() {
        return prefs.getString(decodeString(""), null);
    }

    public String getUrl() {
        return prefs.getString(decodeString(""), null);
    }

    public void commit() {
        editor.commit();
    }

    /** Decoder of the SDK's hidden strings; it hands its argument back unchanged. */
    public static String decodeString(final String s) {
        return s;
    }
}
