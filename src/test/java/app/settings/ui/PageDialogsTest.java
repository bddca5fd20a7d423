package app.settings.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import au.com.alnotra.asn_android.MainActivity;
import au.com.alnotra.asn_android.MainScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The page's alert, confirm, fullscreen video and file chooser through CustomWebChromeClient. */
@RunWith(RobolectricTestRunner.class)
public class PageDialogsTest {
    private MainActivity main;
    private WebView web;
    private WebChromeClient chrome;

    @Before
    public void start() throws Exception {
        main = MainScreen.start();
        web = MainScreen.web(main);
        chrome = shadowOf(web).getWebChromeClient();
    }

    private AlertDialog shown() {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertFalse(shadowOf(d).isCancelable());
        return d;
    }

    @Test
    public void pageDialogs() {
        boolean[] confirmed = {false};
        assertTrue(chrome.onJsAlert(web, "https://x/", "Added to cart", new JsResult(r -> confirmed[0] = true)));
        AlertDialog dialog = shown();
        assertEquals("Added to cart", shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(confirmed[0]);

        JsResult confirm = new JsResult(r -> confirmed[0] = false);
        assertTrue(chrome.onJsConfirm(web, "https://x/", "Remove it?", confirm));
        dialog = shown();
        assertEquals("Remove it?", shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(confirm).wasCancelled());
        assertTrue(confirmed[0]);

        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        int children = decor.getChildCount();
        View video = new View(main);
        boolean[] hidden = {false};
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        assertEquals(children + 1, decor.getChildCount());
        assertTrue(video.isAttachedToWindow());
        ViewGroup.LayoutParams backdrop = ((View) video.getParent()).getLayoutParams();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, backdrop.width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, backdrop.height);
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, main.getRequestedOrientation());
        chrome.onHideCustomView();
        assertTrue(hidden[0]);
        assertEquals(children, decor.getChildCount());
        assertEquals(0, main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, main.getRequestedOrientation());

        Uri[][] picked = new Uri[1][];
        assertTrue(chrome.onShowFileChooser(web, uris -> picked[0] = uris, new ImageParams()));
        ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(117, chooser.requestCode);
        Intent get = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", get.getType());
        Uri photo = Uri.parse("content://media/external/images/media/12");
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(photo));
        assertArrayEquals(new Uri[] {photo}, picked[0]);
        assertNull(AppState.INSTANCE.getMFilePathCallbackLollipop());
    }

    /** One custom view at a time: a second is dismissed at once, a hide without one does nothing. */
    @Test
    public void singleCustomView() {
        chrome.onHideCustomView();
        View first = new View(main);
        boolean[] hidden = {false, false};
        chrome.onShowCustomView(first, () -> hidden[0] = true);
        chrome.onShowCustomView(new View(main), () -> hidden[1] = true);
        assertFalse(hidden[0]);
        assertTrue(hidden[1]);
        assertTrue(first.isAttachedToWindow());
        chrome.onHideCustomView();
        assertTrue(hidden[0]);
        assertFalse(first.isAttachedToWindow());
    }

    /** The page's <input type=file accept=image/*>, as the WebView describes it. */
    private static class ImageParams extends WebChromeClient.FileChooserParams {
        @Override public int getMode() { return MODE_OPEN; }
        @Override public String[] getAcceptTypes() { return new String[] {"image/*"}; }
        @Override public boolean isCaptureEnabled() { return false; }
        @Override public CharSequence getTitle() { return null; }
        @Override public String getFilenameHint() { return null; }
        @Override public Intent createIntent() { return null; }
    }
}
