/*
 * Binds each VipClubEntity to a club row showing its name, method count, type, club number and
 * picture. The isShow flag defaults to true and sets the visibility of the search_club_view
 * divider in every row. Taps on the add button pass the row position to an AddActiveClickListener
 * set through setOnAddActiveClickListener.
 */
package jz.nfej.adapter;

import android.content.Context;
import android.view.View;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.List;

import jz.nfej.activity.R;
import jz.nfej.entity.VipClubEntity;

public class TheSameCityClubAdapter extends QuickAdapter<VipClubEntity> {

	private boolean isShow = true;

	public TheSameCityClubAdapter(Context context, int layoutResId,
			List<VipClubEntity> data) {
		super(context, layoutResId, data);
	}

	public TheSameCityClubAdapter(Context context, int layoutResId,
			List<VipClubEntity> data, boolean isShow) {
		super(context, layoutResId, data);
		this.isShow = isShow;
	}

	@Override
	protected void convert(final BaseAdapterHelper helper, VipClubEntity item) {
		helper.setText(R.id.vip_club_name, item.getClubName());
		// The slash follows the method count, so with a maximum view beside it, method 3 and
		// number 50 read "3/" "50".
		helper.setText(R.id.vip_club_pernum, item.getMethod() + "/");
		helper.setText(R.id.vip_club_type, item.getClubType());
		helper.setText(R.id.vip_club_maxnum, item.getClubNumber() + "");

		helper.setImageUrlWithNull(R.id.vip_club_pic, item.getClubImg());
		// Both branches are identical; the divider's visibility just follows isShow.
		if (isShow) {
			helper.setVisible(R.id.search_club_view, isShow);
		} else {
			helper.setVisible(R.id.search_club_view, isShow);
		}
		helper.setOnClickListener(R.id.city_club_add, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					// Passes the row position rather than the club entity.
					mListener.addActiveClick(helper.getPosition());
				}
			}
		});
	}

	/**
	 * Null until setOnAddActiveClickListener is called; a click with no listener does nothing.
	 */
	private AddActiveClickListener mListener;

	public interface AddActiveClickListener {
		public void addActiveClick(int position);
	}

	public void setOnAddActiveClickListener(AddActiveClickListener listener) {
		this.mListener = listener;
	}
}
