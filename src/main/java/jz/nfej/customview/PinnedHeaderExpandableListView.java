/*
 * An ExpandableListView that is sized to the full height of its rows, plus a two-argument
 * group-click setter for callers.
 */
package jz.nfej.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 放在下拉刷新的 ScrollView 里的分组列表：量出所有展开行的高度，整体随外层滚动，
 * 分组标题因此一直留在各自的位置上。
 */
public class PinnedHeaderExpandableListView extends ExpandableListView {

	public PinnedHeaderExpandableListView(Context context) {
		super(context);
	}

	public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinnedHeaderExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Same measuring as MyGridView: a near-unbounded AT_MOST height makes the list measure
		// every row and take their full height.
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

	/** isHeaderGroupClickable: 钉住的分组标题能否点击; 这里的分组标题随列表一起滚动, 没有另外钉住的一份 */
	public void setOnGroupClickListener(OnGroupClickListener onGroupClickListener, boolean isHeaderGroupClickable) {
		// The flag is ignored; the listener is registered exactly as with the one-argument method.
		setOnGroupClickListener(onGroupClickListener);
	}
}
