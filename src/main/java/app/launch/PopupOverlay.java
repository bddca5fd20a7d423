package app.launch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.log.Logger;
import app.log.ResourceHelper;
import app.text.Strings;
import com.pririra.launcher.jsg.ImagePath;
import com.pririra.launcher.visualars.VARSBottomLayout;
import com.pririra.launcher.visualars.VARSHelpLayout;
import com.pririra.launcher.visualars.VARSTopLayout;
import com.pririra.launcher.visualars.VDPLayout;
import com.pririra.util.PririraTextView;

@SuppressLint("NewApi")
public class PopupOverlay {
    public static VARSTopLayout topLayout;
    public static String bottomText;
    public static VARSHelpLayout helpLayout;
    public static VARSBottomLayout bottomLayout;
    public static boolean controlsShown;
    public static boolean paused;
    public static final float LINE_SPACING = 1.1f;
    public static VDPLayout vdpLayout;
    public static TelephonyManager telephonyManager;
    public static Context context;
    public static final float TITLE_TEXT_SIZE = 25.0f;
    public static boolean controlsEnabled;
    public static boolean active;
    public static final String LABEL = ImagePath.decode("");
    public static boolean suppressed = false;
    public static ViewGroup overlayView = null;
    public static WindowManager topWindowManager = null;
    public static WindowManager bottomWindowManager = null;
    public static WindowManager overlayWindowManager = null;
    public static WindowManager.LayoutParams topLayoutParams = null;
    public static LinearLayout overlayLayout = null;
    public static PririraTextView messageView = null;
    public static TextView titleView = null;
    public static Intent intent = null;
    public static ViewGroup webContainer = null;
    public static WindowManager webWindowManager = null;
    public static LinearLayout webLayout = null;
    public static WebView webView = null;
    public static WebView mainWebView = null;
    public static CountDownTimer countDownTimer = null;
    public static boolean messageShown = false;
    public static WebErrorClient webClient = new WebErrorClient();
    public static MessageHandler handler = new MessageHandler();
    public static String backgroundColor = ConfigItem.decode("");
    public static float alpha = 0.0f;

    public PopupOverlay(final Context context, final Intent intent) {
        PopupOverlay.context = context;
        PopupOverlay.intent = intent;
        final AppSource appSource = new AppSource(PopupOverlay.intent);
        final LaunchMode launchMode = appSource.getLaunchMode();
        ImagePath.decode("");
        if (launchMode == LaunchMode.SPECIAL) {
            appSource.handleSpecial();
        }
        controlsEnabled = true;
        active = false;
        PopupOverlay.paused = false;
        final int identifier = ResourceHelper.getIdentifier(context, ConfigItem.decode(""), ImagePath.decode(""));
        PopupOverlay.bottomText = context.getResources().getString(identifier);
        PopupOverlay.telephonyManager = (TelephonyManager) context.getSystemService(ConfigItem.decode(""));
    }

    public static Context getContext() {
        return PopupOverlay.context;
    }

    public static Intent getIntent() {
        return PopupOverlay.intent;
    }

    public static ViewGroup getOverlayView() {
        return PopupOverlay.overlayView;
    }

    public static ViewGroup setWebContainer(final ViewGroup webContainer) {
        return PopupOverlay.webContainer = webContainer;
    }

    public static ViewGroup getWebContainer() {
        return webContainer;
    }

    public static WebView getMainWebView() {
        return PopupOverlay.mainWebView;
    }

    public static WebView setMainWebView(final WebView mainWebView) {
        return PopupOverlay.mainWebView = mainWebView;
    }

    public static WebView getWebView() {
        return PopupOverlay.webView;
    }

    public static LinearLayout getOverlayLayout() {
        return PopupOverlay.overlayLayout;
    }

    public static LinearLayout setWebLayout(final LinearLayout webLayout) {
        return PopupOverlay.webLayout = webLayout;
    }

