/*
 * Shows favorite items with image, name and price, plus a checkbox that isCheckBoxShow reveals.
 * Check state lives in checkState, keyed by row position, and is copied into each item through
 * setCheckState. selectAll and initCb set both for every row, after which the caller must redraw
 * to see the change.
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
import jz.nfej.entity.Favorites;

public class FavoritesAdapter extends QuickAdapter<Favorites> {

	private onCheckedChanged listener;
	private SparseArray<Boolean> checkState = new SparseArray<Boolean>();
	private boolean isShowCheckBox = false;

	public FavoritesAdapter(Context context, int layoutResId,
			List<Favorites> data) {
		super(context, layoutResId, data);
	}

	@Override
	protected void convert(final BaseAdapterHelper helper, final Favorites item) {
		if (item != null) {
			// Seeds a false entry for positions not yet checked, so the later get without a
			// default never returns null for unboxing.
			if (!checkState.get(helper.getPosition(), false)) {
				checkState.put(helper.getPosition(), false);
			}
			helper.setImageUrlWithNull(R.id.listitem_multiple_image,
					item.getItemImg());
			helper.setText(R.id.listitem_multiple_title, item.getItemName());
			helper.setText(R.id.listitem_multiple_money, item.getItemPrice());
			CheckBox checkBox = helper.getView(R.id.checkBox1);
			if (isShowCheckBox) {
				checkBox.setVisibility(View.VISIBLE);
				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						checkState.put(helper.getPosition(), isChecked);
						item.setCheckState(isChecked);
					}
				});
			} else {
				checkBox.setVisibility(View.GONE);
			}
			// Runs after the listener is attached, so on a shown checkbox this call feeds the
			// stored value back through it unchanged.
			checkBox.setChecked(checkState.get(helper.getPosition()));
		}
	}

	/**
	 * 全选/全部取消
	 * 
	 * @param b
	 */
	public void selectAll(boolean b) {
		// Updates state only; nothing redraws until notifyDataSetChanged is called.
		for (int i = 0; i < data.size(); i++) {
			checkState.put(i, b);
			data.get(i).setCheckState(b);
		}
	}

	/**
	 * 是否显示多选按钮
	 * 
	 * @param isShow
	 */
	public void isCheckBoxShow(boolean isShow) {
		isShowCheckBox = isShow;
		notifyDataSetChanged();
	}

	public void initCb(boolean state) {
		for (int i = 0; i < data.size(); i++) {
			checkState.put(i, state);
			data.get(i).setCheckState(state);
		}
	}

	public interface onCheckedChanged {
		public void getChoiceData(int position, boolean isChecked);
	}

	public void setOnCheckedChanged(onCheckedChanged listener) {
		this.listener = listener;
	}
}
