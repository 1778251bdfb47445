// Stand-in for the swipe library's SwipeLayout: the last child is the surface, the first the menu under it; a swipe to the left shows the menu, close() hides it.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeLayout extends FrameLayout {

	private final int mTouchSlop;
	private float mDownX, mDownY;
	private boolean mOpen;

	public SwipeLayout(Context context) {
		this(context, null);
	}

	public SwipeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		close();
	}

	/** 关闭菜单: the surface covers the menu again. */
	public void close() {
		mOpen = false;
		if (getChildCount() > 1) {
			getChildAt(0).setVisibility(INVISIBLE);
			surface().setTranslationX(0);
		}
	}

	private void open() {
		if (getChildCount() > 1) {
			View menu = getChildAt(0);
			menu.setVisibility(VISIBLE);
			// Moves at once, whereas the library's SwipeLayout animates the surface into place.
			surface().setTranslationX(-menu.getWidth());
			mOpen = true;
		}
	}

	private View surface() {
		return getChildAt(getChildCount() - 1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isHorizontalSwipe(ev)) {
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			break;
		// Opens or closes only when the finger lifts; the library's SwipeLayout moves the surface
		// along with the drag.
		case MotionEvent.ACTION_UP:
			if (isHorizontalSwipe(ev)) {
				if (ev.getX() < mDownX) {
					open();
				} else {
					close();
				}
			} else if (mOpen) {
				close();
			}
			break;
		}
		return true;
	}

	private boolean isHorizontalSwipe(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - mDownX);
		return dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY);
	}
}
