package au.com.alnotra.asn_android.Api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.webkit.CookieManager;

import au.com.alnotra.asn_android.MainActivity;
import au.com.alnotra.asn_android.MainScreen;

import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import shopserver.ShopServer;

/** SplashUtil's rules: only an image of the announced size is stored, and only inside its folder. */
@RunWith(RobolectricTestRunner.class)
public class SplashUtilTest {

    @Test
    public void imageOfAnotherSizeIsNotStored() throws Exception {
        MainActivity main = MainScreen.start();
        SharedPreferences prefs = main.getSharedPreferences("Shoppingnt_Prefs", 0);
        MainScreen.await(() -> prefs.contains("splashImagePath"), 10000);
        prefs.edit().clear().commit();
        ShopServer server = ShopServer.shared();
        server.setSplash("size.png", new byte[] {1, 2, 3, 4});
        Object[] got = {null};
        SplashUtil.INSTANCE.getSplashImage("size.png", server.url() + "/files/splash/", 5, body -> got[0] = body);
        assertFalse(MainScreen.await(() -> got[0] != null, 2000));
        assertFalse(prefs.contains("splashImagePath"));
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("shop: GET /files/splash/size.png")));
    }

    /** The WebView's cookie for the API host goes with API calls, not to an image host the server names. */
    @Test
    public void cookieGoesOnlyToTheApiHost() throws Exception {
        MainScreen.start();
        ShopServer server = ShopServer.shared();
        CookieManager.getInstance().setCookie(server.url(), "JSESSIONID=s9");
        SplashUtil.INSTANCE.getSplashImage("other.png", server.url().replace("localhost", "127.0.0.1") + "/files/splash/", 0, null);
        SplashUtil.INSTANCE.getSplashImagePath("android", "xhdpi", null);
        assertTrue(MainScreen.await(() -> server.requests().contains("shop: GET /app/android/splash/xhdpi [JSESSIONID=s9]"), 10000));
        assertTrue(MainScreen.await(() -> server.requests().contains("shop: GET /files/splash/other.png"), 10000));
    }

    @Test
    public void namesOutsideTheFolderAreRefused() throws Exception {
        MainActivity main = MainScreen.start();
        File dir = main.getExternalFilesDir(null);
        File sibling = new File(dir.getParentFile(), dir.getName() + "2");
        assertTrue(sibling.mkdirs());
        byte[] bytes = {1, 2, 3};
        for (String name : new String[] {"../out.png", "../" + sibling.getName() + "/out.png"}) {
            assertEquals(name, "", SplashUtil.INSTANCE.writeResponseBodyToDisk(ResponseBody.create(null, bytes), name));
        }
        assertFalse(new File(dir.getParentFile(), "out.png").exists());
        assertFalse(new File(sibling, "out.png").exists());
        String kept = SplashUtil.INSTANCE.writeResponseBodyToDisk(ResponseBody.create(null, bytes), "in.png");
        assertEquals(new File(dir, "in.png").getPath(), kept);
        assertEquals(3, new File(kept).length());
    }
}
