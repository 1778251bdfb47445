/*
 * Binds each SupplierServerEntity to a shop row showing its logo, its name, a rating and how many
 * related goods it has.
 */
package jz.nfej.adapter;

import android.content.Context;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.List;

import jz.nfej.activity.R;
import jz.nfej.entity.SupplierServerEntity;

public class SupplierServerAdapter extends
		QuickAdapter<SupplierServerEntity> {

	public SupplierServerAdapter(Context context, int layoutResId,
			List<SupplierServerEntity> data) {
		super(context, layoutResId, data);
	}

	@Override
	protected void convert(BaseAdapterHelper helper,
			SupplierServerEntity item) {
		helper.setImageUrlWithNull(R.id.product_trade_img, item
				.getShopLogo());
		helper.setText(R.id.product_trade_title, item.getShopName());
		// The rating bar and the score text are both fixed at 5 for every shop; no entity field
		// feeds them.
		helper.setRating(R.id.rb_evaluate, 5);
		helper.setText(R.id.fraction_tv, "5分");
		// The count is shown as "相关商品：N条", for example 12 becomes "相关商品：12条".
		helper.setText(R.id.commodity_number_tv,
				"相关商品：" + item.getT_Count() + "条");
	}
}
