/*
 * Fills grid cells from maps: the "text" key gives the label String and the "img" key gives an
 * Integer drawable resource id.
 */
package jz.nfej.adapter;

import android.content.Context;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.List;
import java.util.Map;

import jz.nfej.activity.R;

public class CreateClubGridViewAdapter extends
		QuickAdapter<Map<String, Object>> {

	public CreateClubGridViewAdapter(Context context, int layoutResId,
			List<Map<String, Object>> data) {
		super(context, layoutResId, data);
	}

	@Override
	protected void convert(BaseAdapterHelper helper, Map<String, Object> item) {
		helper.setText(R.id.club_gvitem_text, (String) item.get("text"));
		// Each map must hold an Integer under "img"; a missing key gives null, which fails when
		// unboxed to int.
		helper.setImageResource(R.id.club_gvitem_img, (Integer) item.get("img"));
	}

}
