package au.com.alnotra.asn_android;

import static au.com.alnotra.asn_android.StartJobsTest.await;
import static au.com.alnotra.asn_android.StartJobsTest.dialog;
import static au.com.alnotra.asn_android.StartJobsTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.webkit.CookieManager;

import app.launch.LauncherManager;
import app.settings.ui.AppState;
import au.com.alnotra.asn_android.Api.NetworkUtil;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import shopserver.ShopServer;

/** Push registration, push messages and their broadcast route. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("Shoppingnt_Prefs", 0);

    /** The SDK, which a start or a new token initialises, is left as other tests expect it. */
    @After
    public void sdkOff() {
        LauncherManager.modeActive = false;
    }

    private long registrations(ShopServer server) {
        return server.requests().stream().filter(r -> r.contains("/app/push/register")).count();
    }

    @Test
    public void firstTokenAsksThenRegistersAndNewTokenReRegisters() throws Exception {
        ShopServer server = ShopServer.shared();
        MainActivity main = open(null);
        String token = FirebaseInstanceId.Companion.getInstance().getInstanceId().getResult().getToken();
        AlertDialog ask = dialog(main.getString(R.string.ask_push));
        assertEquals(token, prefs.getString("GCMToken", ""));
        assertTrue(CookieManager.getInstance().getCookie(server.url()).contains("deviceToken=" + token));
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> prefs.contains("SetPushOn"));
        assertEquals("1", server.device(token).get("pushYn"));
        assertTrue(prefs.getBoolean("SetPushOn", false));

        Robolectric.buildService(CwareFirebaseMessagingService.class).create().get().onNewToken("token-5b");
        await(() -> server.device("token-5b") != null);
        assertEquals("1", server.device("token-5b").get("pushYn"));
        assertEquals("token-5b", prefs.getString("GCMToken", ""));

        // A token refreshed while no main screen exists is kept for the next start.
        AppState.INSTANCE.setMainActivity(null);
        Robolectric.buildService(CwareFirebaseMessagingService.class).create().get().onNewToken("token-5d");
        assertEquals("token-5d", AppState.INSTANCE.getRegid());
    }

    /** initPushDevice: a first token refused gives pushYn 0; a changed one uses the saved choice; the same one sends nothing; a failed one is tried again. */
    @Test
    public void initPushDeviceCases() throws Exception {
        ShopServer server = ShopServer.shared();
        MainActivity main = open(null);
        String token = prefs.getString("GCMToken", "");
        dialog(main.getString(R.string.ask_push)).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        await(() -> prefs.contains("SetPushOn"));
        assertEquals("0", server.device(token).get("pushYn"));
        assertFalse(prefs.getBoolean("SetPushOn", true));

        main.initPushDevice("token-5c");
        await(() -> server.device("token-5c") != null);
        assertEquals("0", server.device("token-5c").get("pushYn"));

        long sent = registrations(server);
        main.initPushDevice("token-5c");
        MainScreen.await(() -> false, 500);
        assertEquals(sent, registrations(server));

        // A registration that fails keeps no token, so the next try registers it.
        ShopServer stopped = new ShopServer(0);
        stopped.stop();
        String url = System.getProperty("shop.server.url");
        System.setProperty("shop.server.url", stopped.url());
        NetworkUtil.Companion.setApiService(null);
        try {
            main.initPushDevice("token-5e");
            await(() -> prefs.getString("GCMToken", "").isEmpty());
        } finally {
            System.setProperty("shop.server.url", url);
            NetworkUtil.Companion.setApiService(null);
        }
        main.initPushDevice("token-5e");
        dialog(main.getString(R.string.ask_push)).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        await(() -> server.device("token-5e") != null);
    }

    @Test
    public void messageIsReportedAndNotified() throws Exception {
        ShopServer server = ShopServer.shared();
        prefs.edit().putString("GCMToken", "token-6").commit();
        Map<String, String> data = new HashMap<>(Map.of("pushNo", "61", "pushFlag", "Y", "title", "Sale",
                "content", "Half price today", "rurl", server.url() + "/sale"));
        CwareFirebaseMessagingService service = Robolectric.buildService(CwareFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage("sender", data));
        await(() -> server.pushes().contains("token-6 received 61 Y"));
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        Notification shown = shadowOf(manager).getNotification(1);
        assertEquals("Sale", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Half price today", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Half price today", shown.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals("openshop_push", shown.getChannelId());
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(server.url() + "/sale", tap.getStringExtra("rurl"));
        assertEquals("61", tap.getStringExtra("pushNo"));
        assertEquals("Y", tap.getStringExtra("pushFlag"));

        data.put("rurl", "");
        data.put("pushNo", "62");
        service.onMessageReceived(new RemoteMessage("sender", data));
        tap = shadowOf(shadowOf(manager).getNotification(1).contentIntent).getSavedIntent();
        assertEquals("https://storefront.example", tap.getStringExtra("rurl"));
        assertEquals("62", tap.getStringExtra("pushNo"));

        // Without a push number there is no receipt to report, but the message is still shown.
        data.remove("pushNo");
        data.put("title", "Notice");
        service.onMessageReceived(new RemoteMessage("sender", data));
        assertEquals("Notice", shadowOf(manager).getNotification(1).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void broadcastRouteReportsReceived() throws Exception {
        ShopServer server = ShopServer.shared();
        prefs.edit().putString("GCMToken", "token-7").commit();
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("gcm.notification.body", "Hello")
                .putExtra("pushNo", "71").putExtra("pushFlag", "Y");
        app.sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();
        JobInfo job = shadowOf(app.getSystemService(JobScheduler.class)).getPendingJob(1000);
        assertEquals(PushJobIntentService.class.getName(), job.getService().getClassName());
        // Robolectric's JobScheduler keeps no work items: the work's intent is handed on as the system does.
        Robolectric.buildService(PushJobIntentService.class).create().get().onHandleWork(push);
        await(() -> server.pushes().contains("token-7 received 71 Y"));
        assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1));
        Robolectric.buildService(PushJobIntentService.class).create().get()
                .onHandleWork(new Intent().putExtra("gcm.notification.body", "Hello"));
    }
}
