/*
 * Pager adapter that shows the caller's ImageViews one per page. Each view object is its own page
 * key.
 */
package jz.nfej.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 资讯首页顶部的轮播图：每页是列表中的一个 ImageView（列表由调用者填充）
 */
public class NewsPagerAdapter extends PagerAdapter {
	private List<ImageView> mViews;

	public NewsPagerAdapter(List<ImageView> views) {
		mViews = views;
	}

	@Override
	public int getCount() {
		return mViews == null ? 0 : mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself, so identity comparison is all the pager needs
		// to match a page to its view.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The same view can be asked for again while still attached from an earlier call, and
		// adding it a second time would throw. Detaching it first avoids that.
		View view = mViews.get(position);
		// 同一个 ImageView 只能有一个父视图
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
