/*
 * Serves a fixed list of fragments to a ViewPager, one per page in list order.
 */
package jz.nfej.orders.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 页签切换的 ViewPager 适配器：按顺序显示给定的碎片
 */
public class OrderFragmentPagerAdapter extends FragmentPagerAdapter {
	private final List<Fragment> mFragments;

	public OrderFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		// The list is held as given, so changes to it alter the pages.
		this.mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		// A null list gives zero pages.
		return mFragments == null ? 0 : mFragments.size();
	}
}
