package app.settings.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import au.com.alnotra.asn_android.Api.ApiResponseVersion;
import au.com.alnotra.asn_android.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopserver.ShopServer;

/** AppVersion's comparison of the server's versions with the app's, as checkLatestVersion makes it. */
@RunWith(RobolectricTestRunner.class)
public class AppVersionTest {

    @Test
    public void versionsCompareNumberByNumber() throws Exception {
        ShopServer server = ShopServer.shared();
        Context app = RuntimeEnvironment.getApplication();
        String[][] cases = {
            // app, server, newer?
            {"1.9", "1.10", "true"},
            {"1.10", "1.9", "false"},
            {"1.2", "1.2.0", "false"},
            {"1.2.0", "1.2.1", "true"},
            {"2.0-beta", "2.0", "false"},
            {"1.0.0", "1.0.1-rc1", "true"},
            {"1.0.0", "", "false"},
        };
        try {
            for (String[] c : cases) {
                shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = c[0];
                server.setVersions(c[1], c[1]);
                ApiResponseVersion[] answer = {null};
                AppVersion.INSTANCE.checkLatestVersion(app, body -> answer[0] = (ApiResponseVersion) body);
                assertTrue(MainScreen.await(() -> answer[0] != null, 10000));
                String name = c[0] + " vs " + c[1];
                assertEquals(name, Boolean.parseBoolean(c[2]), answer[0].getNeedsUpdate());
                assertEquals(name, Boolean.parseBoolean(c[2]), answer[0].getMustUpdate());
            }
        } finally {
            server.setVersions("1.0.0", "1.0.0");
        }
    }
}
