/*
 * Wraps the caller's adapter in LoopAdapter, which reports two extra pages and maps every wrapper
 * position back to a real one with toRealPosition. Whenever the pager settles, either after a
 * swipe goes idle or after a non-animated setCurrentItem, backToRealPage checks for the two copy
 * pages and jumps to the matching real page. mObserver forwards changes from the caller's adapter
 * to the wrapper so the count stays in step.
 */
package jz.nfej.customview;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 首尾相接的 ViewPager：页数多于一页时，在第一页前面放一份最后一页、最后一页后面放一份第一页，
 * 翻到这两份上停下时不带动画地换回真正的那一页，所以可以一直朝一个方向翻。
 * getAdapter() 返回使用者给的适配器，getCurrentItem()/setCurrentItem() 用的是加了两页后的序号。
 */
public class LoopViewPager extends ViewPager {

	private PagerAdapter mAdapter;

	/**
	 * ViewPager only watches the adapter it was given, which is the wrapper, so without this it
	 * would never learn that the caller's data changed.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			PagerAdapter wrapper = LoopViewPager.super.getAdapter();
			if (wrapper != null) {
				wrapper.notifyDataSetChanged();
			}
		}
	};

	public LoopViewPager(Context context) {
		this(context, null);
	}

	public LoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		// This is the pager's page-change listener; the jump off the copy pages depends on it
		// staying set.
		setOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
				if (state == SCROLL_STATE_IDLE) {
					backToRealPage();
				}
			}
		});
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		// Unregisters from the previous adapter so its later changes no longer reach this pager.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		super.setAdapter(adapter == null ? null : new LoopAdapter());
		if (isLooping()) {
			// Starts on wrapper page 1, the first real page, so there is a copy to swipe back to.
			super.setCurrentItem(1, false);
		}
	}

	@Override
	public PagerAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		super.setCurrentItem(item, smoothScroll);
		// A smooth scroll is corrected later, when scrolling goes idle; a jump is corrected here
		// at once.
		if (!smoothScroll) {
			backToRealPage();
		}
	}

	private boolean isLooping() {
		return mAdapter != null && mAdapter.getCount() > 1;
	}

	private void backToRealPage() {
		if (!isLooping()) {
			return;
		}
		int count = mAdapter.getCount();
		int current = super.getCurrentItem();
		if (current == 0) {
			// With 3 pages, wrapper page 0 shows real page 2, so the pager moves to wrapper page
			// 3; page 4 shows real page 0 and goes to wrapper page 1.
			super.setCurrentItem(count, false);
		} else if (current == count + 1) {
			super.setCurrentItem(1, false);
		}
	}

	private int toRealPosition(int position) {
		if (!isLooping()) {
			return position;
		}
		int count = mAdapter.getCount();
		// Example with count 3: position 0 gives ((-1 % 3) + 3) % 3 = 2, position 4 gives 0, and
		// positions 1 to 3 give 0 to 2.
		return ((position - 1) % count + count) % count;
	}

	private class LoopAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return isLooping() ? mAdapter.getCount() + 2 : mAdapter.getCount();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return mAdapter.instantiateItem(container, toRealPosition(position));
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			mAdapter.destroyItem(container, toRealPosition(position), object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return mAdapter.isViewFromObject(view, object);
		}

		@Override
		public int getItemPosition(Object object) {
			// Wrapper positions differ from real ones, so only POSITION_NONE, which asks for
			// removal, is passed on; any real index is reported as unchanged.
			return mAdapter.getItemPosition(object) == POSITION_NONE ? POSITION_NONE : POSITION_UNCHANGED;
		}

		@Override
		public void startUpdate(ViewGroup container) {
			mAdapter.startUpdate(container);
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			mAdapter.finishUpdate(container);
		}
	}
}
