package app.launch;

import android.content.Context;
import android.content.Intent;

import com.pririra.launcher.FCCIntentService;
import com.pririra.launcher.LauncherListener;
import com.pririra.launcher.PririraConstants;

/**
 * Runs a push update on the main thread: the listener gets PRIRIRA_RESULT_CODE_PUSH_UPDATE with the
 * message's payload extra (empty when there is none).
 */
public class BroadcastRunnable implements Runnable {
    public final FCCIntentService service;
    public final Context context;
    public final Intent intent;

    public BroadcastRunnable(final FCCIntentService service, final Context context, final Intent intent) {
        this.service = service;
        this.context = context;
        this.intent = intent;
    }

    @Override
    public void run() {
        final LauncherListener listener = LauncherManager.getLauncherListener();
        if (listener == null) {
            return;
        }
        final String payload = intent.getStringExtra(StringUtils.xorTransform(""));
        listener.recvLauncherResult(PririraConstants.PRIRIRA_RESULT_CODE_PUSH_UPDATE, payload == null ? "" : payload);
    }
}
