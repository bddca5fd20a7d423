package app.launch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pririra.launcher.view.LauncherWebView;

/**
 * Fallback of the overlay when its window can't be added: commits the pending text and URL, then
 * starts the SDK's web activity, which shows them, with the overlay's intent as its launch intent.
 */
public class ActivityStarter {
    public static final String KEY_LAUNCH_INTENT = decodeString("");

    public final Context context;
    public final PrefStore prefStore;
    public final Intent intent;

    public ActivityStarter(final Context context, final PrefStore prefStore, final Intent intent) {
        this.context = context;
        this.prefStore = prefStore;
        this.intent = intent;
    }

    public void start() {
        prefStore.commit();
        final Intent i = new Intent(context, LauncherWebView.class);
        if (intent != null) {
            i.putExtra(KEY_LAUNCH_INTENT, intent);
        }
        // Started from outside an activity (the overlay's service), it needs a task of its own
        if (!(context instanceof Activity)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(i);
    }

    /** Decoder of the SDK's hidden strings; it hands its argument back unchanged. */
    public static String decodeString(final String s) {
        return s;
    }
}
