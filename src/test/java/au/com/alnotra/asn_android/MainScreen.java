package au.com.alnotra.asn_android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

/** Test host: MainActivity started as a user starts it, against the shop stand-in. */
public final class MainScreen {

    /**
     * The stand-in, emptied of devices and sessions and at the app's own version, and MainActivity
     * after its start's server answers (the splash's activity is left unstarted).
     */
    public static MainActivity start() throws Exception {
        ShopServer.shared().reset();
        ShopServer.shared().setVersions("1.0.0", "1.0.0");
        // A device has an ANDROID_ID (DeviceIdHelper's device id); Robolectric's starts unset.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0a2b3c4d6789");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> false, 1000);
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    /** The page's WebView (content, then its RelativeLayout, then its LinearLayout). */
    public static WebView web(MainActivity main) {
        ViewGroup content = main.findViewById(android.R.id.content);
        return (WebView) ((ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getChildAt(0);
    }

    /** Runs the main looper, waiting meanwhile for server answers, until done holds or millis pass. */
    public static boolean await(BooleanSupplier done, long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) return true;
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return done.getAsBoolean();
    }
}
