/*
 * Lists the goods in an order, each with name, item count, a fixed "(32G)" size label, a price
 * formatted by BaseUtils.decimalTwoPlaces behind a "￥" sign, and a picture.
 */
package jz.nfej.adapter;

import android.content.Context;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.List;

import jz.nfej.activity.R;
import jz.nfej.entity.OrderJsonEntity;
import jz.nfej.utils.BaseUtils;

public class OrderDetailAdapter extends QuickAdapter<OrderJsonEntity.OrderItems> {
    public OrderDetailAdapter(Context context, int layoutResId, List<OrderJsonEntity.OrderItems> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, OrderJsonEntity.OrderItems item) {
        helper.setText(R.id.tv_order_intro, item.getItemName());
        // For example, an item number of 3 reads "共3件商品".
        helper.setText(R.id.tv_order_num, "共" + item.getItemNumber()+"件商品" );
        helper.setText(R.id.tv_order_size, "(32G)");
        helper.setText(R.id.tv_order_price, "￥"+ BaseUtils.decimalTwoPlaces(item.getItemPrice()));
        helper.setImageUrlWithNull(R.id.iv_order_list_pic, item.getItemImg());
    }
}
