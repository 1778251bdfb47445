/*
 * Shows each reminder push message as a row holding its content and time, copied as is from the
 * bean.
 */
package jz.nfej.adapter;

import android.content.Context;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.List;

import jz.nfej.activity.R;
import jz.nfej.entity.JpushBean;

/**
 * describe:我的提醒列表
 */
public class NotifyAdapter extends QuickAdapter<JpushBean> {

    public NotifyAdapter(Context context, int layoutResId, List<JpushBean> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, JpushBean item) {
        helper.setText(R.id.Notify_title_tv,item.getContent());
        helper.setText(R.id.Notify_time_tv,item.getTime());
    }
}
