package jz.nfej.adapter;

import android.content.Context;
import android.view.View;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.List;

import jz.nfej.activity.R;
import jz.nfej.entity.ProductTradeEntity;

/**
 * Binds trade records with sales count, product image, price and title. When setHindUser(true) has
 * been called, each row also shows the buyer's name and picture.
 */
public class ProductTradeAdapter extends QuickAdapter<ProductTradeEntity>{
    private boolean isHindUser = false;
    public ProductTradeAdapter(Context context, int layoutResId, List<ProductTradeEntity> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, ProductTradeEntity item) {
        // When false, the name and picture views keep whatever visibility the layout or an earlier
        // bind gave them.
        if(isHindUser){
            helper.getView(R.id.product_trade_name).setVisibility(View.VISIBLE);
            helper.getView(R.id.product_trade_pic).setVisibility(View.VISIBLE);
            helper.setImageUrlWithNull(R.id.product_trade_pic,item.getPicUrl());
            helper.setText(R.id.product_trade_name,item.getVipName());
        }

        helper.setText(R.id.product_trade_buynum,item.getXiaoLiang()+"");
        helper.setImageUrlWithNull(R.id.product_trade_img,item.getImgUrl());
        helper.setText(R.id.product_trade_price,item.getPrice()+"");
        helper.setText(R.id.product_trade_title,item.getTitle());
    }
    /**
     * Takes effect only on the next bind; this setter does not redraw the list.
     */
    public void setHindUser(boolean isHindUser) {
        this.isHindUser = isHindUser;
    }
}
