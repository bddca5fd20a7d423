package app.launch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.WindowManager;

/**
 * Shows the notice that a {@link ErrorDialogBuilder} holds, with one button that closes it. Outside
 * an activity (the socket task's service) it goes in an overlay window. The intent is the one that
 * started the caller.
 */
public class ErrorDialog {
    public final Context context;
    public final ErrorDialogBuilder builder;
    public final Intent intent;

    public ErrorDialog(final Context context, final ErrorDialogBuilder builder, final Intent intent) {
        this.context = context;
        this.builder = builder;
        this.intent = intent;
    }

    public void start() {
        builder.setPositiveButton(android.R.string.ok, null);
        final AlertDialog dialog = builder.create();
        if (!(context instanceof Activity)) {
            dialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_PHONE);
        }
        dialog.show();
    }
}
