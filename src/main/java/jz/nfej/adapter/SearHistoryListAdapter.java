/*
 * QuickAdapter that puts each string into its row's root view.
 */
package jz.nfej.adapter;

import android.content.Context;
import android.widget.TextView;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.List;

/**
 * 搜索记录（或筛选项）列表：每行一段文字，行布局的根视图就是显示文字的 TextView
 */
public class SearHistoryListAdapter extends QuickAdapter<String> {

	public SearHistoryListAdapter(Context context, int layoutResId, List<String> data) {
		super(context, layoutResId, data);
	}

	/**
	 * The root view is cast straight to TextView, so a row layout with any other root throws
	 * ClassCastException here.
	 */
	@Override
	protected void convert(BaseAdapterHelper helper, String item) {
		((TextView) helper.getView()).setText(item);
	}
}
