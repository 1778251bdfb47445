/*
 * ListView that measures all its rows, for use inside a scrolling parent.
 */
package jz.nfej.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在 ScrollView 里的列表：量出所有行的高度，整体随外层滚动。
 */
public class CartListView extends ListView {

	public CartListView(Context context) {
		super(context);
	}

	public CartListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CartListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a huge size lets the list grow as tall as all its rows. The shift by 2
		// keeps the size clear of the two high bits that MeasureSpec uses for the mode.
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
