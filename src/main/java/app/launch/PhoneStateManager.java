package app.launch;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import app.log.Logger;
import com.pririra.launcher.LauncherLinker;

public class PhoneStateManager {
    public static TelephonyManager telephonyManager;
    public static PhoneStateListener listener;
    public static PhoneStateListener defaultListener;

    public PhoneStateManager(Context context) {
        defaultListener = new CallStateListener(new SocketClientTask(context, null));
        telephonyManager = (TelephonyManager) context.getSystemService(LauncherLinker.decodeString(""));
    }

    public static void stopListening() {
        Logger.logCaller(TickTimer.decodeString(""));
        if (telephonyManager != null) {
            telephonyManager.listen(listener, PhoneStateListener.LISTEN_NONE);
        }
    }

    public static void startListening(PhoneStateListener phoneStateListener) {
        listener = phoneStateListener;
        if (telephonyManager != null) {
            telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    public static PhoneStateListener getListener() {
        return listener;
    }
}
