/*
 * A full-screen overlay the size of the default display that inflates a layout resource into
 * itself and shows a clickable image. The image's click listener receives this layout and can call
 * postHelpMessage. That call forwards a message code to the Handler given through setHandler.
 * Messages are dropped while no handler is set, and also after release has cleared it.
 */
package com.pririra.launcher.visualars;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pririra.launcher.LauncherLinker;

import app.log.ResourceHelper;

import app.launch.PermissionUtil;
import app.launch.HelpClickListener;

public class VARSHelpLayout extends LinearLayout {
	
	/**
	 * Message code defined for this overlay, kept apart from the other layouts' codes (40001 to
	 * 40003, 60000 and 70000).
	 */
	public static final int MSG_HELP_CLICK = 50000;

	public Handler handler;
	
	public FrameLayout root;
	public ImageView image;
	
	public VARSHelpLayout(Context context) {
		super(context);
		
		WindowManager wm = (WindowManager) context.getSystemService(LauncherLinker.decodeString(""));
		Display display = wm.getDefaultDisplay();
		
		int w = display.getWidth();
		int h = display.getHeight();
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
		super.setLayoutParams(lp);

		LayoutInflater inflater = LayoutInflater.from(context);
		
		root = (FrameLayout)inflater.inflate(ResourceHelper.getIdentifier(context, PermissionUtil.decodeXorString(""), LauncherLinker.decodeString("")), this, false);
		super.addView(root);
		
		image = (ImageView)findViewById(ResourceHelper.getIdentifier(context, PermissionUtil.decodeXorString(""), LauncherLinker.decodeString("")));
		image.setVisibility(View.VISIBLE);
		
		image.setOnClickListener(new HelpClickListener(this));
	}

	
	public void setImageVisible(boolean visible) {
		
		// INVISIBLE keeps the image's space in the layout, whereas GONE would remove it.
		int flag = (visible) ? View.VISIBLE : View.INVISIBLE;
		image.setVisibility(flag);
	}
	


	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	
	
	private void postMessage(int msg, Object param) {
		
		if(this.handler != null) {
			// Message.obtain takes a pooled Message with this handler as target, msg in its what
			// field and param in its obj field.
			Message message = Message.obtain(this.handler, msg, param);
			this.handler.sendMessage(message);
		}
	}
	
	private void postMessage(int msg) {
		this.postMessage(msg, null);
	}
	

	/**
	 * Clears the handler first, so no message can be sent after this call.
	 */
	public void release() {
		this.handler = null;
		this.image = null;
		this.root = null;
	}




	/**
	 * Static entry point that lets the click listener reach the private postMessage.
	 */
	public static void postHelpMessage(VARSHelpLayout layout, int msg) {
		layout.postMessage(msg);
	}
	
}
