// Stand-in for the lockscreen host's SDK (not ours): its log helper, handed on to android.util.Log.
package com.xlocker.core.sdk;

import android.util.Log;

public class LogUtil {
	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}
}
