/*
 * Adds to ExpandTabView1 a way to set one tab's background through the protected mTabs list.
 */
package jz.nfej.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 商品列表的下拉菜单标题栏，另外可以换某个标题的背景。
 */
public class ProductExpandTabView extends ExpandTabView1 {

	public ProductExpandTabView(Context context) {
		super(context);
	}

	public ProductExpandTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProductExpandTabView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setToggleBackGroup(int resId, int position) {
		// A position past the last tab is ignored.
		if (position < mTabs.size()) {
			mTabs.get(position).setBackgroundResource(resId);
		}
	}
}