    public static WindowManager setWebWindow(final WindowManager webWindowManager) {
        return PopupOverlay.webWindowManager = webWindowManager;
    }

    public static WindowManager getWebWindow() {
        return PopupOverlay.webWindowManager;
    }

    public static boolean isSuppressed() {
        return suppressed;
    }

    public static boolean setSuppressed(final boolean suppressed) {
        return PopupOverlay.suppressed = suppressed;
    }

    public static CountDownTimer getCountDownTimer() {
        return PopupOverlay.countDownTimer;
    }

    public static boolean isControlsShown() {
        return controlsShown;
    }

    public static boolean setControlsShown(final boolean controlsShown) {
        return PopupOverlay.controlsShown = controlsShown;
    }

    public static void showMessage(final OverlayMessage message) {
        // Messages are only shown while a call is in progress.
        if (PopupOverlay.telephonyManager != null) {
            if (PopupOverlay.telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
                return;
            }
        }
        if (message == null) {
            return;
        }
        final JsonConfig config = message.getConfig();
        final TextStyle style = message.getStyle();
        if (config == null) {
            return;
        }
        if (style == null) {
            return;
        }
        final String text = joinLines(config.getItems());
        if (text == null) {
            return;
        }
        if (PopupOverlay.overlayView == null) {
            showMessageWindow(text, style);
        } else {
            if (!PopupOverlay.messageShown) {
                PopupOverlay.messageShown = true;
                updateMessage(text, style);
            }
            setMessage(text);
        }
    }

    public static String joinLines(final ConfigItem[] array) {
        if (array == null || array.length == 0) {
            return null;
        }
        String s = array[0].getValue();
        for (int i = 1; i < array.length; ++i) {
            final ConfigItem configItem = array[i];
            s = Strings.insertAt(0, s).append(ConfigItem.decode("")).append(configItem.getValue()).toString();
        }
        return s;
    }

    public static boolean setMessageShown(final boolean messageShown) {
        return PopupOverlay.messageShown = messageShown;
    }

    public static void showPage(final String url) {
        showLayout(url);
    }

    public static void showPageWithTimeout(final String url, final int seconds) {
        Logger.d(ImagePath.decode(""), new StringBuilder().insert(0, ConfigItem.decode("")).append(url).toString());
        Logger.d(ImagePath.decode(""), new StringBuilder().insert(0, ConfigItem.decode("")).append(seconds).toString());
        if (url != null && url.length() != 0) {
            final CountDownTimer timer = PopupOverlay.countDownTimer;
            if (timer != null) {
                timer.cancel();
                PopupOverlay.countDownTimer = null;
            }
            if (seconds <= 0) {
                if (PopupOverlay.overlayView == null) {
                    PopupOverlay.messageShown = false;
                    showLayout(url);
                }
                return;
            }
            final long millis = seconds * 1000;
            PopupOverlay.countDownTimer = new PageTimer(millis, millis).start();
            if (PopupOverlay.overlayView == null) {
                PopupOverlay.messageShown = false;
                showLayout(url);
            }
        }
    }

    public static void showErrorPage(String url) {
        final PrefStore prefStore = new PrefStore(PopupOverlay.context);
        prefStore.setPendingText(ImagePath.decode(""));
        prefStore.setUrl(url);
        new ActivityStarter(PopupOverlay.context, prefStore, PopupOverlay.intent).start();
    }

