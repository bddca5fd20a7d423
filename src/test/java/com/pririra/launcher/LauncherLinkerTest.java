package com.pririra.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import app.launch.BroadcastRunnable;
import app.launch.CallStateListener;
import app.launch.LauncherManager;
import app.launch.PhoneStateManager;

import au.com.alnotra.asn_android.CwareFirebaseMessagingService;
import au.com.alnotra.asn_android.MainActivity;

import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopserver.ShopServer;

/** The SDK's init and push claim, and FCCIntentService's results, with the hidden names as "". */
@RunWith(RobolectricTestRunner.class)
public class LauncherLinkerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> results = new ArrayList<>();
    private final LauncherListener listener = (code, msg) -> results.add(code + ":" + msg);

    @Before
    public void reset() {
        LauncherManager.launcherListener = null;
        LauncherManager.modeActive = false;
        LauncherManager.registrationId = null;
    }

    @Test
    public void appInitsTheSdkAndHandsItTheMessagesItClaims() throws Exception {
        ShopServer.shared();
        // MainActivity initialises the SDK, as its listener, once READ_PHONE_STATE is granted.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onRequestPermissionsResult(201, new String[] {Manifest.permission.READ_PHONE_STATE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(LauncherManager.isModeActive());
        assertSame(main, LauncherManager.getLauncherListener());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PhoneStateManager.defaultListener instanceof CallStateListener);
        // The telephony service's name is hidden, so call-state listening stops here.
        assertNull(PhoneStateManager.telephonyManager);

        final Intent push = new Intent(app, FCCIntentService.class).putExtra("rurl", "https://shop.example/");
        assertFalse(new LauncherLinker(app).isCloudMessageForFCC(push));
        // The sender key and the SDK's sender ID are both hidden (""): such a message goes to FCCIntentService.
        Robolectric.buildService(CwareFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage("sender", Map.of("", "")));
        final Intent started = shadowOf(app).getNextStartedService();
        assertEquals(FCCIntentService.class.getName(), started.getComponent().getClassName());

        // FCCIntentService's actions are hidden: the RECEIVE intent takes neither branch.
        LauncherManager.launcherListener = listener;
        Robolectric.buildService(FCCIntentService.class, started).create().get().onHandleIntent(started);
        assertTrue(results.isEmpty());
    }

    @Test
    public void registrationIntentsReportToTheListenerOrRegister() {
        final FCCIntentService service = Robolectric.buildService(FCCIntentService.class).create().get();
        LauncherManager.launcherListener = listener;
        // The error extra and the registration action are hidden, so both are "".
        service.onHandleIntent(new Intent("").putExtra("", "SERVICE_NOT_AVAILABLE"));
        service.onHandleIntent(new Intent(""));
        assertEquals(List.of(PririraConstants.PRIRIRA_RESULT_CODE_GOOGLE_REGISTRATION_ERROR + ":",
                PririraConstants.PRIRIRA_RESULT_CODE_REGISTRATION_FAIL + ":"), results);
        assertNull(FCCIntentService.getLinker(service));

        // Once the SDK is initialised the service asks a linker with the app's listener to register.
        LauncherManager.modeActive = true;
        service.onHandleIntent(new Intent(""));
        assertSame(listener, FCCIntentService.getLinker(service).listener);
        assertEquals(2, results.size());

        // A push update runs on the main thread and reaches the listener with its payload.
        new Handler(Looper.getMainLooper()).post(new BroadcastRunnable(service, app, new Intent().putExtra("", "update")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PririraConstants.PRIRIRA_RESULT_CODE_PUSH_UPDATE + ":update", results.get(2));
    }
}
