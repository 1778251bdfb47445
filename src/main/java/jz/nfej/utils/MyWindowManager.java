/*
 * Keeps at most one floating small window on screen, through static state that all callers share.
 * createSmallWindow adds the window to the application's WindowManager and records it;
 * removeSmallWindow takes that same view off and clears the record. The click listener is stored
 * apart from the view, so it can be set before or after the window exists.
 */
package jz.nfej.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager;

import jz.nfej.customview.FloatWindowSmallView;

/**
 * 屏幕上的悬浮小窗（店铺页的“咨询”）：建立、移除和点击回调
 */
public class MyWindowManager {
	private static FloatWindowSmallView mSmallWindow;
	private static FloatWindowSmallView.onFloatClickLinstener mListener;

	/**
	 * 在屏幕右侧中部显示悬浮小窗（已显示时不重复建立）；系统不允许应用显示悬浮窗时不显示
	 */
	public static void createSmallWindow(Context context) {
		if (mSmallWindow != null) {
			return;
		}
		// Without overlay permission this returns with nothing recorded, so a later call tries
		// again once the permission is granted.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
			return;
		}
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
		params.format = PixelFormat.RGBA_8888;
		// Touches outside the small window pass to the app underneath, and the window never takes
		// key focus from it.
		params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		FloatWindowSmallView view = new FloatWindowSmallView(context);
		view.setOnFloatClickLinstener(mListener);
		getWindowManager(context).addView(view, params);
		mSmallWindow = view;
	}

	/**
	 * 点击悬浮小窗时的回调（对已显示和以后建立的小窗都有效）
	 */
	public static void setOnClickLIstener(FloatWindowSmallView.onFloatClickLinstener listener) {
		mListener = listener;
		if (mSmallWindow != null) {
			mSmallWindow.setOnFloatClickLinstener(listener);
		}
	}

	/**
	 * 移除悬浮小窗
	 */
	public static void removeSmallWindow(Context context) {
		if (mSmallWindow != null) {
			getWindowManager(context).removeView(mSmallWindow);
			mSmallWindow = null;
		}
	}

	private static WindowManager getWindowManager(Context context) {
		// Adding and removing both go through the application context, so the same window manager
		// owns the view whichever activity made the call.
		return (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
	}
}
