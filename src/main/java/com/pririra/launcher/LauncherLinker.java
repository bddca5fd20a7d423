package com.pririra.launcher;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import app.launch.LauncherManager;
import app.launch.PhoneStateManager;

/**
 * The app's way into the SDK: initialisation, push registration and the claim of the push messages
 * meant for it. The SDK's access server and its protocol are not in the files, so the SDK keeps what
 * it is given and goes no further than this device.
 */
public class LauncherLinker {
    public final Context context;
    public final LauncherListener listener;

    public LauncherLinker(final Context context) {
        this(context, null);
    }

    public LauncherLinker(final Context context, final LauncherListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Makes the SDK active for the user and access server, with this linker's listener, and listens
     * to the call state on the main thread (the app holds READ_PHONE_STATE by now).
     */
    public void initPririraSDK(final String userId, final String server) {
        if (listener != null) {
            LauncherManager.launcherListener = listener;
        }
        LauncherManager.userId = userId;
        LauncherManager.server = server;
        LauncherManager.modeActive = true;
        // Call states are handled on the main thread; the push service may call this from another one
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                new PhoneStateManager(context);
                PhoneStateManager.startListening(PhoneStateManager.defaultListener);
            }
        });
    }

    /** Keeps the push registration ID for the SDK's server. */
    public void requestFCCRegistration(final String registrationId) {
        LauncherManager.registrationId = registrationId;
    }

    /** A message is the SDK's when its sender extra is the SDK's sender ID. */
    public boolean isCloudMessageForFCC(final Intent intent) {
        return PririraConstants.PRIRIRA_SENDER_ID.equals(intent.getStringExtra(decodeString("")));
    }

    /** Hands a claimed message to the intent's service (FCCIntentService). */
    public void runPririraService(final Intent intent) {
        context.startService(intent);
    }

    /** Decoder of the SDK's hidden strings; it hands its argument back unchanged. */
    public static String decodeString(final String s) {
        return s;
    }
}
