/*
 * Builds a view that inflates a layout resource found by name. It sizes one child of that layout
 * to the screen width and a fixed status-bar height, and it hides another. A tap on the sized
 * child sends MSG_CLICK to the Handler given to the constructor. If the context or handler is
 * null, the constructor returns right after super, leaving the fields null and adding no children.
 * release() clears the handler, after which sendMessage drops any further taps.
 */
package com.pririra.launcher.visualars;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.log.ResourceHelper;

import app.launch.CryptoUtil;
import app.launch.PrefStore;

public class VDPRestoreLayout extends LinearLayout implements View.OnClickListener{

    /**
     * Used as the what field of the Message sent on each tap; the receiving Handler tells this
     * event apart by this value.
     */
    public final static int MSG_CLICK = 80000;


    /**
     * 핸들러
     */
    public Handler handler;

    /**
     * 컨텍스트
     */
    public Context context;

    /**
     * 복귀 버튼 레이아웃
     */
    public LinearLayout clickView;

    /**
     * 복귀 버튼 레이아웃
     */
    public LinearLayout inflatedView;

    /**
     * 히든 상태
     */
    public LinearLayout hiddenView;

    /**
     * 상태 바의 Height
     */
    public int statusBarHeightDp = 28;

    /**
     * TextView
     */
    public TextView titleView;


    public VDPRestoreLayout(Context context, Handler handler) {

        super(context);

        if (null == context || null == handler ) {
            return;
        }

        this.context = context;
        this.handler = handler;

        //Display size 구하기 (패딩안줌)
        DisplayMetrics dm = new DisplayMetrics();
        // The display size is read from the default display, without taking off padding or
        // decorations.
        WindowManager windowManager = (WindowManager)context.getSystemService( PrefStore.decodeString(""));

        windowManager.getDefaultDisplay().getMetrics(dm);


        int width = dm.widthPixels;
        int height = dm.heightPixels;

        // The dp height becomes pixels through the density; for example, 28 dp at a density of 2.0
        // gives 56 px, and the int cast drops any fraction.
        float scale = context.getResources().getDisplayMetrics().density;
        int barHeight = (int) (statusBarHeightDp * scale);

        // Inflated with attachToRoot false and then added explicitly, so the layout's own root
        // becomes this view's child.
        inflatedView = (LinearLayout) LayoutInflater.from(context).inflate(ResourceHelper.getIdentifier(context, CryptoUtil.xorDecode(""), PrefStore.decodeString("")), this, false);
        addView(inflatedView);



        // findViewById searches this view's tree, so this lookup works only because addView has
        // already run.
        clickView =  (LinearLayout) findViewById(ResourceHelper.getIdentifier(context, CryptoUtil.xorDecode(""), PrefStore.decodeString("")));


        // Full screen width in pixels by the converted bar height, replacing whatever size the
        // layout resource gave the child.
        LinearLayout.LayoutParams areaParams = new LinearLayout.LayoutParams(width, barHeight);
        clickView.setLayoutParams(areaParams);
        clickView.setPadding(0,0,0,0);
        clickView.setClickable(true);
        clickView.setOnClickListener(this);


        // This child stays in the tree but takes no space while GONE.
        hiddenView =  (LinearLayout) findViewById(ResourceHelper.getIdentifier(context, CryptoUtil.xorDecode(""), PrefStore.decodeString("")));

        hiddenView.setVisibility(View.GONE);

    }

    /**
     * 핸들러 메시지 전송
     */
    private void sendMessage(int nMsgId, Object obj) {

        if (null == handler) {
            return;
        }

        // Message.obtain takes a pooled message already targeted at handler; obj is null for taps.
        Message msg = Message.obtain(handler, nMsgId, obj);
        handler.sendMessage(msg);

    }

    /**
     * 상태 바 Height
     */
    private int getStatusBarHeight() {

        int statusHeight = 0;
        // Extra-large screens always report 0, and so does a missing resource, because
        // getIdentifier returns 0 then.
        if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK ) != Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            int resourceId = context.getResources().getIdentifier(CryptoUtil.xorDecode(""), PrefStore.decodeString(""), CryptoUtil.xorDecode(""));
            if (resourceId > 0) {
                statusHeight = context.getResources().getDimensionPixelSize(resourceId);
            }
        }

        return statusHeight;

    }

    @Override
    public void onClick(View v) {

        // Each tap posts one message; fast repeated taps queue separate messages.
        this.postMessage(MSG_CLICK);
    }

    public void release() {

        // clickView keeps this view as its listener, but taps after release stop at the
        // null-handler check in sendMessage.
        handler = null;
        context = null;
        inflatedView = null;

    }

    private void postMessage(int nMsg) {
        sendMessage(nMsg,null);
    }
}
