/*
 * ScrollView that reports after every scroll change whether the bottom has been reached.
 */
package jz.nfej.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 滚动时告诉监听者是否已经滚到底部，用来加载下一页。
 */
public class BottomScrollView extends ScrollView {

	public interface OnScrollToBottomListener {
		void onScrollBottomListener(boolean isBottom);
	}

	private OnScrollToBottomListener mListener;

	public BottomScrollView(Context context) {
		super(context);
	}

	public BottomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BottomScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnScrollToBottomLintener(OnScrollToBottomListener listener) {
		mListener = listener;
	}

	/**
	 * The listener is called on every scroll step, not just on the change into or out of the
	 * bottom, so while at the bottom it receives true again and again.
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		View child = getChildAt(0);
		if (mListener != null && child != null) {
			// The bottom is reached when the scroll offset plus the visible height covers the
			// first child. For example, offset 600 plus height 800 reaches a 1400-pixel child.
			mListener.onScrollBottomListener(t + getHeight() >= child.getHeight());
		}
	}
}
