/*
 * A horizontal bar as wide as the default display and barHeight pixels tall that inflates a layout
 * resource into itself and shows one entry at a time from a string array resource, in a label
 * colored from a string resource. advanceText cycles through the entries, resetText jumps back to
 * the first and setText shows any text. All three do nothing after clearViews has run or while the
 * label is not shown.
 */
package com.pririra.launcher.visualars;

import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.log.ResourceHelper;

import app.launch.ListenerHolder;
import app.launch.TextStyle;

/**
 * 하단에 순환 텍스트를 표시하는 레이아웃 control
 *
 */
public class VARSBottomLayout extends LinearLayout {
	
	/**
	 * Raw pixel height, with no density scaling.
	 */
	public static final int barHeight = 30;  //bottom 높이 (px)
	public String textColor;
	/**
	 * Index into texts of the entry shown on the label; it wraps to 0 after the last entry.
	 */
	public int currentIndex = 0;
	
	public String texts[];
	public FrameLayout frame;
	public LinearLayout container;
	public TextView label;

	public VARSBottomLayout(Context context) {
		super(context);
		
		int textsId = ResourceHelper.getIdentifier(context, ListenerHolder.xorDecode(""), TextStyle.xorChars(""));
		texts = context.getResources().getStringArray(textsId);

		int textColorID = ResourceHelper.getIdentifier(context, ListenerHolder.xorDecode(""), TextStyle.xorChars(""));
		textColor = context.getResources().getString(textColorID);
		
		WindowManager wm = (WindowManager) context.getSystemService(ListenerHolder.xorDecode(""));
		Display display = wm.getDefaultDisplay();
		int w = display.getWidth();
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, barHeight);
		super.setLayoutParams(lp);
		
		LayoutInflater inflater = LayoutInflater.from(context);
		
		frame = (FrameLayout)inflater.inflate(ResourceHelper.getIdentifier(context, TextStyle.xorChars(""), ListenerHolder.xorDecode("")), this, false);
		super.addView(frame);
		
		container = (LinearLayout)findViewById(ResourceHelper.getIdentifier(context, TextStyle.xorChars(""), ListenerHolder.xorDecode("")));

		label = (TextView)findViewById(ResourceHelper.getIdentifier(context, TextStyle.xorChars(""), ListenerHolder.xorDecode("")));
		label.setVisibility(View.VISIBLE);
		// The color string resource must be in a format Color.parseColor accepts, or the
		// constructor throws IllegalArgumentException.
		label.setTextColor(Color.parseColor(textColor));
		// currentIndex starts at 0, so the string array resource must have at least one entry or
		// this throws ArrayIndexOutOfBoundsException.
		label.setText(texts[this.currentIndex]);
		label.setSelected(true);
	}

	/**
	 * After this, label is null, so setLabelVisible, advanceText, setText and resetText all return
	 * without doing anything.
	 */
	public void clearViews() {
		label = null;
		frame = null;
	}
	
	
	public void setLabelVisible(boolean showLabel) {

		if(label == null)
			return;
		
		int visible = (showLabel) ? View.VISIBLE : View.INVISIBLE;
		label.setVisibility(visible);
	}
	
	public void advanceText() {
		
		if(label == null || !label.isShown())
			return;
 		
		// With three entries, index 2 becomes 3, which equals the length and resets to 0, so the
		// order is 0, 1, 2, 0.
		currentIndex++;
		if(currentIndex == texts.length)
			currentIndex = 0;
		
		label.setText(texts[currentIndex]);
		
	}
	
	public void setText(String text) {
		if(label == null || !label.isShown())
			return;
		
		label.setText(text);
	}
	
	
	public void resetText() {
		
		if(label == null  || !label.isShown())
			return;
		
		currentIndex = 0;
		label.setText(texts[currentIndex]);
	}

}
