/*
 * Binds each BrotherHousEntity to a member row with name, an area/position line, a sex icon, an
 * avatar and a divider controlled by isShowLine. The area text comes from BaseUtils.cityFromat,
 * and a missing position falls back to "职员". Add-button taps report the row position to an
 * optional AddActiveClickListener.
 */
package jz.nfej.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.List;

import jz.nfej.activity.R;
import jz.nfej.entity.BrotherHousEntity;
import jz.nfej.utils.BaseUtils;

public class TheSameCityBrotherAdapter extends
		QuickAdapter<BrotherHousEntity> {

	private boolean isShowLine = true;
	/**
	 * Scratch values that are rewritten for every row in convert; they only ever hold the most
	 * recently bound row's data.
	 */
	private String comparyAreaStr = "";
	private String userPosition;

	public TheSameCityBrotherAdapter(Context context,
			int layoutResId, List<BrotherHousEntity> data) {
		super(context, layoutResId, data);
	}

	public TheSameCityBrotherAdapter(Context context,
			int layoutResId, List<BrotherHousEntity> data, boolean isShowLine) {
		super(context, layoutResId, data);
		this.isShowLine = isShowLine;

	}

	@Override
	protected void convert(final BaseAdapterHelper helper,
			BrotherHousEntity item) {
		helper.setText(R.id.my_brother_name, item.getUserNickname());
		comparyAreaStr = BaseUtils
				.cityFromat(item.getCompanyAddress());
		userPosition = item.getUserPosition();

		// Null or empty positions become "", so the checks below only need to compare against "".
		if (TextUtils.isEmpty(userPosition)) {
			userPosition = "";
		}

		// Three cases: both parts present gives "area/position"; no area gives the position alone,
		// or "职员" if that is empty too; no position gives "area/职员".
		if (!"".equals(comparyAreaStr) && !"".equals(userPosition)) {
			helper.setText(R.id.my_brother_adssjob, comparyAreaStr + "/"
					+ userPosition);
		} else if ("".equals(comparyAreaStr)) {
			if ("".equals(userPosition)) {
				helper.setText(R.id.my_brother_adssjob, "职员");
			} else {
				helper.setText(R.id.my_brother_adssjob, userPosition);
			}

		} else if ("".equals(userPosition)) {
			helper.setText(R.id.my_brother_adssjob, comparyAreaStr + "/职员");
		}

		// A null or unknown sex falls back to the men icon, the same as "男".
		if ("男".equals(item.getUserSex())) {
			helper.setImageResource(R.id.my_brother_sex, R.drawable.men);
		} else if ("女".equals(item.getUserSex())) {
			helper.setImageResource(R.id.my_brother_sex, R.drawable.women);
		} else {
			helper.setImageResource(R.id.my_brother_sex, R.drawable.men);
		}

		helper.setImageUrlWithNull(R.id.my_brother_img, item.getUserImage());
		// Both branches make the same call, so the divider's visibility follows isShowLine.
		if (isShowLine) {
			helper.setVisible(R.id.view_search_brother, isShowLine);
		} else {
			helper.setVisible(R.id.view_search_brother, isShowLine);
		}

		helper.setOnClickListener(R.id.my_brother_add, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Passes the row position; the listener is read at click time, so it can be set
				// after binding.
				if (mListener != null)
					mListener.addActiveClick(helper.getPosition());
			}
		});
	}

	private AddActiveClickListener mListener;

	public interface AddActiveClickListener {
		public void addActiveClick(int position);
	}

	public void setOnAddActiveClickListener(AddActiveClickListener listener) {
		this.mListener = listener;
	}
}
