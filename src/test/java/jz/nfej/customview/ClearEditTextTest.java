/*
 * Lays out a 600 by 120 ClearEditText holding a phone-like number. A tap near the left edge must
 * keep the text, and a tap just inside the right padding must clear it.
 */
package jz.nfej.customview;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 登录、找回密码页的账号框：点右侧清除图标清空，点别处不清空。
 */
@RunWith(RobolectricTestRunner.class)
public class ClearEditTextTest {

	private static void tapAt(View view, float x) {
		long now = SystemClock.uptimeMillis();
		// The tap is always at the vertical centre, so only x decides whether it counts as a hit
		// on the clear icon.
		float y = view.getHeight() / 2f;
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
		MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
		view.dispatchTouchEvent(down);
		view.dispatchTouchEvent(up);
	}

	@Test
	public void clearIconEmptiesTheField() {
		ClearEditText editText = new ClearEditText(RuntimeEnvironment.getApplication());
		editText.setLayoutParams(new ViewGroup.LayoutParams(600, 120));
		editText.setText("13800000000");
		editText.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
		// Layout fixes the view's bounds, so the x values passed to tapAt map to known places
		// inside the 600-pixel width.
		editText.layout(0, 0, 600, 120);

		tapAt(editText, 20);
		assertEquals("13800000000", editText.getText().toString());

		// The tap lands two pixels inside the right padding. With 30 pixels of padding, for
		// example, that is x = 568, the area the test treats as the icon.
		tapAt(editText, 600 - editText.getPaddingRight() - 2);
		assertEquals("", editText.getText().toString());
	}
}
