/*
 * Binds a list of the user's own news items, each row showing title, date, click count and reply
 * count, with an optional selection checkbox. Checkbox state is kept in two places: a
 * position-keyed sparse array, seeded in the constructor and read back on every bind, and a
 * selected flag on each item. isCheckBoxShow switches the checkboxes on or off and redraws. initCb
 * sets both records for every row, while selectAllState sets only the item flags.
 */
package jz.nfej.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.List;

import jz.nfej.activity.R;
import jz.nfej.entity.NewsForList;

/**
 * 描述: 新闻管理获取自己发布的新闻
 */
public class MyPublishNewsAdapter extends QuickAdapter<NewsForList> {

    /**
     * 记录当前按钮是否选中
     */
    private SparseArray<Boolean> checkState = new SparseArray<>();
    /**
     * 记录CheckBox是否显示
     */
    private boolean isShowCheckBox = false;


    public MyPublishNewsAdapter(Context context, int layoutResId, List<NewsForList> data) {
        super(context, layoutResId, data);
        // Seeds one false entry for each item present at construction time.
        for (int i = 0; i < this.data.size(); i++)
            checkState.put(i, false);
    }

    @Override
    protected void convert(final BaseAdapterHelper helper, final NewsForList item) {
        if (item == null) return;
        // A row past the seeded range gets a false entry here, so the unboxed get before
        // setChecked below never meets a missing value.
        if (!checkState.get(helper.getPosition(), false)) {
            checkState.put(helper.getPosition(), false);
        }
        helper.setText(R.id.newTitle, item.getNewTitle());
        // Keeps the first ten characters of the edit time, such as the date part of a timestamp; a
        // time string shorter than ten characters throws StringIndexOutOfBoundsException.
        helper.setText(R.id.news_time, item.getEditTime().substring(0, 10));
        helper.setText(R.id.talkNum, item.getNewClick() + "");
        helper.setText(R.id.replyNum, item.getR_count() + "");
        CheckBox cb = helper.getView(R.id.listitem_mypublish_news_cb);
        if (isShowCheckBox) {
            cb.setVisibility(View.VISIBLE);
            // The listener is attached before setChecked below, so restoring the saved state can
            // fire it, which writes the same value back.
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    checkState.setValueAt(helper.getPosition(), isChecked);
                    item.setSelect(isChecked);

                }
            });

        } else {
            cb.setVisibility(View.GONE);
        }
        cb.setChecked(checkState.get(helper.getPosition()));
    }

    /**
     * 是否显示checkBox
     *
     * @param isShow
     */
    public void isCheckBoxShow(boolean isShow) {
        isShowCheckBox = isShow;
        notifyDataSetChanged();
    }

    /**
     * 初始化全选checkBox
     *
     * @param state
     */
    public void initCb(boolean state) {
        // Updates both the position map and each item's flag but does not call
        // notifyDataSetChanged, so visible checkboxes change only on the next redraw.
        for (int i = 0; i < data.size(); i++) {
            checkState.put(i, state);
            data.get(i).setSelect(state);
        }
    }

    /**
     * 设置全部条目的选中状态
     *
     * @param state
     */
    public void selectAllState(boolean state) {
        // Changes only the item flags; checkState, and so the boxes drawn on screen, stay as they
        // were.
        for (int i = 0; i < data.size(); i++) {
            data.get(i).setSelect(state);
        }
    }
}
