/*
 * Backs a drop-down menu list of strings, taken from a List or an array, with an optional per-row
 * count and two row layouts. getView inflates one of two layouts by isFirstOrSecondType and
 * highlights a row when its text equals selectedText, so selection is matched by text, not by
 * index. Each row's clickable container carries its position as a tag. The shared listener built
 * in init reads that tag, calls setSelectedPosition, then forwards the click to the
 * OnItemClickListener. The setters for the second-menu, first-line and icon flags each trigger a
 * redraw.
 */
package jz.nfej.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import jz.nfej.activity.R;

public class DropDownMenuAdapter extends ArrayAdapter<String> {
	/**
	 * Each constructor sets exactly one of mArrayData and mListData; the other stays null.
	 */
	private String[] mArrayData;
	private List<String> mListData;
	/**
	 * Count strings are aligned with the rows by index; a row past the end of this list shows an
	 * empty count.
	 */
	private List<String> mCountData;
	private int normalDrawbleId;
	private Context context;
	private View.OnClickListener onClickListener;
	private float textSize;
	private OnItemClickListener mOnItemClickListener;
	/**
	 * selectedText drives highlighting, while selectedPos drives the divider line and the tick
	 * icon; at start only a row whose text is empty matches.
	 */
	private String selectedText = "";
	private int selectedPos = -1;
	private Drawable selectedDrawble;
	/**
	 * Together with isSecondMenu this forces row 0 to look selected; it defaults to true but has
	 * no effect until isSecondMenu is set.
	 */
	private boolean isFirstSelect = true;
	private boolean isSecondMenu = false;// 是否是第二级
	private boolean isFirstOrSecondType = false;// 是否是第一种列表样式或第二种列表样式
	private boolean isShowCount = false;// 是否显示列表右侧的count计数
	private boolean isIconShow = false;// 是否显示icon图标

	public DropDownMenuAdapter(Context context, List<String> listData,
			int drawbleId, int normalID) {
		super(context, R.string.no_data, listData);
		this.context = context;
		this.mListData = listData;
		selectedDrawble = context.getResources().getDrawable(drawbleId);
		normalDrawbleId = normalID;
		init();
		// Set after init; false makes the first row style hide its count container in getView.
		isShowCount = false;
	}

	public DropDownMenuAdapter(Context context, List<String> listData,
			List<String> countData, boolean isFirstOrSecondType,
			int drawbleId, int normalID) {
		super(context, R.string.no_data, listData);
		this.context = context;
		this.mListData = listData;
		mCountData = countData;
		// Chooses the layout for every row of this adapter; it is fixed after construction, so
		// recycled views always match the chosen layout.
		this.isFirstOrSecondType = isFirstOrSecondType;
		selectedDrawble = context.getResources().getDrawable(drawbleId);
		normalDrawbleId = normalID;
		init();
		isShowCount = true;
	}

	public DropDownMenuAdapter(Context context, String[] arrayData,
			int drawbleId, int normalID) {
		super(context, R.string.no_data, arrayData);
		this.context = context;
		this.mArrayData = arrayData;
		selectedDrawble = context.getResources().getDrawable(drawbleId);
		normalDrawbleId = normalID;
		init();
		isShowCount = false;
	}

