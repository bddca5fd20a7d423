/*
 * A panel that hosts a WebView between an inflated header and a clickable footer bar, sized from
 * the display metrics. The constructor configures the WebView, choosing the layer type from the
 * intent's content type and exposing a JSCallFun object to page scripts. It also sizes the web
 * container to heightPercent of the available panel height. loadUrl resizes the container from the
 * page info's height percent and loads the URL with POST. Footer clicks become MSG_CLICK messages
 * on the Handler, and release destroys the WebView and drops all references.
 */
package com.pririra.launcher.visualars;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.pririra.launcher.jsg.JSCallFun;

import app.text.Strings;
import app.log.Logger;
import app.log.ResourceHelper;

import app.launch.VdpWebViewClient;
import app.launch.Category;
import app.launch.ResponseParser;
import app.launch.ConfigHolder;
import app.launch.IntentUrlReader;
import app.launch.CryptoUtil;
import app.launch.StringUtils;

/**
 * Acts as its own listener for footer clicks and WebView touches.
 */
@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
public class VDPLayout extends LinearLayout implements View.OnClickListener, View.OnTouchListener {


    public static final int MSG_CLICK = 60000;	///< 레이아웃 click message
    public static final int MSG_OTHER = 70000;

    // Default container height as a percent of panelHeight, used when page info gives no usable
    // value.
    public final int heightPercent = 50;
    public final int maxPercent = 100;
    // Footer height in dp; converted to pixels with the display density and subtracted from
    // panelHeight.
    public int bottomMarginDp = 28;
    public Context context;
    public WebChromeClient chromeClient = null;
    public Handler handler;
    // Height in pixels left for the panel: display height minus footer pixels minus status bar
    // height; loadUrl recomputes it.
    public int panelHeight;
    public Intent intent;

    public LinearLayout header;
    public LinearLayout webContainer;
    public WebView webView;
    public LinearLayout footer;

    // Cleared by loadUrl before each load; other classes read and set it through isPending and
    // setPending.
    public boolean pending = false;

    /**
     *
     *  생성자. VDPLayout을 출력하기 위해 메소드를 시작한다.
     *
     * @param c  context.
     * @param cc web chrome client.
     * @param it intent.
     * @param hl handler.
     * */
    public VDPLayout(Context c, WebChromeClient cc, Intent it, Handler hl) {

        super(c);

        // A null context returns right after super, leaving every view field null.
        if (c == null)
            return;

        context = c;
        intent = it;
        chromeClient = cc;

        //디바이스 높이 구하기
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context
                .getSystemService(ResponseParser.reverseXor(""));
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int HEIGHT = displayMetrics.heightPixels;
        int WIDTH = displayMetrics.widthPixels;
        float scale = context.getResources().getDisplayMetrics().density;
        // For example, density 3.0 turns 28 dp into 84 px.
        int bottomMarginPixel = (int) (bottomMarginDp * scale);
        panelHeight = HEIGHT - bottomMarginPixel - this.getStatusBarHeight();
        // The float cast avoids integer division, which would make 50/100 zero. With height 1920,
        // an 84 px footer and a 72 px status bar, panelHeight is 1764 and the container gets 882
        // px.
        int vdpWebViewHeight = (int) ((float) panelHeight * ((float) heightPercent / maxPercent));

        header = (LinearLayout) LayoutInflater.from(context).inflate(ResourceHelper.getIdentifier(context, CryptoUtil.xorDecode(""), ResponseParser.reverseXor("")), this, false);
        super.addView(header);

        webContainer = (LinearLayout) findViewById(ResourceHelper.getIdentifier(context, CryptoUtil.xorDecode(""), ResponseParser.reverseXor("")));
        LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(WIDTH, vdpWebViewHeight);
        webContainer.setLayoutParams(pp);

        //webView 셋팅 작업
        webView = (WebView) findViewById(ResourceHelper.getIdentifier(context, CryptoUtil.xorDecode(""), ResponseParser.reverseXor("")));
        webView.setWebViewClient(new VdpWebViewClient(this));
        if (chromeClient != null) {
            webView.setWebChromeClient(chromeClient);
        }
        webView.setVerticalScrollbarOverlay(true);

        webView.getSettings().setJavaScriptEnabled(true);                            //자바 스크립트 & 플래쉬 설정 변경
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);

        webView.getSettings().setDomStorageEnabled(true);
        // Methods of this JSCallFun instance become callable from page JavaScript under the given
        // name.
        webView.addJavascriptInterface(new JSCallFun(context), CryptoUtil.xorDecode(""));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        // A text zoom of 100 keeps page text at its CSS size whatever the system font scale.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
            webView.getSettings().setTextZoom(100);

        IntentUrlReader ua = new IntentUrlReader(intent);
        Category category = ua.getCategory();

        String mTmpStr = ResponseParser.reverseXor("");
        // Only the CONTENT category reads the content type; for others mTmpStr keeps its default
        // value.
        if (category == Category.CONTENT) {
            mTmpStr = ua.getContentType();
        }
        Logger.debug(CryptoUtil.xorDecode(""), ResponseParser.reverseXor("") + mTmpStr);

