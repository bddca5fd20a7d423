package app.settings.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;

import au.com.alnotra.asn_android.MainActivity;
import au.com.alnotra.asn_android.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;
import java.util.Map;

import shopserver.ShopServer;

/** The page's calls on the JS bridge, which MainActivity adds under the app scheme's name. */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    @Test
    public void jsBridge() throws Exception {
        ShopServer server = ShopServer.shared();
        MainActivity main = MainScreen.start();
        WebView web = MainScreen.web(main);
        WebAppInterface page = (WebAppInterface) shadowOf(web).getJavascriptInterface("shop");
        assertEquals("1.0.0", page.getAppVersion());

        page.googleJoin("join-7");
        shadowOf(Looper.getMainLooper()).idle();
        Uri google = shadowOf(main).getNextStartedActivity().getData();
        assertEquals("accounts.google.com", google.getHost());
        assertEquals("join-7", google.getQueryParameter("state"));
        assertEquals(server.url() + "/member/googleLoginAppCallback", google.getQueryParameter("redirect_uri"));
        page.googleLogin(server.url() + "/cart");
        shadowOf(Looper.getMainLooper()).idle();
        String state = shadowOf(main).getNextStartedActivity().getData().getQueryParameter("state");
        assertEquals("forwardUrl:" + server.url() + "/cart,loginFlag: ,appFlag:1", URLDecoder.decode(state, "utf-8"));

        // The first start's push question, answered yes, registers the device; then the member logs in.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        String token = main.getSharedPreferences("Shoppingnt_Prefs", Context.MODE_PRIVATE).getString("GCMToken", "");
        assertTrue(MainScreen.await(() -> server.device(token) != null, 5000));
        server.login("s9", "bob", "C9");
        CookieManager.getInstance().setCookie(server.url(), ShopServer.SESSION_COOKIE + "=s9");
        page.loginApp();
        assertTrue(MainScreen.await(() -> "C9".equals(server.device(token).get("custNo")), 5000));
        Map<String, String> device = server.device(token);
        assertEquals(DeviceIdHelper.INSTANCE.id(main), device.get("uuid"));
        assertEquals("bob", AppState.INSTANCE.getLOGIN_STATUS().getMemId());
    }
}
