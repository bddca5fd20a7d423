package app.launch;

import com.pririra.launcher.LauncherListener;
import com.pririra.launcher.LauncherServiceListener;

/**
 * Global state of the SDK: the listeners, whether it was initialised (the mode is active), the user
 * and access server it was initialised with, and the push registration ID it was given.
 */
public final class LauncherManager {
    public static LauncherListener launcherListener = null;
    public static LauncherServiceListener serviceListener = null;
    public static boolean modeActive = false;
    public static String userId = null;
    public static String server = null;
    public static String registrationId = null;

    public static LauncherListener getLauncherListener() {
        return launcherListener;
    }

    public static LauncherServiceListener getServiceListener() {
        return serviceListener;
    }

    public static boolean isModeActive() {
        return modeActive;
    }
}
