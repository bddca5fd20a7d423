package app.launch;

import android.webkit.WebView;

import app.log.LookupTable;

public final class WebViewLoadTask implements Runnable {

    @Override
    public void run() {
        WebView webView = PopupOverlay.getWebView();
        if (webView != null) {
            webView.loadUrl(LookupTable.lookup(""));
        }
    }
}
