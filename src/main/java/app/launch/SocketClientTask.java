package app.launch;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * State of the SDK's socket client across a call, which {@link CallStateListener} drives: paused
 * while a call is active, ready with its reconnects reset when the call ends. The socket's server
 * and protocol are not in the files.
 */
public class SocketClientTask {
    public static final int MAX_RECONNECTS = 3;

    public final Context context;
    public final Intent intent;
    public boolean paused = false;
    public boolean ready = false;
    public int retryCount = MAX_RECONNECTS;
    public Toast pendingToast = null;

    public SocketClientTask(final Context context, final Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    /** The call is over: the call-time overlay goes. */
    public void releaseCall() {
        PopupOverlay.dismiss();
    }

    public static void setPaused(final SocketClientTask task, final boolean paused) {
        task.paused = paused;
    }

    public static boolean isPaused(final SocketClientTask task) {
        return task.paused;
    }

    public static Context getContext(final SocketClientTask task) {
        return task.context;
    }

    public static Intent getIntent(final SocketClientTask task) {
        return task.intent;
    }

    public static void setReady(final SocketClientTask task, final boolean ready) {
        task.ready = ready;
    }

    public static void setRetryCount(final SocketClientTask task, final int retryCount) {
        task.retryCount = retryCount;
    }

    public static int getMaxReconnects(final SocketClientTask task) {
        return MAX_RECONNECTS;
    }

    public static void setPendingToast(final SocketClientTask task, final Toast toast) {
        task.pendingToast = toast;
    }
}
