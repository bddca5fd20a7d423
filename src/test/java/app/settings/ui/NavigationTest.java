package app.settings.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import au.com.alnotra.asn_android.MainActivity;
import au.com.alnotra.asn_android.MainScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephony;

/** The page's links and loads as the WebView hands them to WebClient. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    private MainActivity main;
    private WebView web;
    private WebViewClient client;

    @Before
    public void start() throws Exception {
        main = MainScreen.start();
        web = MainScreen.web(main);
        client = shadowOf(web).getWebViewClient();
    }

    private Intent opened(String url) {
        assertTrue(url, client.shouldOverrideUrlLoading(web, url));
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void navigation() throws Exception {
        Intent dial = opened("tel:0298765432");
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0298765432", dial.getDataString());
        String goods = AppState.INSTANCE.getWEB_URL() + "/goods/7";
        assertFalse(client.shouldOverrideUrlLoading(web, goods));
        assertNull(shadowOf(main).getNextStartedActivity());

        client.onPageStarted(web, goods, null);
        assertEquals(View.VISIBLE, main.getLoading().getVisibility());
        client.onPageFinished(web, goods);
        assertEquals(View.GONE, main.getLoading().getVisibility());

        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "lookup failed", goods);
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(au.com.alnotra.asn_android.R.string.network_unstable), shadowOf(error).getMessage());

        boolean[] cancelled = {false};
        client.onReceivedSslError(web, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, goods));
        assertTrue(cancelled[0]);

        shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertTrue(client.shouldOverrideUrlLoading(web, goods));
        AlertDialog offline = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(offline.isShowing());
        assertFalse(shadowOf(offline).isCancelable());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** Links handed to other apps or consumed; a .mp4 with a query string loads in place. */
    @Test
    public void schemes() {
        assertEquals(Intent.ACTION_SENDTO, opened("mailto:help@store.example").getAction());
        assertEquals("ispmobile://pay?order=9", opened("ispmobile://pay?order=9").getDataString());
        assertEquals("market://details?id=a.b", opened("market://details?id=a.b").getDataString());
        assertEquals("video/*", opened("https://cdn.example/clip.mp4").getType());
        assertNull(opened("shop://close"));
        assertNull(opened("netplay://channel/3"));
        assertFalse(client.shouldOverrideUrlLoading(web, "https://cdn.example/clip.mp4?t=3"));
        // With no mail app, a mailto: link does nothing.
        shadowOf(main.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:help@store.example"));
    }

    /** intent: opens its app, else the store search for its package, else its data; a bad one loads. */
    @Test
    public void intentUrls() throws Exception {
        String app = "intent://pay?no=5#Intent;scheme=walletpay;package=com.wallet.pay;end";
        assertEquals("market://search?q=pname:com.wallet.pay", opened(app).getDataString());

        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.wallet.pay";
        info.activityInfo.name = "Pay";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(Intent.parseUri(app, Intent.URI_INTENT_SCHEME), info);
        Intent pay = opened(app);
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        assertEquals("walletpay://pay?no=5", pay.getDataString());
        assertNull(pay.getPackage());

        assertEquals("zxing://scan/", opened("intent://scan/#Intent;scheme=zxing;end").getDataString());
        assertFalse(client.shouldOverrideUrlLoading(web, "intent:#Intent;action=x;end"));
    }

    /** sms: goes to the default SMS app with the body from "body=", decoded once, "--" as a line break. */
    @Test
    public void smsBody() {
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.sms.app");
        Intent sms = opened("sms:0400111222?body=see%20you--at%203");
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("com.sms.app", sms.getPackage());
        assertEquals("see you\nat 3", sms.getStringExtra("sms_body"));
        assertEquals("see you\nat 3", sms.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("x&y=1", opened("sms:0400?body=x&y=1").getStringExtra("sms_body"));
        assertEquals("", opened("sms:0400?a=1&body=x").getStringExtra("sms_body"));
        assertEquals("50% off+tax", opened("sms:0400?body=50%25%20off%2Btax").getStringExtra("sms_body"));
        // With no SMS app, the WebView is left to load it.
        shadowOf(main.getApplication()).checkActivities(true);
        assertFalse(client.shouldOverrideUrlLoading(web, "sms:0400?body=x"));
    }
}
