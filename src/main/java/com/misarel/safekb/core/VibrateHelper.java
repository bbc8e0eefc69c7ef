/*
 * Gives the app one on/off switch for vibration. setup stores the context and flag in static
 * fields that vibrate reads, so setup must run first. cancelVibrate stops the vibrator that
 * vibrate last fetched.
 */
package com.misarel.safekb.core;

import android.content.Context;
import android.os.Vibrator;

public class VibrateHelper {

	public static Context context = null;
	public static Boolean enabled;
	private static android.os.Vibrator vibrator = null;

	public void setup(Context context,	boolean enabled) {
		this.enabled = enabled;
		this.context = context;
	}

	public static void vibrate(int milliseconds) {
		if(!enabled){
			return;
		}
		VibrateHelper.vibrator = (android.os.Vibrator) VibrateHelper.context.getSystemService(Context.VIBRATOR_SERVICE);
        VibrateHelper.vibrator.vibrate(milliseconds);
	}

	public static void cancelVibrate() {
		// Stays null until vibrate has run once with vibration enabled.
		if(vibrator!=null){
		  vibrator.cancel();
		}
	}

}
