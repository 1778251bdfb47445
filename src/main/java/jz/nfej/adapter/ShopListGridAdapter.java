/*
 * Fills each shop grid cell with image, name, a "¥ "-prefixed price rounded through
 * BaseUtils.decimalTwoPlaces, and a view count.
 */
package jz.nfej.adapter;

import android.content.Context;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.List;

import jz.nfej.activity.R;
import jz.nfej.entity.ShopEntity;
import jz.nfej.utils.BaseUtils;

public class ShopListGridAdapter extends QuickAdapter<ShopEntity> {
    public ShopListGridAdapter(Context context, int layoutResId, List<ShopEntity> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, ShopEntity item) {

        helper.setImageUrlWithNull(R.id.iv_shop_img,item.getItemImg());
        helper.setText(R.id.tv_shop_desc, item.getItemName());
        // The price is cast to float before formatting, then shown after "¥ " in the helper's
        // two-place form.
        helper.setText(R.id.tv_shop_price, "¥ "+ BaseUtils.decimalTwoPlaces((float) item.getItemPrice()));
        // For example, 40 clicks reads "40人浏览".
        helper.setText(R.id.tv_shop_sales, item.getItemClick() + "人浏览");
    }
}
