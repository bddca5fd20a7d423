package app.launch;

import android.webkit.WebView;

import com.pririra.launcher.LauncherLinker;

public final class UrlLoadTask implements Runnable {

    public final boolean loadHelp;

    public UrlLoadTask(boolean help) {
        loadHelp = help;
    }

    @Override
    public void run() {
        WebView webView = PopupOverlay.getWebView();
        if (loadHelp) {
            webView.loadUrl(OverlayWindow.decodeString(""));
        } else {
            webView.loadUrl(LauncherLinker.decodeString(""));
        }
    }
}
