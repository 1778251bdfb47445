/*
 * A fixed-style text button reading "咨询" that reports its taps through its own one-method listener
 * interface instead of View.OnClickListener.
 */
package jz.nfej.customview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * 店铺页悬浮在屏幕上的“咨询”小窗（由 MyWindowManager 加到窗口上），点击时回调 onFloatClickLinstener。
 */
public class FloatWindowSmallView extends TextView {

	public interface onFloatClickLinstener {
		void onClick();
	}

	public FloatWindowSmallView(Context context) {
		this(context, null);
	}

	public FloatWindowSmallView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FloatWindowSmallView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setText("咨询");
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.parseColor("#dd6940"));
		setGravity(Gravity.CENTER);
		setPadding(20, 20, 20, 20);
	}

	public void setOnFloatClickLinstener(final onFloatClickLinstener listener) {
		// Passing null removes the click handler; otherwise each tap is forwarded to the
		// listener's onClick with no arguments.
		setOnClickListener(listener == null ? null : new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick();
			}
		});
	}
}
