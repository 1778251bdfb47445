/*
 * Lays out two equal-width lists side by side, each backed by a DropDownMenuAdapter over a list of
 * names owned by this view. The caller fills them with setMenuFirst and setMenuSecond. Taps are
 * reported through two separate listeners with the tapped position and its name, and the view
 * itself never moves data from the first list to the second.
 */
package jz.nfej.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

import jz.nfej.activity.R;
import jz.nfej.adapter.DropDownMenuAdapter;
import jz.nfej.entity.TypeEntity;

/**
 * 商品列表“全部分类”的两级下拉菜单：左列一级类目，右列二级类目。
 * 点一级类目交给 OnSelectFirstLister（由它去加载二级类目），点二级类目交给 OnSelectListener。
 */
public class ViewLeft extends LinearLayout {

	public interface OnSelectListener {
		void getValue(int id, String showText);
	}

	public interface OnSelectFirstLister {
		void getValue(int id, String showText);
	}

	/**
	 * These list objects are handed to the adapters and are refilled in place, never replaced.
	 */
	private final ArrayList<String> mFirstNames = new ArrayList<String>();
	private final ArrayList<String> mSecondNames = new ArrayList<String>();
	private DropDownMenuAdapter mFirstAdapter;
	private DropDownMenuAdapter mSecondAdapter;
	private OnSelectListener mOnSelectListener;
	private OnSelectFirstLister mOnSelectFirstListener;

	public ViewLeft(Context context) {
		this(context, null);
	}

	public ViewLeft(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setBackgroundResource(R.color.whiteColor);
		mFirstAdapter = new DropDownMenuAdapter(context, mFirstNames, R.drawable.select_item,
				R.drawable.choose_eara_item_selector);
		mFirstAdapter.setTextSize(16);
		mFirstAdapter.setOnItemClickListener(new DropDownMenuAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				if (mOnSelectFirstListener != null) {
					// Reports the position and the name now at that position; no selection is
					// stored in this view.
					mOnSelectFirstListener.getValue(position, mFirstNames.get(position));
				}
			}
		});
		mSecondAdapter = new DropDownMenuAdapter(context, mSecondNames, R.drawable.select_item,
				R.drawable.choose_eara_item_selector);
		mSecondAdapter.setTextSize(16);
		// Marks this adapter as the second-level menu; the effect of the flag is inside
		// DropDownMenuAdapter.
		mSecondAdapter.isSecondMenu(true);
		mSecondAdapter.setOnItemClickListener(new DropDownMenuAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				if (mOnSelectListener != null) {
					mOnSelectListener.getValue(position, mSecondNames.get(position));
				}
			}
		});
		addList(context, mFirstAdapter);
		addList(context, mSecondAdapter);
	}

	private void addList(Context context, DropDownMenuAdapter adapter) {
		ListView listView = new ListView(context);
		listView.setAdapter(adapter);
		// Width 0 with weight 1 gives each of the two lists half the row.
		addView(listView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	public void setMenuFirst(ArrayList<TypeEntity> list) {
		setNames(mFirstNames, list);
		// The names list was changed in place, so the adapter is told to redraw.
		mFirstAdapter.notifyDataSetChanged();
	}

	public void setMenuSecond(ArrayList<TypeEntity> list) {
		setNames(mSecondNames, list);
		mSecondAdapter.notifyDataSetChanged();
	}

	/**
	 * Keeps only each entity's getCyName and drops the rest of the entity, so listeners get a list
	 * position rather than an entity id.
	 */
	private static void setNames(ArrayList<String> names, ArrayList<TypeEntity> list) {
		names.clear();
		for (TypeEntity entity : list) {
			names.add(entity.getCyName());
		}
	}

	/**
	 * 二级类目的第一行（“不限”）是否保持高亮。
	 */
	public void setFirstLineSelect(boolean isFirst) {
		// Passes the flag straight to the second-level adapter.
		mSecondAdapter.isFirstLineSelect(isFirst);
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	public void setOnSelectFirstListener(OnSelectFirstLister onSelectFirstListener) {
		mOnSelectFirstListener = onSelectFirstListener;
	}
}
