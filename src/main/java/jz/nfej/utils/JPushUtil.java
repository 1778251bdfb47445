/*
 * Reads the push on/off flag from private preferences, treating a flag that was never written as
 * on, and checks alias or tag text against one allowed character set with a single regex.
 */
package jz.nfej.utils;

import android.content.Context;
import android.text.TextUtils;

/**
 * 极光推送的设置：推送开关（设置界面写在 "jpush" 文件的 "jpush" 键里，默认开）和别名校验
 */
public class JPushUtil {

	/**
	 * 用户是否开着推送
	 */
	public static boolean getJPushState(Context context) {
		return context.getSharedPreferences("jpush", Context.MODE_PRIVATE).getBoolean("jpush", true);
	}

	/**
	 * 别名或标签是否合法：只含字母、数字、下划线、汉字和 @!#$&*+=.| 这些字符
	 */
	public static boolean isValidTagAndAlias(String s) {
		return !TextUtils.isEmpty(s) && s.matches("^[\\u4E00-\\u9FA50-9a-zA-Z_@!#$&*+=.|]+$");
	}
}
