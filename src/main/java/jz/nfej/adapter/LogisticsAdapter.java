/*
 * Lists tracking entries from PostEntity.Data, each with a text, a time and a round marker. Row 0
 * gets a green 25x25 pixel marker and green text; every other row gets an 18x18 marker and grey
 * text.
 */
package jz.nfej.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.List;

import jz.nfej.activity.R;
import jz.nfej.entity.PostEntity;

public class LogisticsAdapter extends QuickAdapter<PostEntity.Data> {

	Context c;

	public LogisticsAdapter(Context context, int layoutResId,
			List<PostEntity.Data> data) {
		super(context, layoutResId, data);
		// Kept so that convert can read color resources.
		this.c = context;
	}

	@Override
	protected void convert(BaseAdapterHelper helper, PostEntity.Data item) {
		helper.setText(R.id.log_address, item.getContext());
		helper.setText(R.id.log_date, item.getTime());

		// Both branches set size, background and both colors, so a recycled row never keeps row
		// 0's look.
		if (helper.getPosition() == 0) {
			helper.getView(R.id.tv_round).setLayoutParams(
					new LinearLayout.LayoutParams(25, 25));
			helper.getView(R.id.tv_round)
					.setBackgroundResource(R.drawable.round_bl_text);
			helper.setTextColor(R.id.log_address, Color.parseColor("#32CD32"));
			helper.setTextColor(R.id.log_date, Color.parseColor("#32CD32"));
		} else {
			helper.setTextColor(R.id.log_address, c.getResources().getColor(
					R.color.grey_color2));
			helper.setTextColor(R.id.log_date, c.getResources().getColor(
					R.color.grey_color2));
			helper.getView(R.id.tv_round).setLayoutParams(
					new LinearLayout.LayoutParams(18, 18));
			helper.getView(R.id.tv_round)
					.setBackgroundResource(R.drawable.round_h_text);
		}

	}

}
