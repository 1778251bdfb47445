/*
 * Loads area.json from the app assets, lays out a CityPicker at a fixed width of 900 pixels, taps
 * its province and city wheels, and compares getCity_string with names read straight from the same
 * JSON. The helpers item and expected walk the JSON tree. area0 is a flat array of provinces.
 * area1 and area2 are objects keyed by the parent's id, each holding that parent's children. The
 * area field is filled inside the test, so the helpers only work after that load.
 */
package jz.nfej.customview;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.Scanner;

/**
 * 选地址的对话框：在省、市滚轮上换选项后，getCity_string 给出 area.json 里对应的
 * 省 + 市 + 区县名称（换省时市、区回到该省的第一项）。
 */
@RunWith(RobolectricTestRunner.class)
public class CityPickerTest {

	private JSONObject area;

	/**
	 * With a null parentId the key names a top-level array. Otherwise the child array is looked up
	 * under the parent's id. In both cases index picks the row, and a row that does not exist
	 * throws a JSONException.
	 */
	private JSONObject item(String key, String parentId, int index) throws Exception {
		JSONArray list = parentId == null ? area.getJSONArray(key)
				: area.getJSONObject(key).getJSONArray(parentId);
		return list.getJSONObject(index);
	}

	/**
	 * The district index is always 0 because the test expects the picker to fall back to the first
	 * district whenever the province or city changes.
	 */
	private String expected(int province, int city) throws Exception {
		JSONObject p = item("area0", null, province);
		JSONObject c = item("area1", p.getString("id"), city);
		JSONObject d = item("area2", c.getString("id"), 0);
		return p.getString("name") + c.getString("name") + d.getString("name");
	}

	/** 点滚轮中间行下面的第 rows 行 */
	private static void tapRowsBelowCenter(View wheel, int rows) {
		// The wheel's height is split evenly over its visible items. For example, a 300-pixel
		// wheel with 5 visible items has 60-pixel rows, so rows = 1 taps at y = 150 + 60 = 210.
		float rowHeight = wheel.getHeight() / (float) ((WheelView) wheel).getVisibleItems();
		float y = wheel.getHeight() / 2f + rows * rowHeight;
		long now = SystemClock.uptimeMillis();
		// Down and up come at the same point with no move in between, so the wheel gets a tap and
		// not a drag.
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, y, 0));
	}

	@Test
	public void handsBackTheChosenProvinceCityAndDistrict() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		InputStream in = context.getAssets().open("area.json");
		// The \A delimiter matches only at the start of input, so next() returns the whole file as
		// one token.
		area = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		in.close();

		CityPicker picker = new CityPicker(context);
		// Measuring and laying out give the wheels a real height. With a height of zero,
		// tapRowsBelowCenter would compute zero-height rows and tap the top edge.
		picker.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		picker.layout(0, 0, 900, picker.getMeasuredHeight());
		assertEquals(expected(0, 0), picker.getCity_string());

		// 选第二个省
		tapRowsBelowCenter(picker.getChildAt(0), 1);
		assertEquals(expected(1, 0), picker.getCity_string());

		// 再选它的第二个市
		tapRowsBelowCenter(picker.getChildAt(1), 1);
		assertEquals(expected(1, 1), picker.getCity_string());
	}
}
