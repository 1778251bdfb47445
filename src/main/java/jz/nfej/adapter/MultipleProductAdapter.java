/*
 * Renders cart items read-only in a list: intro as title, price with a yen sign, type size in
 * parentheses, quantity after an "X", and the product image.
 */
package jz.nfej.adapter;

import android.content.Context;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.ArrayList;

import jz.nfej.activity.R;
import jz.nfej.entity.BuyCartEntity;

public class MultipleProductAdapter extends QuickAdapter<BuyCartEntity> {
	public MultipleProductAdapter(Context context, int layoutResId,
			ArrayList<BuyCartEntity> data) {
		super(context, layoutResId, data);
	}

	@Override
	protected void convert(BaseAdapterHelper helper, BuyCartEntity item) {
		helper.setText(R.id.listitem_multiple_title, item.getIntro());
		// Unlike the cart adapter, the price is shown unformatted.
		helper.setText(R.id.listitem_multiple_money,
				"￥" + item.getPrice());
		helper.setText(R.id.listitem_multiple_power,
				"(" + item.getTypeSize() + ")");
		helper.setText(R.id.listitem_multiple_num, "X" + item.getNum());
		helper.setImageUrlWithNull(R.id.listitem_multiple_image,
				item.getImgUrl());
	}
}
