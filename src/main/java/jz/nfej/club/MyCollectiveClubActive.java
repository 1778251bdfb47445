/*
 * Inflates its layout and returns it, and initData loads nothing, so the screen shows only what
 * that layout itself contains.
 */
package jz.nfej.club;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jz.nfej.activity.R;
import jz.nfej.orders.fragment.BaseFragment;

public class MyCollectiveClubActive extends BaseFragment {
	private View mCollectionView;

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		mCollectionView = inflater.inflate(
				R.layout.fragment_club_active_collection, container, false);

		return mCollectionView;

	}

	@Override
	public void initData() {
		
	}
}
