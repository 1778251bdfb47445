/*
 * Binds shipping address rows with name, phone and area, and shows a default marker when the
 * address's default flag is true. Taps on the add_address view are reported as the row position to
 * an OnClickListenerItem set through setOnClickLisrenerItem.
 */
package jz.nfej.adapter;

import android.content.Context;
import android.view.View;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.List;

import jz.nfej.activity.R;
import jz.nfej.entity.SendAddressEntity;

public class SendAddressAdapter extends QuickAdapter<SendAddressEntity> {
    /**
     * Reset for each row, so a row whose default flag is null is shown as not default.
     */
    private boolean isDefault = false;

    private OnClickListenerItem onListener;

    public SendAddressAdapter(Context context, int layoutResId, List<SendAddressEntity> data) {
        super(context, layoutResId, data);
    }

    private int currentPosition = -1;

    @Override
    protected void convert(final BaseAdapterHelper helper, SendAddressEntity item) {
        helper.setText(R.id.listitem_sendname, item.getAdsUserName());
        helper.setText(R.id.listitem_send_phone, item.getAdsMobile());
        helper.setText(R.id.listitem_send_address, item.getAdsArea());
        isDefault = false;
        // A null default flag leaves isDefault false, so the marker is hidden and a null Boolean
        // is never unboxed.
        if (item != null && item.getAdsDefault() != null) {
            isDefault = item.getAdsDefault();
        }
        // Set on every bind, so a recycled view never keeps the marker of the row it showed
        // before.
        helper.setVisible(R.id.listitem_send_default, isDefault);
        helper.setOnClickListener(R.id.add_address, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onListener != null) {
                    onListener.setOnClick(helper.getPosition());
                }
            }
        });
    }

    public void setOnClickLisrenerItem(OnClickListenerItem onListener) {
        this.onListener = onListener;
    }

    public interface OnClickListenerItem {
        public void setOnClick(int i);
    }
}
