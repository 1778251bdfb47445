// Stand-in for PullToZoomView's PullToZoomScrollViewEx: a ScrollView showing a header (zoom view behind the header view) above the content view; it does not zoom.
package com.ecloud.pulltozoomview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class PullToZoomScrollViewEx extends ScrollView {

	private final LinearLayout mRoot;
	private final FrameLayout mHeaderContainer;
	private View mZoomView, mHeaderView, mContentView;
	private boolean mParallax = true;

	public PullToZoomScrollViewEx(Context context) {
		this(context, null);
	}

	public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRoot = new LinearLayout(context);
		mRoot.setOrientation(LinearLayout.VERTICAL);
		mHeaderContainer = new FrameLayout(context);
		mRoot.addView(mHeaderContainer, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(mRoot, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/** 背景图, filling the header behind the header view. */
	public void setZoomView(View zoomView) {
		if (mZoomView != null) {
			mHeaderContainer.removeView(mZoomView);
		}
		mZoomView = zoomView;
		mHeaderContainer.addView(zoomView, 0, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setHeaderView(View headerView) {
		if (mHeaderView != null) {
			mHeaderContainer.removeView(mHeaderView);
		}
		mHeaderView = headerView;
		mHeaderContainer.addView(headerView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/** The view below the header, scrolled with it. */
	public void setScrollContentView(View contentView) {
		if (mContentView != null) {
			mRoot.removeView(mContentView);
		}
		mContentView = contentView;
		mRoot.addView(contentView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/** The size of the header (zoom view and header view together). */
	public void setHeaderLayoutParams(LinearLayout.LayoutParams layoutParams) {
		mHeaderContainer.setLayoutParams(layoutParams);
	}

	public void setParallax(boolean parallax) {
		// Stored only; no parallax scrolling happens here.
		mParallax = parallax;
	}
}
