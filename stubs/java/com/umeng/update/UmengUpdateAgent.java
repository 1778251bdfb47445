// Stand-in for UMeng's update checker: there is no update server, so every check reports "no update" (status 1) to the listener.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	/** 没有新版本 */
	private static final int STATUS_NO_UPDATE = 1;

	private static UmengUpdateListener sListener;
	private static boolean sAutoPopup = true;
	private static boolean sDeltaUpdate;

	private UmengUpdateAgent() {
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
		sAutoPopup = autoPopup;
	}

	public static void setDeltaUpdate(boolean deltaUpdate) {
		sDeltaUpdate = deltaUpdate;
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		sListener = listener;
	}

	public static void update(Context context) {
		// The listener is called at once on the calling thread, before update returns; UMeng's
		// agent checks a server and reports later.
		reportNoUpdate();
	}

	public static void forceUpdate(Context context) {
		reportNoUpdate();
	}

	/** With no update found there is nothing to pop up, whatever setUpdateAutoPopup says. */
	private static void reportNoUpdate() {
		if (sListener != null) {
			sListener.onUpdateReturned(STATUS_NO_UPDATE, null);
		}
	}
}
