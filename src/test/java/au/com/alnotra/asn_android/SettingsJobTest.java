package au.com.alnotra.asn_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.settings.ui.AppState;
import app.settings.ui.SettingLayout;
import app.settings.ui.WebAppInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import shopserver.ShopServer;

/** The settings screen, opened by the page's settings() as the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {
    private final ShopServer server;
    private MainActivity main;
    private SettingActivity settings;

    public SettingsJobTest() throws Exception {
        server = ShopServer.shared();
    }

    private SettingActivity open() throws Exception {
        WebAppInterface page = (WebAppInterface) shadowOf(MainScreen.web(main)).getJavascriptInterface("shop");
        page.settings();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        MainScreen.await(() -> false, 1000);
        return settings;
    }

    private <T extends View> T view(int id) {
        return settings.findViewById(id);
    }

    @Test
    public void settings() throws Exception {
        main = MainScreen.start();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        SharedPreferences prefs = main.getSharedPreferences("Shoppingnt_Prefs", 0);
        String token = prefs.getString("GCMToken", "");
        assertTrue(MainScreen.await(() -> prefs.getBoolean("SetPushOn", false), 5000));
        server.login("s8", "alice", "C8");
        CookieManager.getInstance().setCookie(server.url(), ShopServer.SESSION_COOKIE + "=s8");
        server.setVersions("1.2.0", "1.0.0");
        open();

        assertEquals("alice", ((TextView) view(SettingLayout.Companion.getLoginTextId())).getText().toString());
        ToggleButton push = view(SettingLayout.Companion.getPushToggleBtnId());
        assertTrue(push.isChecked());
        assertTrue(push.isEnabled());
        assertEquals(View.GONE, view(SettingLayout.Companion.getPushView()).getVisibility());
        push.performClick();
        assertTrue(MainScreen.await(() -> "0".equals(server.device(token).get("pushYn")), 5000));
        assertTrue(MainScreen.await(() -> !prefs.getBoolean("SetPushOn", true), 1000));
        push.performClick();
        assertTrue(MainScreen.await(() -> "1".equals(server.device(token).get("pushYn")), 5000));
        assertTrue(MainScreen.await(() -> prefs.getBoolean("SetPushOn", false), 1000));

        assertEquals("1.0.0", ((TextView) view(SettingLayout.Companion.getCurrentVerisionId())).getText().toString());
        assertEquals("1.2.0", ((TextView) view(SettingLayout.Companion.getLastestVerisionId())).getText().toString());
        View update = view(SettingLayout.Companion.getUpdateBtnId());
        assertEquals(View.VISIBLE, update.getVisibility());
        update.performClick();
        assertEquals("market://details?id=au.com.alnotra.asn_android",
                shadowOf(settings).getNextStartedActivity().getDataString());
        assertTrue(settings.isFinishing());
    }

    /** Logged out: the login message, the login row to the login page; blocked notifications; back. */
    @Test
    public void loggedOutAndBlocked() throws Exception {
        main = MainScreen.start();
        AppOpsManager ops = main.getSystemService(AppOpsManager.class);
        shadowOf(ops).setMode(AppOpsManager.OP_POST_NOTIFICATION, main.getApplicationInfo().uid,
                main.getPackageName(), AppOpsManager.MODE_IGNORED);
        open();
        assertEquals(settings.getString(R.string.setting_login_message),
                ((TextView) view(SettingLayout.Companion.getLoginTextId())).getText().toString());
        assertFalse(AppState.INSTANCE.getLOGIN_STATUS().isLogin());
        ToggleButton push = view(SettingLayout.Companion.getPushToggleBtnId());
        assertFalse(push.isChecked());
        assertFalse(push.isEnabled());
        assertEquals(View.VISIBLE, view(SettingLayout.Companion.getPushView()).getVisibility());
        assertEquals(View.GONE, view(SettingLayout.Companion.getUpdateBtnId()).getVisibility());

        view(SettingLayout.Companion.getLoginAreaId()).performClick();
        assertEquals(server.url() + "/member/login", shadowOf(MainScreen.web(main)).getLastLoadedUrl());
        assertTrue(settings.isFinishing());
        open();
        view(SettingLayout.Companion.getBackBtnId()).performClick();
        assertTrue(settings.isFinishing());
    }
}
