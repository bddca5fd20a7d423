package app.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.pririra.launcher.view.LauncherView;
import com.pririra.launcher.view.LauncherWebView;
import com.pririra.launcher.visualars.VARSTopLayout;
import com.pririra.util.PririraTextView;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The call-time overlay's own rules, up to where its hidden names stop it. */
@RunWith(RobolectricTestRunner.class)
public class CallOverlayTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void reset() {
        PopupOverlay.overlayView = null;
        PopupOverlay.overlayWindowManager = null;
        PopupOverlay.countDownTimer = null;
        PopupOverlay.controlsEnabled = false;
        PopupOverlay.alpha = 0.0f;
    }

    private static void idle(final long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void carouselTimerRollsThePagesAndWraps() {
        final PririraTextView view = new PririraTextView(context);
        view.setText("abc");
        // The hidden line delimiter is "", so each character is a line, and a two-line view holds one per page.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2 * view.getLineHeight(), View.MeasureSpec.EXACTLY));
        assertEquals(Arrays.asList("a", "b", "c"), PririraTextView.getLineTotal(view));
        view.setAutoPageScroll(true, 2);
        final int[] pages = new int[4];
        for (int i = 0; i < pages.length; i++) {
            view.onDraw(new Canvas());
            idle(1999);
            assertEquals(i % 3, PririraTextView.getPage(view));
            idle(1);
            pages[i] = PririraTextView.getPage(view);
        }
        assertEquals("[1, 2, 0, 1]", Arrays.toString(pages));
        // Measured taller, the text fits one page, and the view turns back to it.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4 * view.getLineHeight(), View.MeasureSpec.EXACTLY));
        view.onDraw(new Canvas());
        assertEquals(0, PririraTextView.getPage(view));
    }

    @Test
    public void messageHandlerTogglesControlsAndClampsTheOpacity() {
        final MessageHandler handler = (MessageHandler) PopupOverlay.getHandler();
        PopupOverlay.controlsShown = true;
        Message.obtain(handler, VARSTopLayout.MSG_PREV).sendToTarget();
        idle(0);
        assertFalse(PopupOverlay.isControlsShown());
        Message.obtain(handler, VARSTopLayout.MSG_PREV).sendToTarget();
        idle(0);
        assertTrue(PopupOverlay.isControlsShown());

        // Without an overlay the seek bar changes nothing.
        handler.handleMessage(Message.obtain(handler, VARSTopLayout.MSG_SEEK, 0.5f));
        assertEquals(0.0f, PopupOverlay.alpha, 0.0f);
        // With one, the opacity is at least 0.1; the window service's name is hidden, so it stops there.
        PopupOverlay.context = context;
        PopupOverlay.overlayView = new LinearLayout(context);
        assertThrows(NullPointerException.class,
                () -> handler.handleMessage(Message.obtain(handler, VARSTopLayout.MSG_SEEK, 0.05f)));
        assertEquals(0.1f, PopupOverlay.alpha, 0.0f);
    }

    @Test
    public void pageTimerDismissesTheOverlayAndANewCallCancelsIt() {
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        PopupOverlay.overlayWindowManager = windowManager;
        PopupOverlay.overlayView = new LinearLayout(context);
        windowManager.addView(PopupOverlay.overlayView, new WindowManager.LayoutParams());

        PopupOverlay.showPageWithTimeout("https://page.example/", 2);
        PopupOverlay.showPageWithTimeout("https://page.example/", 0);
        idle(3000);
        assertNotNull(PopupOverlay.overlayView);

        PopupOverlay.showPageWithTimeout("https://page.example/", 2);
        idle(1999);
        assertNotNull(PopupOverlay.overlayView);
        idle(1);
        assertNull(PopupOverlay.overlayView);
    }

    @Test
    public void joinLinesJoinsTheValuesWithTheHiddenSeparator() {
        assertEquals("abc", PopupOverlay.joinLines(
                new ConfigItem[] {new ConfigItem("a"), new ConfigItem("b"), new ConfigItem("c")}));
        assertNull(PopupOverlay.joinLines(new ConfigItem[0]));
    }

    @Test
    public void webActivityHandsOnAFailedPageOnceAndNoFailedImage() {
        final LauncherWebView activity = Robolectric.buildActivity(LauncherWebView.class).setup().get();
        final WebResourceError error = new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            @Override
            public CharSequence getDescription() {
                return "host lookup";
            }
        };
        final LauncherWebViewClient client = new LauncherWebViewClient(activity);
        client.onReceivedError(activity.webView, request(false), error);
        assertNull(shadowOf(activity).getNextStartedActivity());
        client.onReceivedError(activity.webView, request(true), error);
        assertEquals(Uri.parse("https://page.example/"), shadowOf(activity).getNextStartedActivity().getData());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static WebResourceRequest request(final boolean mainFrame) {
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> method.getName().equals(
                        "isForMainFrame") ? mainFrame : Uri.parse(mainFrame ? "https://page.example/" : "https://page.example/a.png"));
    }

    @Test
    public void launcherViewFinishesAtOnce() {
        assertTrue(Robolectric.buildActivity(LauncherView.class).setup().get().isFinishing());
    }
}
