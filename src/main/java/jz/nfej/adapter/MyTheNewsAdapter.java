/*
 * Fills each reminder row from a push message bean: the content goes to the name line, the title
 * to the reminder type, and the time is shown as given, with no formatting or null handling.
 */
package jz.nfej.adapter;

import android.content.Context;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.List;

import jz.nfej.activity.R;
import jz.nfej.entity.JpushBean;

/**
 * describe:移动商会提醒
 */
public class MyTheNewsAdapter extends QuickAdapter<JpushBean> {

    public MyTheNewsAdapter(Context context, int layoutResId, List<JpushBean> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, JpushBean item) {
        helper.setText(R.id.listitem_my_news_name, item.getContent());
        helper.setText(R.id.listitem_my_news_remind_type, item.getTitle());
        helper.setText(R.id.listitem_my_news_time,item.getTime());
    }
}
