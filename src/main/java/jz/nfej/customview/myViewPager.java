/*
 * A ViewPager subclass with just the two standard constructors, so it inflates from XML and
 * behaves exactly like its parent.
 */
package jz.nfej.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 新闻首页头部的 banner ViewPager（布局 listitem_news_banner_view 中的 news_head_viewpager）。
 * 翻页、页序号和翻页监听都用 ViewPager 自身的。
 */
public class myViewPager extends ViewPager {

	public myViewPager(Context context) {
		super(context);
	}

	public myViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
