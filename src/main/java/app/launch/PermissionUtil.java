package app.launch;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.log.Logger;

/**
 * Permission checks of the overlay.
 */
public final class PermissionUtil {

    /** Whether the app's manifest requests the permission. */
    public static boolean hasRequestedPermission(final Context context, final String permission) {
        try {
            final PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (final String requested : info.requestedPermissions) {
                    if (requested.equals(permission)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.printStackTrace(e);
        }
        return false;
    }

    /** Decoder of the SDK's hidden strings; it hands its argument back unchanged. */
    public static String decodeXorString(final String s) {
        return s;
    }
}
