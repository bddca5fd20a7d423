package au.com.alnotra.asn_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import app.launch.PopupOverlay;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The back key on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class BackKeyTest {
    private MainActivity main;
    private WebView web;

    @Before
    public void start() throws Exception {
        main = MainScreen.start();
        web = MainScreen.web(main);
    }

    @After
    public void noOverlay() {
        PopupOverlay.overlayView = null;
    }

    private boolean back() {
        return main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backKey() {
        PopupOverlay.overlayView = new LinearLayout(main);
        String home = shadowOf(web).getLastLoadedUrl();
        shadowOf(web).pushEntryToHistory(home);
        shadowOf(web).pushEntryToHistory(home.replace("/index", "/goods/7"));

        assertTrue(back());
        assertEquals(View.GONE, PopupOverlay.overlayView.getVisibility());
        assertEquals(0, shadowOf(web).getGoBackInvocations());
        assertTrue(back());
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertEquals(home, web.getUrl());
        assertEquals(0, ShadowToast.shownToastCount());

        assertTrue(back());
        assertEquals(main.getString(R.string.finish_message), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        assertTrue(back());
        assertTrue(main.isFinishing());
    }

    /** An error page is left even without history; the armed exit lapses after 1.8 s. */
    @Test
    public void backBranches() {
        web.loadUrl(web.getUrl().replace("/index", "/404.html"));
        assertTrue(back());
        assertEquals(0, ShadowToast.shownToastCount());

        web.loadUrl("about:blank");
        assertTrue(back());
        assertEquals(1, ShadowToast.shownToastCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1800));
        assertTrue(back());
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());
    }
}
