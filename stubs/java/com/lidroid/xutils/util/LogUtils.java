// Stand-in for xUtils' LogUtils: writes to android.util.Log, tagged with the calling class and method.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

	private LogUtils() {
	}

	public static void d(String content) {
		Log.d(callerTag(), String.valueOf(content));
	}

	public static void i(String content) {
		Log.i(callerTag(), String.valueOf(content));
	}

	public static void e(String content) {
		Log.e(callerTag(), String.valueOf(content));
	}

	/** 调用者的类名.方法名 */
	private static String callerTag() {
		StackTraceElement caller = new Throwable().getStackTrace()[2];
		String className = caller.getClassName();
		return className.substring(className.lastIndexOf('.') + 1) + "." + caller.getMethodName();
	}
}