        // 콘텐츠 종류에 따라 HW / SW 레이어 선택
        if (CryptoUtil.xorDecode("").equals(mTmpStr)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        String uaUrl = webView.getSettings().getUserAgentString();
        // The new user agent is the WebView's default string followed by two appended strings.
        webView.getSettings().setUserAgentString(Strings.insertAt(0, uaUrl).append(ResponseParser.reverseXor("")).append(CryptoUtil.xorDecode("")).toString());

        webView.requestFocus(View.FOCUS_DOWN);
        webView.setOnTouchListener(this);

        //하단바 높이
        footer = (LinearLayout) findViewById(ResourceHelper.getIdentifier(context, ResponseParser.reverseXor(""), CryptoUtil.xorDecode("")));
        LayoutParams lp = new LinearLayout.LayoutParams(WIDTH, bottomMarginPixel);
        footer.setLayoutParams(lp);
        footer.setPadding(0, 0, 0, 0);

        footer.setClickable(true);
        footer.setOnClickListener(this);

        // A null handler leaves the field null, so messages are dropped until setHandler is
        // called.
        if (hl != null)
            this.handler = hl;
    } //public VDPLayout(Context c, WebChromeClient cc, Intent it, Handler hl) {

    /**
     *
     *  VDPLayout 상단바 높이를 가져오는 함수.
     *
     *@return int : 상단바 높이.
     * */
    private int getStatusBarHeight() {

        int result = 0;
        // Extra-large screens report 0; on other sizes the height comes from a dimension resource.
        if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                != Configuration.SCREENLAYOUT_SIZE_XLARGE) {

            int resId = context.getResources().getIdentifier(ResponseParser.reverseXor(""), CryptoUtil.xorDecode(""), ResponseParser.reverseXor(""));
            // getIdentifier returns 0 when the resource is missing, so the result stays 0.
            if (resId > 0) {
                result = context.getResources().getDimensionPixelSize(resId);
            }
        }
        return result;

    } //private int getStatusBarHeight() {

    public void loadUrl(ConfigHolder config) {

        String url = config.getPageInfo().getUrl();

        // A blank URL returns before any layout or WebView change.
        if (StringUtils.isBlank(url) == true) {
            return;
        }

        Logger.debug(ResponseParser.reverseXor(""), new StringBuilder().insert(0, CryptoUtil.xorDecode("")).append(config.getPageInfo().toString()).toString());

        //유효성 체크
        if (url.startsWith(ResponseParser.reverseXor("")) == false && url.startsWith(CryptoUtil.xorDecode("")) == false)
            return;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context
                .getSystemService(ResponseParser.reverseXor(""));
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int HEIGHT = displayMetrics.heightPixels;
        int WIDTH = displayMetrics.widthPixels;
        float scale = context.getResources().getDisplayMetrics().density;
        panelHeight = HEIGHT - (int) (bottomMarginDp * scale) - this.getStatusBarHeight();

        double height = config.getPageInfo().getHeightPercent();
        // Clamps the percent: 0 or less becomes 50, 150 becomes 100 and 30 stays 30.
        if (height <= 0)
            height = heightPercent;
        else if (height > maxPercent)
            height = maxPercent;

        double panelMaxHeight = panelHeight;
        // With panelHeight 1764 and 30 percent, 1764 × 0.3 = 529.2 is truncated to 529 px.
        int vdpWebViewHeight = (int) ((float) panelMaxHeight * (float) (height / maxPercent));

        //webView 설정 작업
        webContainer = (LinearLayout) findViewById(ResourceHelper.getIdentifier(context, CryptoUtil.xorDecode(""), ResponseParser.reverseXor("")));
        LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(WIDTH, vdpWebViewHeight);
        webContainer.setLayoutParams(pp);

        webView.requestFocus(View.FOCUS_DOWN);
        webView.setOnTouchListener(this);

        // resumeTimers restarts JavaScript timers, which WebView pauses and resumes for the whole
        // process, not only this view.
        webView.resumeTimers();

        pending = false;

        // 구분자 뒤의 값은 POST 데이터로 전송
        int postValueIndex = url.indexOf(CryptoUtil.xorDecode(""));
        if (postValueIndex < 0) {
            // With no separator, the URL is posted with a null body.
            webView.postUrl(url, null);
        } else {

            String vdpWebview = url.substring(0, postValueIndex);
            String postValue = url.substring(postValueIndex + 1);

            webView.postUrl(vdpWebview, postValue.getBytes());
        }
    }

    public WebView getWebview() {
        return webView;
    }

    //footer bar - click listener
    @Override
    public void onClick(View v) {

        int R_id = ResourceHelper.getIdentifier(context, ResponseParser.reverseXor(""), CryptoUtil.xorDecode(""));
        int clickId = v.getId();

        // Only a click on the view with the footer's resource id sends MSG_CLICK.
        if (clickId == R_id)
            postMessage(MSG_CLICK);
    }

    //check focus
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        int action = event.getAction();
        // Only gives the view focus on down and up; returning false lets the WebView still handle
        // the touch itself.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
            if (v.hasFocus() == false)
                v.requestFocus();
        }

        return false;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public static Context contextOf(VDPLayout layout) {
        return layout.context;
    }

    public static Intent intentOf(VDPLayout layout) {
        return layout.intent;
    }

    public static boolean isPending(VDPLayout layout) {
        return layout.pending;
    }

    public static boolean setPending(VDPLayout layout, boolean value) {
        // Returns the value just assigned.
        return (layout.pending = value);
    }

    public void setHeaderVisible(boolean visible) {

        if (visible) header.setVisibility(View.VISIBLE);
        else header.setVisibility(View.INVISIBLE);
    }

    public void release() {

        this.handler = null;
        this.context = null;

        // Destroys the WebView before dropping the reference, releasing its resources; later calls
        // such as loadUrl on this instance would then hit null fields.
        if (webView != null)
            webView.destroy();

        this.webView = null;
        this.webContainer = null;
        this.footer = null;
        this.header = null;
    }


    private void postMessage(int msg, Object param) {

        // Drops the message when no handler has been set or release has cleared it.
        if (this.handler == null)
            return;

        Message message = Message.obtain(this.handler, msg, param);
        this.handler.sendMessage(message);
    }

    private void postMessage(int msg) {
        this.postMessage(msg, null);
    }

}
