/*
 * A full-width top bar, barHeight pixels tall, inflated from a layout resource holding an icon, a
 * seek bar and left and right image buttons. The seek bar and both buttons get listener objects
 * that receive this layout. Those listeners reach the private postMessage through the static
 * postMessageTo methods, which send to the Handler given through setHandler. setControlsVisible
 * and setPlayState show or hide the icon, seek bar and right button together and swap the left
 * button's image. Both return early once release has cleared the views.
 */
package com.pririra.launcher.visualars;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import app.log.ResourceHelper;

import app.launch.TickTimer;
import app.launch.ResponseParser;
import app.launch.VarsClickListener;
import app.launch.TopLayoutSeekListener;
import app.launch.LayoutClickListener;

/*
*
* @] VARSTopLayout
*
* - 화면 top에 표시되는 view
*
*/

public class VARSTopLayout extends LinearLayout {
	
	/**
	 * Raw pixel height, with no density scaling.
	 */
	public static final int barHeight = 84;
	public static final int MSG_PREV = 40001;
	public static final int MSG_SEEK = 40002;
	public static final int MSG_NEXT = 40003;
	
	/**
	 * Kept for the resource lookups in setControlsVisible and setPlayState; release sets it to
	 * null along with the views, so those methods return early before using it.
	 */
	public Context context;
	public Handler handler;
	
	public FrameLayout root;
	public ImageView icon;
	public SeekBar seekBar;
	public ImageButton leftButton, rightButton;

	@SuppressLint("NewApi")
	public VARSTopLayout(Context context) {
		super(context);
		
		this.context = context;

		WindowManager wm = (WindowManager) context.getSystemService(TickTimer.decodeString(""));
		Display display = wm.getDefaultDisplay();
		
		int w = display.getWidth();
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, barHeight);
		super.setLayoutParams(lp);
		
		LayoutInflater inflater = LayoutInflater.from(context);
		
		root = (FrameLayout)inflater.inflate(ResourceHelper.getIdentifier(context, ResponseParser.reverseXor(""), TickTimer.decodeString("")), this, false);
		super.addView(root);
		
		icon = (ImageView)findViewById(ResourceHelper.getIdentifier(context, ResponseParser.reverseXor(""), TickTimer.decodeString("")));
		icon.setVisibility(View.VISIBLE);
		
		seekBar = (SeekBar)findViewById(ResourceHelper.getIdentifier(context, ResponseParser.reverseXor(""), TickTimer.decodeString("")));
		seekBar.setVisibility(View.VISIBLE);
		
		// setSplitTrack exists only from API 21, so older devices skip it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			seekBar.setSplitTrack(false);	//seekbar Thumb 트랙 분리 -> v21 이상 버전에서만 적용
		
		seekBar.setOnSeekBarChangeListener(new TopLayoutSeekListener(this));
		
		
		leftButton = (ImageButton)findViewById(ResourceHelper.getIdentifier(context, ResponseParser.reverseXor(""), TickTimer.decodeString("")));
		leftButton.setImageResource(ResourceHelper.getIdentifier(context, ResponseParser.reverseXor(""), TickTimer.decodeString("")));
		leftButton.setOnClickListener(new VarsClickListener(this));
		
		rightButton = (ImageButton)findViewById(ResourceHelper.getIdentifier(context, ResponseParser.reverseXor(""), TickTimer.decodeString("")));
		rightButton.setImageResource(ResourceHelper.getIdentifier(context, ResponseParser.reverseXor(""), TickTimer.decodeString("")));
		rightButton.setOnClickListener(new LayoutClickListener(this));
		
	}
	
	public void release() {
		
		this.handler = null;
		this.context = null;
		
		this.icon = null;
		this.seekBar = null;
		this.leftButton = null;
		this.rightButton = null;
		this.root = null;
	}
		
	
	/**
	 * Returns early if any of the four views is null, as after release. The left button gets one
	 * of two image resources, and unlike in setPlayState its own visibility also follows the flag.
	 */
	public void setControlsVisible(boolean visible) {
		
		if(icon == null)
			return;
		
		if(seekBar == null)
			return;
		
		if(rightButton == null)
			return;
		
		if(leftButton == null)
			return;
		
		int image = 0;
		int flag = 0;
		
		if(visible) {
			flag = View.VISIBLE;
			image = ResourceHelper.getIdentifier(this.context, TickTimer.decodeString(""), ResponseParser.reverseXor(""));
		}
		else {
			flag = View.INVISIBLE;
			image = ResourceHelper.getIdentifier(this.context, TickTimer.decodeString(""), ResponseParser.reverseXor(""));
		}
		
		icon.setVisibility(flag);
		seekBar.setVisibility(flag);
		rightButton.setVisibility(flag);
		leftButton.setImageResource(image);
		leftButton.setVisibility(flag);
	}
	
	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	
	/**
	 * Drops the message when no handler has been set or release has cleared it.
	 */
	private void postMessage(int msg, Object param) {
		
		if(this.handler != null) {
			Message message = Message.obtain(this.handler, msg, param);
			this.handler.sendMessage(message);
		}	
	}
	
	
	/**
	 * Works like setControlsVisible except the left button keeps whatever visibility it had; only
	 * its image is swapped between two resources.
	 */
	public void setPlayState(boolean playing) {
		
		if(icon == null)
			return;
		
		if(seekBar == null)
			return;
		
		if(rightButton == null)
			return;
		
		if(leftButton == null)
			return;
		
		int image = 0;
		int flag = 0;
		
		if(playing) {
			flag = View.VISIBLE;
			image = ResourceHelper.getIdentifier(this.context, ResponseParser.reverseXor(""), TickTimer.decodeString(""));
		}
		else {
			flag = View.INVISIBLE;
			image = ResourceHelper.getIdentifier(this.context, ResponseParser.reverseXor(""), TickTimer.decodeString(""));
		}
		
		
		icon.setVisibility(flag);
		seekBar.setVisibility(flag);
		rightButton.setVisibility(flag);
		leftButton.setImageResource(image);
	}
	
	
	public void setProgress(float progress) {
		// The fraction is multiplied by 100 and truncated toward zero, so 0.456 gives 45. There is
		// no null check here, unlike the other setters.
		seekBar.setProgress((int)(progress * 100));
	}
	
	
	private void postMessage(int msg) {
		this.postMessage(msg, null);
	}

	/**
	 * Static entry points that let the listener objects reach the private postMessage overloads.
	 */
	public static void postMessageTo(VARSTopLayout layout, int msg) {
		layout.postMessage(msg);
	}
	
	public static void postMessageTo(VARSTopLayout layout, int msg, Object param) {
		layout.postMessage(msg, param);
	}

}
