/*
 * Gives WheelView a second type name that layouts can use; each constructor only forwards its
 * arguments, so all behaviour is the base wheel's.
 */
package jz.nfej.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * WheelMainWeek 的日期、时、分滚轮，就是 WheelView。
 */
public class WheelViewWeek extends WheelView {

	public WheelViewWeek(Context context) {
		super(context);
	}

	public WheelViewWeek(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WheelViewWeek(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
