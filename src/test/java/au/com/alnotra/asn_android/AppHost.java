package au.com.alnotra.asn_android;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;


import shopserver.ShopServer;

/**
 * The start command's host (README): starts the shop server stand-in and MainActivity pointed at
 * it, lets the splash end and the server calls answer, and prints what the screen shows. Runs
 * only with -Dshop.start=true, so the normal test run passes over it; -Dshop.cookie=NAME=VALUE
 * puts a cookie in the WebView's jar first (a session the stand-in knows logs the app in).
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void start() throws Exception {
        if (!Boolean.getBoolean("shop.start")) return;
        ShopServer server = ShopServer.shared();
        System.out.println("host: shop server stand-in at " + server.url());
        String cookie = System.getProperty("shop.cookie"); // as the WebView keeps it after a login
        if (cookie != null) CookieManager.getInstance().setCookie(server.url(), cookie);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainScreen.await(() -> false, 2000);
        ShadowActivity.IntentForResult splash = shadowOf(main).getNextStartedActivityForResult();
        if (splash != null) {
            LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, splash.intent).setup().get();
            System.out.println("screen: splash shown");
            MainScreen.await(() -> false, 3500);
            System.out.println("screen: splash " + (launch.isFinishing() ? "closed" : "still open"));
            shadowOf(main).receiveResult(splash.intent, shadowOf(launch).getResultCode(), shadowOf(launch).getResultIntent());
            MainScreen.await(() -> false, 1000);
        }
        WebView web = MainScreen.web(main);
        System.out.println("screen: page " + shadowOf(web).getLastLoadedUrl());
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (!d.isShowing()) continue;
            StringBuilder line = new StringBuilder("screen: dialog");
            if (d instanceof AlertDialog) {
                line.append(" title=\"").append(shadowOf((AlertDialog) d).getTitle())
                        .append("\" message=\"").append(shadowOf((AlertDialog) d).getMessage()).append('"');
                for (int which : new int[] {AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_POSITIVE}) {
                    Button b = ((AlertDialog) d).getButton(which);
                    if (b != null && b.getVisibility() == View.VISIBLE) line.append(" [").append(b.getText()).append(']');
                }
            }
            System.out.println(line);
        }
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        if (asked != null) {
            System.out.println("screen: permission asked " + String.join(",", asked.requestedPermissions) + " (" + asked.requestCode + ")");
        }
        for (Notification n : shadowOf(main.getSystemService(NotificationManager.class)).getAllNotifications()) {
            System.out.println("screen: notification title=\"" + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + "\" text=\"" + n.extras.getCharSequence(Notification.EXTRA_TEXT) + '"');
        }
    }
}
