// Stand-in for ShareSDK: there are no share platforms, so initSDK has nothing to set up.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	private ShareSDK() {
	}

	public static void initSDK(Context context) {
	}
}
