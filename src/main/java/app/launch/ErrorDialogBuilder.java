package app.launch;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Builder of the SDK's notice dialog ({@link ErrorDialog} shows it).
 */
public class ErrorDialogBuilder extends AlertDialog.Builder {

    public ErrorDialogBuilder(final Context context) {
        super(context);
    }

    /** Decoder of the SDK's hidden strings; it hands its argument back unchanged. */
    public static String decodeString(final String s) {
        return s;
    }
}
