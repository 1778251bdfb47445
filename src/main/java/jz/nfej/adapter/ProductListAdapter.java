package jz.nfej.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.List;

import jz.nfej.activity.R;
import jz.nfej.entity.ProductEntity;
import jz.nfej.utils.BaseUtils;

/**
 * Binds product rows with image, name, price and click count. A tap on the cart button is reported
 * as the row position through an optional onClickLinstener. setNewList and getProductList work on
 * a list field of this class.
 */
public class ProductListAdapter extends QuickAdapter<ProductEntity> {
    private onClickLinstener mListener;
    private List<ProductEntity> data;

    public ProductListAdapter(Context context, int layoutResId, List<ProductEntity> data) {
        super(context, layoutResId, data);
    }

    private int currentPosition = -1;

    @Override
    protected void convert(final BaseAdapterHelper helper, ProductEntity item) {
        // An empty or null image URL is passed on as "", so setImageUrlWithNull always receives a
        // non-null string.
        if (!TextUtils.isEmpty(item.getItemImg())) {
            helper.setImageUrlWithNull(R.id.listitem_product_img, item.getItemImg());
        } else {
            helper.setImageUrlWithNull(R.id.listitem_product_img, "");
        }

        helper.setText(R.id.listitem_product_title, item.getItemName());
        helper.setText(R.id.listitem_product_price, "￥" + BaseUtils.decimalTwoPlaces(item.getItemPrice()));
        helper.setText(R.id.listitem_product_sales, (item.getItemClick()) + "");

        helper.getView(R.id.listitem_shopping_cart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The position is read from the helper at click time, so it matches the row
                    // the view is showing now.
                    mListener.onClick(helper.getPosition());
                }
            }
        });
    }

    public interface onClickLinstener {
        public void onClick(int i);
    }

    public void setOnClickListener(onClickLinstener listerner) {
        this.mListener = listerner;
    }

    /**
     * Stores the list in this class's own field and requests a redraw; getProductList returns that
     * field, which is null until the first call.
     */
    public void setNewList(List<ProductEntity> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public List<ProductEntity> getProductList() {
        return data;
    }
}
