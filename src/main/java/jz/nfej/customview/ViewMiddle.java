/*
 * Inflates a layout holding one ListView and fills it with a fixed array of option strings. A tap
 * is reported as the position, turned into a string, plus that option's text. Subclasses supply
 * their own array through the protected constructor.
 */
package jz.nfej.customview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import jz.nfej.activity.R;
import jz.nfej.adapter.DropDownMenuAdapter;

/**
 * 下拉菜单里的单列选项（商品列表的“排序选择”）。点中一项时把它的序号和文字交给监听者，
 * 选中项高亮。ViewRight 等其它单列菜单只是选项不同。
 */
public class ViewMiddle extends RelativeLayout {

	public interface OnSelectListener {
		void getValue(String distance, String showText);
	}

	private OnSelectListener mOnSelectListener;

	public ViewMiddle(Context context) {
		// The public constructor supplies the default four sort options.
		this(context, new String[] { "离我最近", "最新上架", "销量最高", "价格最低" });
	}

	protected ViewMiddle(Context context, final String[] items) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.view_drowdown_select, this, true);
		setBackgroundResource(R.color.whiteColor);
		ListView listView = (ListView) findViewById(R.id.listView);
		DropDownMenuAdapter adapter = new DropDownMenuAdapter(context, items,
				R.drawable.select_item, R.drawable.choose_eara_item_selector);
		adapter.setTextSize(16);
		listView.setAdapter(adapter);
		adapter.setOnItemClickListener(new DropDownMenuAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				if (mOnSelectListener != null) {
					// The first parameter receives the index as text, so tapping the third option
					// sends "2".
					mOnSelectListener.getValue(String.valueOf(position), items[position]);
				}
			}
		});
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}
}