	private void init() {

		// One listener is shared by all rows; it relies on getView having tagged the clicked view
		// with its position, so the tag must be an Integer.
		onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectedPos = (Integer) v.getTag();
				setSelectedPosition(selectedPos);
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(v, selectedPos);
				}
			}
		};
	}

	public void setSelectedPosition(int pos) {
		// Out-of-range positions are ignored and keep the old selection; for example, with a
		// 3-item list and pos 5, neither branch runs and nothing redraws.
		if (mListData != null && pos < mListData.size()) {
			selectedPos = pos;
			selectedText = mListData.get(pos);
			notifyDataSetChanged();
		} else if (mArrayData != null && pos < mArrayData.length) {
			selectedPos = pos;
			selectedText = mArrayData[pos];
			notifyDataSetChanged();
		}
	}
	
	/**
	 * 设置选中位置，不更新界面
	 * @param pos
	 */
	public void setSelectedPositionNoNotify(int pos) {
		// Unlike setSelectedPosition, the position is stored even when out of range, and
		// selectedText then keeps its previous value.
		selectedPos = pos;
		if (mListData != null && pos < mListData.size()) {
			selectedText = mListData.get(pos);
		} else if (mArrayData != null && pos < mArrayData.length) {
			selectedText = mArrayData[pos];
		}
	}

	public int getSelectedPosition() {
		// Returns the stored position only while it is below the data size; with the initial -1
		// and 3 rows, -1 < 3, so -1 comes back.
		if (mArrayData != null && selectedPos < mArrayData.length) {
			return selectedPos;
		} else if (mListData != null && selectedPos < mListData.size()) {
			return selectedPos;
		}
		return -1;
	}

	public void setTextSize(float tSize) {
		this.textSize = tSize;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Row text and count default to empty when position exceeds their lists; a non-null list
		// never falls back to the array.
		String mString = "";
		if (mListData != null) {
			if (position < mListData.size()) {
				mString = mListData.get(position);
			}
		} else if (mArrayData != null && position < mArrayData.length) {
			mString = mArrayData[position];
		}
		String mCount = "";
		if (mCountData != null && position < mCountData.size()) {
			mCount = mCountData.get(position);
		}

		// Inflates only when no recycled view is offered; since the layout choice never changes
		// per instance, a recycled view already has the needed children.
		if (convertView == null) {
			if (!isFirstOrSecondType) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.menu_choose_item_new, parent, false);
			} else {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.menu_choose_item2_new, parent, false);
			}
		}

		if (!isFirstOrSecondType) {// 第一种列表样式
			TextView tv = (TextView) convertView
					.findViewById(R.id.menu_choose_item_tv);
			TextView count_tv = (TextView) convertView
					.findViewById(R.id.menu_choose_count);
			View mMenuLine = convertView.findViewById(R.id.menu_choose_line);
			LinearLayout mStyleOne = (LinearLayout) convertView
					.findViewById(R.id.style_one1);
			RelativeLayout mLinLayout = (RelativeLayout) convertView
					.findViewById(R.id.menu_choose_item_lay);
			// Tags the clickable container with the position, which the shared onClickListener
			// reads back.
			mLinLayout.setTag(position);
			tv.setTag(position);

			count_tv.setText(mCount);

			// Any text containing "不限" is shown as just "不限", but highlighting still compares the
			// full string.
			if (mString.contains("不限")) {
				tv.setText("不限");
			} else {
				tv.setText(mString);
			}
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			// Selection matches by text, so every row equal to selectedText is highlighted,
			// including duplicates at other positions.
			if (selectedText != null && selectedText.equals(mString)) {
				tv.setTextColor(Color.parseColor("#e95f27"));
				mLinLayout.setBackgroundDrawable(selectedDrawble);
			} else {
				tv.setTextColor(getContext().getResources().getColor(
						R.color.grey_color2));
				mLinLayout.setBackgroundDrawable(context.getResources()
						.getDrawable(normalDrawbleId));
			}

			// Runs after the normal highlight so it overrides it: with isSecondMenu true and
			// isFirstSelect left true, row 0 always looks selected in addition to the real
			// selection.
			if (position == 0 && isFirstSelect && isSecondMenu) {
				tv.setTextColor(Color.parseColor("#e95f27"));
				mLinLayout.setBackgroundDrawable(selectedDrawble);
			}

			if (position == selectedPos) {
				mMenuLine.setVisibility(View.GONE);
			} else {
				mMenuLine.setVisibility(View.VISIBLE);
			}
			// The count container is only ever hidden here; this holds because isShowCount is
			// fixed per instance.
			if (!isShowCount) {
				mStyleOne.setVisibility(View.GONE);
			}
			mLinLayout.setOnClickListener(onClickListener);
		} else {// 第二种列表样式

			ImageView mItemCountIv = (ImageView) convertView
					.findViewById(R.id.menu_choose_select_ico);
			TextView mItemNameTv = (TextView) convertView
					.findViewById(R.id.menu_choose_item2_tv);
			TextView mStyleSecondCount = (TextView) convertView
					.findViewById(R.id.menu_choose_count_item_tv);
			RelativeLayout mLinLayout = (RelativeLayout) convertView
					.findViewById(R.id.menu_choose_item2_lay);
			mLinLayout.setTag(position);
			mStyleSecondCount.setText(mCount);
			// A count of exactly "0" hides the count; an empty count stays visible with no text.
			if ("0".equals(mCount)) {
				mStyleSecondCount.setVisibility(View.GONE);
			} else {
				mStyleSecondCount.setVisibility(View.VISIBLE);
			}
			if (mString.contains("不限")) {
				mItemNameTv.setText("不限");
			} else {
				mItemNameTv.setText(mString);
			}

			if (selectedText != null && selectedText.equals(mString)) {
				mItemNameTv.setTextColor(Color.parseColor("#e95f27"));
				mStyleSecondCount.setTextColor(Color.parseColor("#e95f27"));
				mLinLayout.setBackgroundDrawable(selectedDrawble);
			} else {
				mItemNameTv.setTextColor(getContext().getResources().getColor(
						R.color.grey_color2));
				mStyleSecondCount.setTextColor(getContext().getResources()
						.getColor(R.color.grey_color2));
				mLinLayout.setBackgroundDrawable(context.getResources()
						.getDrawable(normalDrawbleId));
			}

			// INVISIBLE, not GONE, keeps the icon's space, so row text keeps its place between
			// selected and unselected rows.
			if (position == selectedPos && isIconShow) {
				mItemCountIv.setVisibility(View.VISIBLE);
			} else {
				mItemCountIv.setVisibility(View.INVISIBLE);
			}
			mLinLayout.setOnClickListener(onClickListener);
		}
		return convertView;
	}

	public static interface OnItemClickListener {
		public void onItemClick(View view, int position);
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		this.mOnItemClickListener = l;
	}

	/**
	 * Changing either flag redraws, so row 0's forced highlight appears or disappears at once.
	 */
	public void isFirstLineSelect(boolean isFirst) {
		isFirstSelect = isFirst;
		notifyDataSetChanged();
	}

	public void isSecondMenu(boolean isSecondMenu) {
		this.isSecondMenu = isSecondMenu;
		notifyDataSetChanged();
	}

	public void setIconShow(boolean isIconShow) {
		this.isIconShow = isIconShow;
		notifyDataSetChanged();
	}
}
