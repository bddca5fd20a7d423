package app.launch;

import android.webkit.WebView;

/**
 * The overlay's web page view, which {@link PopupOverlay} holds.
 */
public final class OverlayManager2 {

    public static WebView getWebView() {
        return PopupOverlay.getWebView();
    }
}