    public void setOverlayHidden(final boolean hidden) {
        if (PopupOverlay.topLayout == null) {
            return;
        }
        if (PopupOverlay.bottomLayout == null) {
            return;
        }
        if (PopupOverlay.overlayView == null) {
            return;
        }
        if (hidden) {
            try {
                PopupOverlay.topWindowManager.removeView(PopupOverlay.topLayout);
            }
            catch (Exception ex) {
                Logger.printStackTrace(ex);
            }
            PopupOverlay.bottomLayout.setLabelVisible(false);
            PopupOverlay.overlayView.setVisibility(View.GONE);
        }
        else {
            try {
                PopupOverlay.topWindowManager.addView(PopupOverlay.topLayout, PopupOverlay.topLayoutParams);
            }
            catch (Exception ex) {
                Logger.printStackTrace(ex);
            }
            PopupOverlay.topLayout.setControlsVisible(true);
            PopupOverlay.bottomLayout.setLabelVisible(true);
            PopupOverlay.overlayView.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint({ "NewApi" })
    public static void showLayout(final String url) {
        PopupOverlay.overlayLayout = new LinearLayout(PopupOverlay.context);
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (PopupOverlay.controlsEnabled) {
            PopupOverlay.overlayLayout.setPadding(0, getStatusBarHeight() + 100, 0, 20);
        }
        else {
            PopupOverlay.overlayLayout.setPadding(0, 20, 0, 20);
        }
        PopupOverlay.overlayLayout.setLayoutParams(layoutParams);
        PopupOverlay.overlayLayout.setOrientation(LinearLayout.VERTICAL);
        PopupOverlay.overlayLayout.setBackgroundColor(Color.parseColor(PopupOverlay.backgroundColor));
        if (url != null) {
            if (PopupOverlay.mainWebView == null) {
                PopupOverlay.mainWebView = new WebView(PopupOverlay.context);
            }
            PopupOverlay.mainWebView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            PopupOverlay.mainWebView.setVerticalScrollbarOverlay(true);
            PopupOverlay.mainWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            PopupOverlay.mainWebView.loadUrl(url);
            PopupOverlay.overlayLayout.addView(PopupOverlay.mainWebView);
        }
        final LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.setMargins(2, 2, 2, 2);
        (PopupOverlay.titleView = new TextView(PopupOverlay.context)).setLayoutParams(titleParams);
        PopupOverlay.titleView.setGravity(Gravity.CENTER);
        PopupOverlay.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TITLE_TEXT_SIZE);
        PopupOverlay.titleView.setSingleLine();
        PopupOverlay.titleView.setMarqueeRepeatLimit(-1);
        PopupOverlay.titleView.setPadding(20, 0, 20, 0);
        PopupOverlay.titleView.setVisibility(View.GONE);
        PopupOverlay.overlayLayout.addView(PopupOverlay.titleView);
        final LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        messageParams.setMargins(2, 2, 2, 2);
        PopupOverlay.messageView = new PririraTextView(PopupOverlay.context);
        PopupOverlay.messageView.setLayoutParams(messageParams);
        PopupOverlay.messageView.setLineSpacing(LINE_SPACING, LINE_SPACING);
        PopupOverlay.messageView.setPadding(20, 0, 20, 0);
        PopupOverlay.messageView.setVisibility(View.GONE);
        PopupOverlay.overlayLayout.addView(PopupOverlay.messageView);
        final WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        windowParams.flags = 7086488;
        // The overlay window type depends on the API level and the overlay permission.
        windowParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(PopupOverlay.context)) {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                    windowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
                }
                else {
                    windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                }
            }
        }
        else if (PermissionUtil.hasRequestedPermission(PopupOverlay.context, ImagePath.decode(""))) {
            windowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }
        windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        windowParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        windowParams.gravity = Gravity.TOP | Gravity.LEFT;
        windowParams.alpha = 0.0f;
        PopupOverlay.alpha = windowParams.alpha;
        windowParams.x = 0;
        windowParams.y = 0;
        PopupOverlay.overlayView = PopupOverlay.overlayLayout;
        PopupOverlay.overlayWindowManager = (WindowManager) PopupOverlay.context.getSystemService(ConfigItem.decode(""));
        try {
            PopupOverlay.overlayWindowManager.addView(PopupOverlay.overlayView, windowParams);
        }
        catch (WindowManager.BadTokenException ex) {
            Logger.printStackTrace(ex);
            showErrorPage(ImagePath.decode(""));
            return;
        }
        catch (WindowManager.InvalidDisplayException ex) {
            Logger.printStackTrace(ex);
            showErrorPage(ConfigItem.decode(""));
            return;
        }
        catch (Exception ex) {
            Logger.printStackTrace(ex);
            return;
        }
        if (PopupOverlay.controlsEnabled) {
            PopupOverlay.controlsShown = true;
            PopupOverlay.topLayout = new VARSTopLayout(PopupOverlay.context);
            PopupOverlay.topLayout.setHandler(PopupOverlay.handler);
            PopupOverlay.topLayout.setVisibility(View.INVISIBLE);
            PopupOverlay.topLayoutParams = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_TOAST, 7086504, PixelFormat.TRANSLUCENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(PopupOverlay.context)) {
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                        PopupOverlay.topLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
                    }
                    else {
                        PopupOverlay.topLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                    }
                }
            }
            else if (PermissionUtil.hasRequestedPermission(PopupOverlay.context, ImagePath.decode(""))) {
                PopupOverlay.topLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            }
            PopupOverlay.topLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            PopupOverlay.topLayoutParams.x = 0;
            PopupOverlay.topLayoutParams.y = getStatusBarHeight();
            PopupOverlay.topWindowManager = (WindowManager) PopupOverlay.context.getSystemService(ConfigItem.decode(""));
            PopupOverlay.topWindowManager.addView(PopupOverlay.topLayout, PopupOverlay.topLayoutParams);
            PopupOverlay.bottomLayout = new VARSBottomLayout(PopupOverlay.context);
            PopupOverlay.bottomLayout.setVisibility(View.INVISIBLE);
            final WindowManager.LayoutParams bottomParams = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_TOAST, 6824088, PixelFormat.TRANSLUCENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(PopupOverlay.context)) {
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                        bottomParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
                    }
                    else {
                        bottomParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                    }
                }
            }
            else if (PermissionUtil.hasRequestedPermission(PopupOverlay.context, ImagePath.decode(""))) {
                bottomParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            }
            bottomParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            bottomParams.x = 0;
            bottomParams.y = 0;
            final WindowManager windowManager = (WindowManager) PopupOverlay.context.getSystemService(ConfigItem.decode(""));
            try {
                windowManager.addView(PopupOverlay.bottomLayout, bottomParams);
            }
            catch (WindowManager.BadTokenException ex) {
                Logger.printStackTrace(ex);
                showErrorPage(ImagePath.decode(""));
                return;
            }
            catch (WindowManager.InvalidDisplayException ex) {
                Logger.printStackTrace(ex);
                showErrorPage(ConfigItem.decode(""));
                return;
            }
            catch (Exception ex) {
                Logger.printStackTrace(ex);
                return;
            }
        }
        if (url != null) {
            if (PopupOverlay.webLayout == null) {
                PopupOverlay.webLayout = new LinearLayout(PopupOverlay.context);
            }
            final LinearLayout.LayoutParams webLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (PopupOverlay.controlsEnabled) {
                PopupOverlay.webLayout.setPadding(0, 100, 0, 0);
            }
            else {
                PopupOverlay.webLayout.setPadding(0, 20, 0, 0);
            }
            PopupOverlay.webLayout.setLayoutParams(webLayoutParams);
            PopupOverlay.webLayout.setOrientation(LinearLayout.VERTICAL);
            PopupOverlay.webLayout.setBackgroundColor(Color.parseColor(PopupOverlay.backgroundColor));
            if (PopupOverlay.webView == null) {
                PopupOverlay.webView = new WebView(PopupOverlay.context);
            }
            PopupOverlay.webView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            PopupOverlay.webView.setVerticalScrollbarOverlay(true);
            PopupOverlay.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            PopupOverlay.webView.setWebViewClient(PopupOverlay.webClient);
            PopupOverlay.webView.loadUrl(url);
            PopupOverlay.webLayout.addView(PopupOverlay.webView);
            final WindowManager.LayoutParams webWindowParams = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            webWindowParams.flags = 7086232;
            webWindowParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(PopupOverlay.context)) {
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                        webWindowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
                    }
                    else {
                        webWindowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                    }
                }
            }
            else if (PermissionUtil.hasRequestedPermission(PopupOverlay.context, ImagePath.decode(""))) {
                webWindowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            }
            webWindowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            webWindowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            webWindowParams.gravity = Gravity.TOP | Gravity.LEFT;
            webWindowParams.alpha = 0.9f;
            webWindowParams.x = 0;
            webWindowParams.y = 0;
            PopupOverlay.webContainer = PopupOverlay.webLayout;
            PopupOverlay.webWindowManager = (WindowManager) PopupOverlay.context.getSystemService(ConfigItem.decode(""));
            PopupOverlay.webWindowManager.addView(PopupOverlay.webContainer, webWindowParams);
        }
    }

    public static void setMessage(final String text) {
        PopupOverlay.messageView.setText(text);
        if (PopupOverlay.bottomLayout == null) {
            return;
        }
        PopupOverlay.bottomLayout.advanceText();
    }

    public static WebView setWebView(final WebView webView) {
        return PopupOverlay.webView = webView;
    }

    public static void setAlpha(final float alpha) {
        setLayoutAlpha(alpha);
    }

    public static void showHelp(final boolean visible) {
        setHelpVisible(visible);
    }

    public static VARSBottomLayout getBottomLayout() {
        return PopupOverlay.bottomLayout;
    }

    public static VARSTopLayout getTopLayout() {
        return PopupOverlay.topLayout;
    }

    public static Handler getHandler() {
        return PopupOverlay.handler;
    }

    public static void dismiss() {
        try {
            if (PopupOverlay.overlayView == null) {
                return;
            }
            if (PopupOverlay.overlayWindowManager == null) {
                return;
            }
            if (PopupOverlay.webContainer != null) {
                PopupOverlay.webView.setVisibility(View.GONE);
                PopupOverlay.webWindowManager.removeView(PopupOverlay.webContainer);
                PopupOverlay.webLayout = null;
                PopupOverlay.webContainer = null;
                PopupOverlay.webView = null;
                PopupOverlay.webWindowManager = null;
            }
            if (PopupOverlay.mainWebView != null) {
                PopupOverlay.mainWebView.setVisibility(View.GONE);
                PopupOverlay.overlayLayout.removeView(PopupOverlay.mainWebView);
                PopupOverlay.mainWebView = null;
            }
            if (PopupOverlay.controlsEnabled) {
                PopupOverlay.overlayWindowManager.removeView(PopupOverlay.topLayout);
                PopupOverlay.topLayout.release();
                PopupOverlay.topLayout = null;
                PopupOverlay.overlayWindowManager.removeView(PopupOverlay.bottomLayout);
                PopupOverlay.bottomLayout.clearViews();
                PopupOverlay.bottomLayout = null;
            }
            setHelpVisible(false);
            PopupOverlay.overlayWindowManager.removeView(PopupOverlay.overlayView);
            PopupOverlay.overlayView = null;
            PopupOverlay.overlayWindowManager = null;
            PopupOverlay.titleView = null;
            PopupOverlay.messageView = null;
        }
        catch (Exception ex) {
            // Failures while tearing down the overlay are ignored.
        }
    }

    public static int getStatusBarHeight() {
        if ((PopupOverlay.context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) != Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            final int identifier = PopupOverlay.context.getResources().getIdentifier(ConfigItem.decode(""), ImagePath.decode(""), ConfigItem.decode(""));
            if (identifier > 0) {
                return PopupOverlay.context.getResources().getDimensionPixelSize(identifier);
            }
        }
        return 0;
    }

    public static void updateMessage(final String message, final TextStyle style) {
        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.flags = 7086488;
        layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(PopupOverlay.context)) {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
                }
                else {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                }
            }
        }
        else if (PermissionUtil.hasRequestedPermission(PopupOverlay.context, ImagePath.decode(""))) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        if (PopupOverlay.alpha > 0.0f) {
            layoutParams.alpha = PopupOverlay.alpha;
        }
        else {
            layoutParams.alpha = style.getOpacity();
        }
        layoutParams.x = 0;
        layoutParams.y = 0;
        PopupOverlay.overlayWindowManager = (WindowManager) PopupOverlay.context.getSystemService(ConfigItem.decode(""));
        PopupOverlay.overlayWindowManager.updateViewLayout(PopupOverlay.overlayView, layoutParams);
        final String title = style.getText();
        if (PopupOverlay.titleView != null) {
            PopupOverlay.titleView.setVisibility(View.VISIBLE);
            PopupOverlay.titleView.setText(title);
            PopupOverlay.titleView.setTypeface(style.getTypeface());
            PopupOverlay.titleView.setTextColor(style.getColor());
            PopupOverlay.titleView.setPadding(20, 0, 20, 0);
        }
        if (PopupOverlay.messageView != null) {
            PopupOverlay.messageView.setVisibility(View.VISIBLE);
            PopupOverlay.messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, style.getTextSize());
            PopupOverlay.messageView.setTypeface(style.getTypeface());
            PopupOverlay.messageView.setTextColor(style.getColor());
            PopupOverlay.messageView.setAutoPageScroll(true, style.getPageSeconds());
            PopupOverlay.messageView.setPadding(20, 0, 20, 0);
        }
        if (PopupOverlay.controlsEnabled) {
            if (PopupOverlay.topLayout != null) {
                PopupOverlay.topLayout.setVisibility(View.VISIBLE);
                if (PopupOverlay.alpha > 0.0f) {
                    PopupOverlay.topLayout.setProgress(PopupOverlay.alpha);
                }
                else {
                    PopupOverlay.topLayout.setProgress(style.getOpacity());
                }
            }
            if (PopupOverlay.bottomLayout != null) {
                PopupOverlay.bottomLayout.setVisibility(View.VISIBLE);
                PopupOverlay.bottomLayout.advanceText();
            }
        }
    }

    @SuppressLint({ "NewApi" })
    public static void showMessageWindow(final String message, final TextStyle textStyle) {
        PopupOverlay.overlayLayout = new LinearLayout(PopupOverlay.context);
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (PopupOverlay.controlsEnabled) {
            PopupOverlay.overlayLayout.setPadding(0, getStatusBarHeight() + 100, 0, 20);
        }
        else {
            PopupOverlay.overlayLayout.setPadding(0, 20, 0, 20);
        }
        PopupOverlay.overlayLayout.setLayoutParams(layoutParams);
        PopupOverlay.overlayLayout.setOrientation(LinearLayout.VERTICAL);
        PopupOverlay.overlayLayout.setBackgroundColor(Color.parseColor(PopupOverlay.backgroundColor));
        final String title = textStyle.getText();
        if (title != null && title.length() > 0) {
            final LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            titleParams.setMargins(2, 2, 2, 2);
            (PopupOverlay.titleView = new TextView(PopupOverlay.context)).setLayoutParams(titleParams);
            PopupOverlay.titleView.setText(title);
            PopupOverlay.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TITLE_TEXT_SIZE);
            PopupOverlay.titleView.setTextColor(textStyle.getColor());
            PopupOverlay.titleView.setGravity(Gravity.CENTER);
            PopupOverlay.titleView.setSingleLine();
            PopupOverlay.titleView.setMarqueeRepeatLimit(-1);
            PopupOverlay.titleView.setTypeface(textStyle.getTypeface());
            PopupOverlay.titleView.setPadding(20, 0, 20, 0);
            PopupOverlay.overlayLayout.addView(PopupOverlay.titleView);
        }
        final LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        messageParams.setMargins(2, 2, 2, 2);
        PopupOverlay.messageView = new PririraTextView(PopupOverlay.context);
        PopupOverlay.messageView.setLayoutParams(messageParams);
        PopupOverlay.messageView.setText(message);
        PopupOverlay.messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textStyle.getTextSize());
        PopupOverlay.messageView.setTypeface(textStyle.getTypeface());
        PopupOverlay.messageView.setTextColor(textStyle.getColor());
        PopupOverlay.messageView.setLineSpacing(LINE_SPACING, LINE_SPACING);
        PopupOverlay.messageView.setAutoPageScroll(true, textStyle.getPageSeconds());
        PopupOverlay.messageView.setPadding(20, 0, 20, 0);
        PopupOverlay.overlayLayout.addView(PopupOverlay.messageView);
        final WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        windowParams.alpha = textStyle.getOpacity();
        PopupOverlay.alpha = windowParams.alpha;
        windowParams.flags = 7086488;
        windowParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(PopupOverlay.context)) {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                    windowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
                }
                else {
                    windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                }
            }
        }
        else if (PermissionUtil.hasRequestedPermission(PopupOverlay.context, ImagePath.decode(""))) {
            windowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }
        windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        windowParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        windowParams.x = 0;
        windowParams.y = 0;
        PopupOverlay.overlayView = PopupOverlay.overlayLayout;
        PopupOverlay.overlayWindowManager = (WindowManager) PopupOverlay.context.getSystemService(ConfigItem.decode(""));
        try {
            PopupOverlay.overlayWindowManager.addView(PopupOverlay.overlayView, windowParams);
        }
        catch (WindowManager.BadTokenException ex) {
            Logger.printStackTrace(ex);
            showErrorPage(ImagePath.decode(""));
            return;
        }
        catch (WindowManager.InvalidDisplayException ex) {
            Logger.printStackTrace(ex);
            showErrorPage(ConfigItem.decode(""));
            return;
        }
        catch (Exception ex) {
            Logger.printStackTrace(ex);
            return;
        }
        if (PopupOverlay.controlsEnabled) {
            PopupOverlay.controlsShown = true;
            PopupOverlay.topLayout = new VARSTopLayout(PopupOverlay.context);
            PopupOverlay.topLayout.setHandler(PopupOverlay.handler);
            PopupOverlay.topLayoutParams = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_TOAST, 7086504, PixelFormat.TRANSLUCENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(PopupOverlay.context)) {
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                        PopupOverlay.topLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
                    }
                    else {
                        PopupOverlay.topLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                    }
                }
            }
            else if (PermissionUtil.hasRequestedPermission(PopupOverlay.context, ImagePath.decode(""))) {
                PopupOverlay.topLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            }
            PopupOverlay.topLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            PopupOverlay.topLayoutParams.x = 0;
            PopupOverlay.topLayoutParams.y = getStatusBarHeight();
            PopupOverlay.topWindowManager = (WindowManager) PopupOverlay.context.getSystemService(ConfigItem.decode(""));
            try {
                PopupOverlay.topWindowManager.addView(PopupOverlay.topLayout, PopupOverlay.topLayoutParams);
            }
            catch (WindowManager.BadTokenException ex) {
                Logger.printStackTrace(ex);
                showErrorPage(ImagePath.decode(""));
                return;
            }
            catch (WindowManager.InvalidDisplayException ex) {
                Logger.printStackTrace(ex);
                showErrorPage(ConfigItem.decode(""));
                return;
            }
            catch (Exception ex) {
                Logger.printStackTrace(ex);
                return;
            }
            PopupOverlay.topLayout.setProgress(textStyle.getOpacity());
            PopupOverlay.bottomLayout = new VARSBottomLayout(PopupOverlay.context);
            final WindowManager.LayoutParams bottomParams = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_TOAST, 6824088, PixelFormat.TRANSLUCENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(PopupOverlay.context)) {
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                        bottomParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
                    }
                    else {
                        bottomParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                    }
                }
            }
            else if (PermissionUtil.hasRequestedPermission(PopupOverlay.context, ImagePath.decode(""))) {
                bottomParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            }
            bottomParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            bottomParams.x = 0;
            bottomParams.y = 0;
            PopupOverlay.bottomWindowManager = (WindowManager) PopupOverlay.context.getSystemService(ConfigItem.decode(""));
            try {
                PopupOverlay.bottomWindowManager.addView(PopupOverlay.bottomLayout, bottomParams);
            }
            catch (WindowManager.BadTokenException ex) {
                Logger.printStackTrace(ex);
                showErrorPage(ImagePath.decode(""));
            }
            catch (WindowManager.InvalidDisplayException ex) {
                Logger.printStackTrace(ex);
                showErrorPage(ConfigItem.decode(""));
            }
            catch (Exception ex) {
                Logger.printStackTrace(ex);
            }
        }
    }

    public static void setLayoutAlpha(float alpha) {
        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.flags = 7086488;
        if (PopupOverlay.overlayView == null) {
            return;
        }
        if (alpha < 0.1) {
            alpha = 0.1f;
        }
        PopupOverlay.alpha = alpha;
        layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(PopupOverlay.context)) {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
                }
                else {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                }
            }
        }
        else if (PermissionUtil.hasRequestedPermission(PopupOverlay.context, ConfigItem.decode(""))) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.alpha = alpha;
        layoutParams.x = 0;
        layoutParams.y = 0;
        PopupOverlay.overlayWindowManager = (WindowManager) PopupOverlay.context.getSystemService(ImagePath.decode(""));
        PopupOverlay.overlayWindowManager.updateViewLayout(PopupOverlay.overlayView, layoutParams);
    }

    @SuppressLint({ "NewApi" })
    public static void setHelpVisible(final boolean visible) {
        if (PopupOverlay.controlsEnabled) {
            if (!visible) {
                if (PopupOverlay.helpLayout == null) {
                    return;
                }
                if (PopupOverlay.overlayWindowManager == null) {
                    return;
                }
                PopupOverlay.helpLayout.setImageVisible(visible);
                PopupOverlay.overlayWindowManager.removeView(PopupOverlay.helpLayout);
                PopupOverlay.helpLayout.release();
                PopupOverlay.helpLayout = null;
                if (PopupOverlay.bottomLayout != null) {
                    PopupOverlay.bottomLayout.resetText();
                }
            }
            else {
                if (PopupOverlay.helpLayout == null) {
                    PopupOverlay.helpLayout = new VARSHelpLayout(PopupOverlay.context);
                    PopupOverlay.helpLayout.setHandler(PopupOverlay.handler);
                }
                final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_TOAST, 7086504, PixelFormat.TRANSLUCENT);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.canDrawOverlays(PopupOverlay.context)) {
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
                        }
                        else {
                            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                        }
                    }
                }
                else if (PermissionUtil.hasRequestedPermission(PopupOverlay.context, ImagePath.decode(""))) {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
                }
                layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                layoutParams.x = 0;
                layoutParams.y = getStatusBarHeight();
                PopupOverlay.topWindowManager = (WindowManager) PopupOverlay.context.getSystemService(ConfigItem.decode(""));
                try {
                    PopupOverlay.topWindowManager.addView(PopupOverlay.helpLayout, layoutParams);
                    if (PopupOverlay.bottomLayout != null) {
                        if (StringUtil.isEmpty(PopupOverlay.bottomText)) {
                            PopupOverlay.bottomLayout.setText("");
                        }
                        else {
                            PopupOverlay.bottomLayout.setText(PopupOverlay.bottomText);
                        }
                    }
                }
                catch (WindowManager.BadTokenException ex) {
                    Logger.printStackTrace(ex);
                    showErrorPage(ImagePath.decode(""));
                }
                catch (WindowManager.InvalidDisplayException ex) {
                    Logger.printStackTrace(ex);
                    showErrorPage(ConfigItem.decode(""));
                }
                catch (Exception ex) {
                    Logger.printStackTrace(ex);
                }
            }
        }
    }
}
