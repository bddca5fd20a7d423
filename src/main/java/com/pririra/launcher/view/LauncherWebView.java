package com.pririra.launcher.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import app.launch.ActivityStarter;
import app.launch.BooleanCallback;
import app.launch.LauncherWebViewClient;
import app.launch.PrefStore;
import app.launch.StringUtils;
import app.launch.WebViewStateListener;

/**
 * The SDK's web activity: loads the URL that {@link ActivityStarter} stored, with
 * {@link LauncherWebViewClient}; the message stored with it is shown when the first page is loaded.
 * When it ends, {@link WebViewStateListener} hands back whether the page came up as its result.
 */
public class LauncherWebView extends Activity {
    public WebView webView = null;
    public boolean initialLoad = true;
    public boolean backgroundLaunch = false;
    public String message = null;
    public Intent launchIntent = null;
    public final StateHandler stateHandler = new StateHandler();
    public final BooleanCallback stateCallback = new WebViewStateListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launchIntent = getIntent().getParcelableExtra(ActivityStarter.KEY_LAUNCH_INTENT);
        // Started in a task of its own: from a service, not from an activity
        backgroundLaunch = (getIntent().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0;
        final PrefStore prefStore = new PrefStore(this);
        message = prefStore.getPendingText();
        webView = new WebView(this);
        webView.setWebViewClient(new LauncherWebViewClient(this));
        setContentView(webView);
        final String url = prefStore.getUrl();
        if (!StringUtils.isBlank(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void finish() {
        // The page came up once its first load finished
        stateCallback.onResult(!initialLoad);
        super.finish();
    }

    public static boolean isInitialLoad(final LauncherWebView view) {
        return view.initialLoad;
    }

    public static void setInitialLoad(final LauncherWebView view, final boolean initialLoad) {
        view.initialLoad = initialLoad;
    }

    public static boolean isBackgroundLaunch(final LauncherWebView view) {
        return view.backgroundLaunch;
    }

    public static String getMessage(final LauncherWebView view) {
        return view.message;
    }

    public static Intent getLaunchIntent(final LauncherWebView view) {
        return view.launchIntent;
    }

    public static StateHandler getStateHandler(final LauncherWebView view) {
        return view.stateHandler;
    }

    /** Sets the activity's result from the page's state. */
    public class StateHandler {
        public void setState(final boolean success) {
            setResult(success ? RESULT_OK : RESULT_CANCELED);
        }
    }
}
