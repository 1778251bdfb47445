/*
 * A WheelView over a list of strings that turns the wheel's change and scroll-finish events into
 * OnSelectListener calls carrying the current index and its text. The text comes from dataList,
 * the list last given to setData, looked up by the wheel's current item.
 */
package jz.nfej.customview;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;

import jz.nfej.adapter.pop.ArrayWheelWeekAdapter;
import jz.nfej.interfaces.OnWheelChangedListener;
import jz.nfej.interfaces.OnWheelScrollListener;

/**
 * 字符串列表的滚轮：滚动中每换一项回调 selecting，停下（或 setDefault）时回调 endSelect，
 * 都带上选中项的序号和文字。
 */
public class ScrollerNumberPicker extends WheelView {

	public interface OnSelectListener {
		void endSelect(int id, String text);

		void selecting(int id, String text);
	}

	/**
	 * Kept alongside the adapter so getSelectedText can return the text for an index.
	 */
	private ArrayList<String> dataList = new ArrayList<String>();
	private OnSelectListener onSelectListener;

	public ScrollerNumberPicker(Context context) {
		this(context, null);
	}

	public ScrollerNumberPicker(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ScrollerNumberPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Fires for every item change while the wheel moves, with newValue as the index.
		addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (onSelectListener != null) {
					onSelectListener.selecting(newValue, getSelectedText());
				}
			}
		});
		addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				if (onSelectListener != null) {
					onSelectListener.endSelect(getCurrentItem(), getSelectedText());
				}
			}
		});
	}

	public void setData(ArrayList<String> list) {
		dataList = list;
		// The adapter gets an array built from the list at this moment; later changes to the list
		// reach getSelectedText but not that array.
		setAdapter(new ArrayWheelWeekAdapter<String>(list.toArray(new String[list.size()])));
	}

	/**
	 * 选中第 index 项，并像滚动停下时一样回调 endSelect。
	 */
	public void setDefault(int index) {
		setCurrentItem(index);
		if (onSelectListener != null) {
			// Reports the result directly, so a caller setting the start value gets the same
			// endSelect as after a scroll.
			onSelectListener.endSelect(getCurrentItem(), getSelectedText());
		}
	}

	public String getSelectedText() {
		int index = getCurrentItem();
		// An index past the end of the data, such as before setData, gives an empty string.
		return index < dataList.size() ? dataList.get(index) : "";
	}

	public void setOnSelectListener(OnSelectListener listener) {
		onSelectListener = listener;
	}
}
