/*
 * Shows search suggestions held as maps, each needing a "name" entry and a "num" count. A tap on a
 * row is reported as its position through an optional listener.
 */
package jz.nfej.adapter;

import android.content.Context;
import android.view.View;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.List;
import java.util.Map;

import jz.nfej.activity.R;

public class SearAutoListAdapter extends QuickAdapter<Map<String, Object>> {
    private onClickLinstener listener;

    public SearAutoListAdapter(Context context, int layoutResId, List<Map<String, Object>> data) {
        super(context, layoutResId, data);
    }

    @Override
    public void convert(final BaseAdapterHelper helper, final Map<String, Object> item) {

        // A map with no "name" entry throws NullPointerException at toString.
        helper.setText(R.id.search_list_item_name, item.get("name").toString());
        // For example, num 25 shows "约25件"; a missing "num" shows "约null件".
        helper.setText(R.id.search_list_item_num, "约" + item.get("num") + "件");
        helper.getView(R.id.rl_search_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(helper.getPosition());
                }
            }
        });
    }

    public interface onClickLinstener {
        public void onClick(int i);
    }

    public void setOnClickListener(onClickLinstener listener) {
        this.listener = listener;
    }
}
