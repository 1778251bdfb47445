/*
 * Throttles clicks: a click reaches onDoubleClick only if more than one second has passed since
 * the last click that got through.
 */
package jz.nfej.interfaces;

import android.view.View;

import com.lidroid.xutils.util.LogUtils;

import java.util.Calendar;

/**
 * 防止快速双击
 * 
 */
public abstract class NoDoubleOnClicklistener implements View.OnClickListener {

	/** 点击间隔1000ms */
	public static final int MIN_CLICK_DELAY_TIME = 1000;
	private long lastClickTime = 0;

	@Override
	public void onClick(View v) {
		long currentTime = Calendar.getInstance().getTimeInMillis();
		// The test is strictly greater, so a click exactly 1000 ms later is dropped. Dropped
		// clicks leave lastClickTime alone, and since it starts at 0 the first click always
		// passes.
		if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
			lastClickTime = currentTime;
			onDoubleClick(v);
		} else {
			LogUtils.d("click to fast");
		}
	}

	public abstract void onDoubleClick(View v);
}
