package au.com.alnotra.asn_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import app.launch.LauncherManager;
import app.settings.ui.AppState;
import app.settings.ui.AppVersion;
import app.settings.ui.SettingLayout;
import app.settings.ui.UpdateCallback;
import app.settings.ui.WebAppInterface;
import au.com.alnotra.asn_android.Api.NetworkUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.net.ssl.SSLSocket;

import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;

import shopserver.ShopServer;

/** What the app does at start, against the shop server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("Shoppingnt_Prefs", 0);

    /** The SDK, which a start or a new token initialises, is left as other tests expect it. */
    @After
    public void sdkOff() {
        LauncherManager.modeActive = false;
    }

    /** The stand-in running, and the device's ANDROID_ID (sent as uuid), which Robolectric's lacks. */
    static void host() throws Exception {
        ShopServer.shared();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "android-id-1");
    }

    /** MainActivity started by this intent, after its start's server answers. */
    static MainActivity open(Intent intent) throws Exception {
        host();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        MainScreen.await(() -> false, 1000);
        return main;
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        assertTrue("timed out", MainScreen.await(done, 10000));
    }

    static String loaded(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(MainScreen.web(main)).getLastLoadedUrl();
    }

    /** The showing dialog with this message, once there is one. */
    static AlertDialog dialog(String message) throws InterruptedException {
        AlertDialog[] found = {null};
        await(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d instanceof AlertDialog
                        && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) found[0] = (AlertDialog) d;
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void startLoadsHomeShowsSplashThenAsksPhoneState() throws Exception {
        LauncherManager.modeActive = false;
        host();
        // The splash starts with MainActivity's onCreate, before any server answer.
        ActivityController<MainActivity> started = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity main = started.get();
        ShadowActivity.IntentForResult splash = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(114, splash.requestCode);
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, splash.intent).setup().get();
        started.start().postCreate(null).resume().visible();
        WebView web = MainScreen.web(main);
        assertEquals(ShopServer.shared().url() + "/index", loaded(main));
        assertTrue(web.getSettings().getUserAgentString().endsWith("-app" + main.getString(R.string.agent_settings)));
        assertTrue(shadowOf(web).getJavascriptInterface(main.getString(R.string.app_scheme)) instanceof WebAppInterface);
        Bitmap loading = ((BitmapDrawable) launch.getDrawable(R.drawable.loading)).getBitmap();
        assertTrue(((BitmapDrawable) launch.imageView.getDrawable()).getBitmap().sameAs(loading));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(launch.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(launch.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(launch).getResultCode());
        assertNull(shadowOf(main).getLastRequestedPermission());
        shadowOf(main).receiveResult(splash.intent, shadowOf(launch).getResultCode(), shadowOf(launch).getResultIntent());

        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(201, asked.requestCode);
        assertEquals(Manifest.permission.READ_PHONE_STATE, asked.requestedPermissions[0]);
        assertFalse(LauncherManager.modeActive);
        main.onRequestPermissionsResult(201, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(LauncherManager.modeActive);
    }

    @Test
    public void launchIntentsLoadShopPagesAndReportOpened() throws Exception {
        ShopServer server = ShopServer.shared();
        prefs.edit().putString("GCMToken", "token-2").commit();
        Intent push = new Intent(app, MainActivity.class).putExtra("rurl", server.url() + "/event/2")
                .putExtra("pushNo", "21").putExtra("pushFlag", "Y");
        MainActivity main = open(push);
        assertEquals(server.url() + "/event/2", loaded(main));
        await(() -> server.pushes().contains("token-2 opened 21 Y"));

        main.onNewIntent(new Intent().putExtra("rurl", "https://elsewhere.example/2").putExtra("pushNo", "22").putExtra("pushFlag", "N"));
        assertEquals(server.url() + "/event/2", loaded(main));
        String token = prefs.getString("GCMToken", "");
        await(() -> server.pushes().contains(token + " opened 22 N"));
        main.onNewIntent(new Intent().putExtra("rurl", server.url() + "/event/3"));
        assertEquals(server.url() + "/event/3", loaded(main));

        main.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("shop://signin?code=a%20b&state=s")));
        assertEquals(server.url() + "/member/googleLoginCallback?code=a b&state=s", loaded(main));
        main.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("shop://scan?url=" + server.url() + "/goods/9")));
        assertEquals(server.url() + "/goods/9", loaded(main));
    }

    /** isAppUrl, through scan links: only http(s) on WEB_URL's host, any case or port. */
    @Test
    public void scanLoadsOnlyUrlsOnTheShopsHost() throws Exception {
        MainActivity main = open(null);
        String[][] cases = {
            {"https://LOCALHOST:1/a", "https://LOCALHOST:1/a"},
            {"http://localhost/b", "http://localhost/b"},
            {"https://localhost.evil.example/c", "http://localhost/b"},
            {"https://evil.example/?u=https://localhost/", "http://localhost/b"},
            {"javascript:alert(1)", "http://localhost/b"},
            {"ftp://localhost/d", "http://localhost/b"},
            {"//localhost/e", "http://localhost/b"},
        };
        for (String[] c : cases) {
            main.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("shop://scan?url=" + c[0])));
            assertEquals(c[0], c[1], loaded(main));
        }
    }

    /** The API client offers TLS 1.2 alone, and no RC4 or DSS suite. */
    @Test
    public void apiClientOffersOnlyCurrentTls() throws Exception {
        OkHttpClient client = NetworkUtil.Companion.gOkHttpClient();
        assertEquals(List.of(TlsVersion.TLS_1_2), client.connectionSpecs().get(0).tlsVersions());
        String[] suites = ((SSLSocket) client.sslSocketFactory().createSocket()).getEnabledCipherSuites();
        assertTrue(Arrays.stream(suites).noneMatch(s -> s.contains("RC4") || s.contains("DSS")));
    }

    @Test
    public void failedServerCheckGivesNetworkUnstable() throws Exception {
        MainActivity main = open(null);
        ShopServer stopped = new ShopServer(0);
        stopped.stop();
        String url = System.getProperty("shop.server.url");
        System.setProperty("shop.server.url", stopped.url());
        try {
            main.checkServerConnection();
            AlertDialog unstable = dialog(main.getString(R.string.network_unstable));
            assertFalse(shadowOf(unstable).isCancelable());
            unstable.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        } finally {
            System.setProperty("shop.server.url", url);
        }
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        main.checkServerConnection();
        assertFalse(shadowOf(dialog(main.getString(R.string.network_unstable))).isCancelable());
    }

    @Test
    public void newerVersionsGiveTheUpdateDialogs() throws Exception {
        ShopServer server = ShopServer.shared();
        server.setVersions("9.0.0", "1.0.0");
        try {
            MainActivity main = open(null);
            shadowOf(main).clearNextStartedActivities();
            AlertDialog optional = dialog(main.getString(R.string.alert_update_app));
            assertEquals("Later", optional.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
            optional.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
            assertFalse(ShadowProcess.wasKilled(Process.myPid()));

            server.setVersions("9.0.0", "2.0.0");
            AppVersion.INSTANCE.checkLatestVersion(main, new UpdateCallback(main));
            AlertDialog forced = dialog(main.getString(R.string.alert_update_app2));
            assertFalse(forced.getButton(AlertDialog.BUTTON_POSITIVE).isShown());
            forced.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
            assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        } finally {
            server.setVersions("1.0.0", "1.0.0");
        }
    }

    @Test
    public void newSplashImageIsStoredShownNextAndNotFetchedTwice() throws Exception {
        ShopServer server = ShopServer.shared();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(2, 3, BufferedImage.TYPE_INT_RGB), "png", png);
        server.setSplash("splash13.png", png.toByteArray());
        open(null);
        await(() -> "splash13.png".equals(prefs.getString("splashImageFileName", "")));
        assertEquals(png.size(), Files.readAllBytes(Paths.get(prefs.getString("splashImagePath", ""))).length);

        long fetched = count(server, "/files/splash/splash13.png");
        long asked = count(server, "/app/android/splash/hdpi");
        MainActivity next = open(null);
        await(() -> count(server, "/app/android/splash/hdpi") > asked);
        MainScreen.await(() -> false, 500);
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class,
                shadowOf(next).getNextStartedActivityForResult().intent).setup().get();
        Bitmap shown = ((BitmapDrawable) launch.imageView.getDrawable()).getBitmap();
        assertEquals(2, shown.getWidth());
        assertEquals(3, shown.getHeight());
        assertEquals(fetched, count(server, "/files/splash/splash13.png"));
    }

    private static long count(ShopServer server, String path) {
        return server.requests().stream().filter(r -> r.contains(path)).count();
    }

    @Test
    public void loginStatusFollowsTheServersSession() throws Exception {
        ShopServer server = ShopServer.shared();
        server.login("session-14", "member14", "c14");
        AppState.INSTANCE.setLOGIN_STATUS(null);
        CookieManager.getInstance().setCookie(server.url(), ShopServer.SESSION_COOKIE + "=session-14");
        MainActivity main = open(null);
        await(() -> AppState.INSTANCE.getLOGIN_STATUS() != null);
        assertTrue(AppState.INSTANCE.getLOGIN_STATUS().isLogin());
        assertEquals("member14", AppState.INSTANCE.getLOGIN_STATUS().getMemId());
        shadowOf(main).clearNextStartedActivities();
        main.openSettingActivity();
        Activity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TextView line = settings.findViewById(SettingLayout.Companion.getLoginTextId());
        assertEquals("member14", line.getText().toString());

        CookieManager.getInstance().setCookie(server.url(), ShopServer.SESSION_COOKIE + "=ended");
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        await(() -> !AppState.INSTANCE.getLOGIN_STATUS().isLogin());
        line = settings.findViewById(SettingLayout.Companion.getLoginTextId());
        assertEquals(main.getString(R.string.setting_login_message), line.getText().toString());
    }
}
