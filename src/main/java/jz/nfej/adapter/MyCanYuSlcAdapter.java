/*
 * Renders ShunLuCheEntity rows for rides the user takes part in: convert fills avatar, car brand,
 * departure time, places and seat count, then styles one status label from the entity's states
 * value. The stored context is used only to look up the label's colour resource.
 */
package jz.nfej.adapter;

import android.content.Context;
import android.widget.TextView;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.List;

import jz.nfej.activity.R;
import jz.nfej.entity.ShunLuCheEntity;

/**
 * 我用的顺路车
 */
public class MyCanYuSlcAdapter extends QuickAdapter<ShunLuCheEntity> {

	private Context mContext;

	public MyCanYuSlcAdapter(Context context, int layoutResId,
			List<ShunLuCheEntity> data) {
		super(context, layoutResId, data);
		mContext = context;
	}

	@Override
	protected void convert(BaseAdapterHelper helper, ShunLuCheEntity item) {
		helper.setImageUrlWithNull(R.id.slc_img, item.getUserImage());
		helper.setText(R.id.slc_type, item.getCarBrand() + "车主");
		// The "T" between date and time in the go time is replaced by a space, so a value of the
		// form dateTtime is shown as date time.
		helper.setText(R.id.slc_date_tiem, item.getGoTime().replace("T", " "));
		helper.setText(R.id.slc_chufa_address, item.getStartPlace());
		helper.setText(R.id.slc_daoda_address, item.getDepartPlace());
		// Appending "" turns the int seat count into the String that setText takes.
		helper.setText(R.id.slc_zuowei_num, item.getNumber() + "");

		// Any positive states value gives the orange "已报名" style; zero or negative gives the grey
		// "已结束" style. Each branch sets text, background and colour together, so a reused row
		// never keeps part of the other style.
		if (item.getStates() > 0) {
			helper.setText(R.id.slc_dache, "已报名");
			((TextView) helper.getView(R.id.slc_dache))
					.setBackgroundResource(R.drawable.text_angle_orger);
			((TextView) helper.getView(R.id.slc_dache)).setTextColor(mContext
					.getResources().getColor(R.color.orange_color));
		} else {
			helper.setText(R.id.slc_dache, "已结束");
			((TextView) helper.getView(R.id.slc_dache))
					.setBackgroundResource(R.drawable.text_angle_qianhui);
			((TextView) helper.getView(R.id.slc_dache)).setTextColor(mContext
					.getResources().getColor(R.color.grey_color3));
		}
	}

}
