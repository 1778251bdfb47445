/*
 * Sets up year, month, day and optional hour and minute wheels found inside a given view, and
 * reads them back as a formatted string. Each wheel's current item is an offset: the year wheel
 * counts from START_YEAR, month and day count from 0, and hours and minutes are their own values.
 * initDateTimePicker must be called before getTime, and screenheight must be set before it to
 * affect text size.
 */
package jz.nfej.customview;

import android.view.View;

import java.util.Calendar;

import jz.nfej.activity.R;
import jz.nfej.adapter.pop.NumericWheelAdapter;
import jz.nfej.interfaces.OnWheelChangedListener;

/**
 * 日期（可带时、分）选择：把 view 里 id 为 year、month、day（以及 hour、min）的 WheelView
 * 做成年、月、日（时、分）滚轮。换年或换月时日的范围跟着变成那个月的天数。
 * getTime() 给出 "yyyy-MM-dd"，带时间时为 "yyyy-MM-dd HH:mm"。
 */
public class WheelMain {

	/**
	 * Inclusive bounds of the year wheel; index 0 is START_YEAR.
	 */
	private static final int START_YEAR = 1900, END_YEAR = 2100;

	private View view;
	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;
	private WheelView wv_hours;
	private WheelView wv_mins;
	private boolean hasSelectTime;
	/** 屏幕高度，设置后按它算滚轮文字大小 */
	public int screenheight;

	public WheelMain(View view, boolean hasSelectTime) {
		this.view = view;
		this.hasSelectTime = hasSelectTime;
	}

	public View getView() {
		return view;
	}

	/**
	 * month 与 Calendar.MONTH 一样从 0 起。
	 */
	public void initDateTimePicker(int year, int month, int day) {
		initDateTimePicker(year, month, day, 0, 0);
	}

	public void initDateTimePicker(int year, int month, int day, int h, int m) {
		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR, "%d"));
		// The index is valid only for a year from START_YEAR to END_YEAR.
		wv_year.setCurrentItem(year - START_YEAR);

		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_month.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
		wv_month.setCyclic(true);
		// The display runs 1 to 12, so index 0 shows "01".
		wv_month.setCurrentItem(month);

		wv_day = (WheelView) view.findViewById(R.id.day);
		wv_day.setCyclic(true);
		// The day range depends on the year and month just set, so it is built before the day is
		// selected.
		updateDays();
		wv_day.setCurrentItem(day - 1);

		OnWheelChangedListener daysListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		// Attached after the initial values are set; from then on every year or month change
		// rebuilds the day range.
		wv_year.addChangingListener(daysListener);
		wv_month.addChangingListener(daysListener);

		wv_hours = (WheelView) view.findViewById(R.id.hour);
		wv_mins = (WheelView) view.findViewById(R.id.min);
		if (hasSelectTime) {
			wv_hours.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
			wv_hours.setCyclic(true);
			wv_hours.setCurrentItem(h);
			wv_mins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
			wv_mins.setCyclic(true);
			wv_mins.setCurrentItem(m);
		} else if (wv_hours != null && wv_mins != null) {
			// 只选日期的布局可以不带时、分滚轮
			wv_hours.setVisibility(View.GONE);
			wv_mins.setVisibility(View.GONE);
		}

		if (screenheight > 0) {
			// Integer division comes first: a height of 1280 gives 12 × 3 = 36, and 1920 gives 57.
			int textSize = screenheight / 100 * 3;
			for (WheelView wheel : new WheelView[] { wv_year, wv_month, wv_day, wv_hours, wv_mins }) {
				if (wheel != null) {
					wheel.setTextSize(textSize);
				}
			}
		}
	}

	/**
	 * 日滚轮的范围换成当前年月的天数，原来的日超出时落到最后一天。
	 */
	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		// clear() drops the current time fields, so only the year, month and day 1 set next count.
		calendar.clear();
		calendar.set(START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1);
		// Gives the length of the month just set, for example 30 for a 30-day month or 29 for
		// February in a leap year.
		int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		wv_day.setAdapter(new NumericWheelAdapter(1, maxDay, "%02d"));
	}

	public String getTime() {
		// Adds 1 to the month and day indexes to turn them back into calendar numbers.
		String date = String.format("%d-%02d-%02d", START_YEAR + wv_year.getCurrentItem(),
				wv_month.getCurrentItem() + 1, wv_day.getCurrentItem() + 1);
		if (!hasSelectTime) {
			return date;
		}
		// Hour and minute indexes are used directly because their wheels start at 0; this needs
		// the time wheels to be set up, which happens only when hasSelectTime is true.
		return date + String.format(" %02d:%02d", wv_hours.getCurrentItem(), wv_mins.getCurrentItem());
	}
}
