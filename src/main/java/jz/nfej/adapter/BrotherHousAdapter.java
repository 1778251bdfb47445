/*
 * Binds each contact entity to a row: name, sex icon, a "city/position" line, avatar and company
 * name. When the nickname is empty, the row shows a Base64 form of the user id instead.
 */
package jz.nfej.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.ImageView;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.List;

import jz.nfej.activity.R;
import jz.nfej.entity.BrotherHousEntity;
import jz.nfej.utils.BaseUtils;
import jz.nfej.utils.ImageLoderUtils;

/**
 * 功能：我的兄弟Adapter
 */
public class BrotherHousAdapter extends QuickAdapter<BrotherHousEntity> {

	public BrotherHousAdapter(Context context, int layoutResId,
			List<BrotherHousEntity> data) {
		super(context, layoutResId, data);
	}

	@Override
	protected void convert(final BaseAdapterHelper helper,
			final BrotherHousEntity item) {
		if (!TextUtils.isEmpty(item.getUserNickname())) {
			helper.setText(R.id.brother_item_name, item.getUserNickname());
		} else {
			// The fallback name is the Base64 of the decimal id text, e.g. id 7 encodes the bytes
			// of "7"; the DEFAULT flag also adds a line break at the end.
			helper.setText(R.id.brother_item_name, Base64.encodeToString(
					(item.getUserId() + "").getBytes(), Base64.DEFAULT));
		}
		// Anything other than "女", including null, shows the men icon.
		if ("男".equals(item.getUserSex())) {
			helper.setImageResource(R.id.borther_item_sex, R.drawable.men);
		} else if ("女".equals(item.getUserSex())) {
			helper.setImageResource(R.id.borther_item_sex, R.drawable.women);
		} else {
			helper.setImageResource(R.id.borther_item_sex, R.drawable.men);
		}

		// Four outcomes: the city prefix is added only when cityFromat returns a non-empty string,
		// and an empty position is replaced by "职员", e.g. no city and no position shows just "职员".
		if (!TextUtils.isEmpty(item.getUserPosition())) {
			if ("".equals(BaseUtils.cityFromat(item.getCompanyAddress()))) {
				helper.setText(R.id.brother_item_locjob, item.getUserPosition());
			} else {
				helper.setText(R.id.brother_item_locjob,
						BaseUtils.cityFromat(item.getCompanyAddress()) + "/"
								+ item.getUserPosition());
			}
		} else {
			if ("".equals(BaseUtils.cityFromat(item.getCompanyAddress()))) {
				helper.setText(R.id.brother_item_locjob, "职员");
			} else {
				helper.setText(R.id.brother_item_locjob,
						BaseUtils.cityFromat(item.getCompanyAddress()) + "/ 职员");
			}

		}

		ImageLoderUtils.displayImageForPer(
				item.getUserImage(),
				(ImageView) helper.getView(R.id.borther_item_img));
		helper.setText(R.id.brother_item_company, item.getCompanyName());
	}
}
