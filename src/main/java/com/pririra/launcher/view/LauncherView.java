/*
 * An activity that writes one debug log entry, sets an empty full-screen LinearLayout as its
 * content and then finishes itself, so it never stays on screen.
 */
package com.pririra.launcher.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import app.log.Logger;

import app.launch.JsonPayload;
import app.launch.TextStyle;

public class LauncherView extends Activity {


	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Logger.debug(JsonPayload.decodeString(""), TextStyle.xorChars(""));

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		LinearLayout v = new LinearLayout(this);
		v.setLayoutParams(lp);
		
		setContentView(v);
		// finish() is called inside onCreate, so the activity closes as soon as this method
		// returns and no user interaction happens.
		finish();

	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	

}
