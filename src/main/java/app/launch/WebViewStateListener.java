package app.launch;

import app.log.Logger;
import com.pririra.launcher.view.LauncherWebView;

public class WebViewStateListener implements BooleanCallback {
    public final LauncherWebView view;

    public WebViewStateListener(LauncherWebView webView) {
        this.view = webView;
    }

    @Override
    public void onResult(boolean success) {
        Logger.debug(TextStyle.xorChars(""), new StringBuilder().insert(0, CryptoUtil.xorDecode("")).append(success).toString());
        if (LauncherWebView.getStateHandler(view) == null) return;

        if (success) {
            LauncherWebView.getStateHandler(view).setState(true);
        } else {
            LauncherWebView.getStateHandler(view).setState(false);
        }
    }
}
