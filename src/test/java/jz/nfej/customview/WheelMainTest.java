/*
 * Puts five WheelViews with the year, month, day, hour and min ids into a LinearLayout and hands
 * it to WheelMain. getTime must report the wheels as yyyy-MM-dd HH:mm, or as yyyy-MM-dd when the
 * second constructor argument is false. Moving the wheels directly after initDateTimePicker shows
 * that getTime reads the live wheel positions. It also shows that the day follows the length of
 * the chosen month.
 */
package jz.nfej.customview;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jz.nfej.activity.R;

/**
 * 发布活动的起止时间、定制的报价日期：滚轮选中的日期（和时间）按 TimeUtils 能解析的格式交出来。
 */
@RunWith(RobolectricTestRunner.class)
public class WheelMainTest {

	private LinearLayout wheels(Context context) {
		LinearLayout layout = new LinearLayout(context);
		for (int id : new int[] { R.id.year, R.id.month, R.id.day, R.id.hour, R.id.min }) {
			WheelView wheel = new WheelView(context);
			wheel.setId(id);
			layout.addView(wheel);
		}
		return layout;
	}

	@Test
	public void givesTheChosenDateAndTime() {
		LinearLayout layout = wheels(RuntimeEnvironment.getApplication());
		// The second argument true brings in the hour and minute wheels. The second test passes
		// false and gets the date only.
		WheelMain wheelMain = new WheelMain(layout, true);
		// 2016 年 2 月 29 日 8:05（月份从 0 起）
		wheelMain.initDateTimePicker(2016, 1, 29, 8, 5);
		assertEquals("2016-02-29 08:05", wheelMain.getTime());

		WheelView hour = (WheelView) layout.findViewById(R.id.hour);
		// Adding 12 to the hour item turns 8 into 20, so hour items map one-to-one to hours.
		hour.setCurrentItem(hour.getCurrentItem() + 12);
		assertEquals("2016-02-29 20:05", wheelMain.getTime());

		// 换到平年，2 月只有 28 天
		WheelView year = (WheelView) layout.findViewById(R.id.year);
		year.setCurrentItem(year.getCurrentItem() - 1);
		// The 29th does not exist in February 2015. The expected 28 shows the day is clamped to
		// the new month's length rather than rolling into March.
		assertEquals("2015-02-28 20:05", wheelMain.getTime());

		WheelView month = (WheelView) layout.findViewById(R.id.month);
		month.setCurrentItem(month.getCurrentItem() + 1);
		WheelView day = (WheelView) layout.findViewById(R.id.day);
		// Day items count from 0, so item 30 is the 31st, which is valid in March.
		day.setCurrentItem(30);
		assertEquals("2015-03-31 20:05", wheelMain.getTime());
	}

	@Test
	public void givesOnlyTheDateWithoutTimeWheels() {
		LinearLayout layout = wheels(RuntimeEnvironment.getApplication());
		WheelMain wheelMain = new WheelMain(layout, false);
		// Month 11 is December, since months count from 0.
		wheelMain.initDateTimePicker(2015, 11, 31);
		assertEquals("2015-12-31", wheelMain.getTime());
	}
}
