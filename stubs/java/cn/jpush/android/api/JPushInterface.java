// Stand-in for the JPush push service: no push server is reached and nothing is delivered; the intent names below are this stand-in's own.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {

	/** 注册成功的广播 */
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.api.action.REGISTRATION_ID";
	/** 自定义消息的广播 */
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.api.action.MESSAGE_RECEIVED";
	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.api.extra.REGISTRATION_ID";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.api.extra.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.api.extra.EXTRA";

	private JPushInterface() {
	}

	public static void setDebugMode(boolean debug) {
	}

	/**
	 * Does nothing here, whereas JPush's init starts its push service; so no registration or
	 * message broadcast ever arrives.
	 */
	public static void init(Context context) {
	}

	public static void stopPush(Context context) {
	}

	public static void resumePush(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	/** 设置别名和标签: nothing is sent, the callback gets code 0 (success) on the caller's thread. */
	public static void setAliasAndTags(Context context, String alias, Set<String> tags,
			TagAliasCallback callback) {
		if (callback != null) {
			callback.gotResult(0, alias, tags);
		}
	}
}
