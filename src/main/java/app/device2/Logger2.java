/*
 * Debug logger: while enabled is true, it writes tag, separator and message under one fixed log
 * tag.
 */
package app.device2;

import android.util.Log;

public class Logger2 {

	public static boolean enabled = true;
	public static String tag = "pusher";
	public static String separator = "-->";

	public static void log(String msg) {
		if (enabled)
			Log.d("pusher--------", tag + separator + msg);
	}


}
