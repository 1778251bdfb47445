/*
 * Fills a ListView with one header view and eleven friends whose header letters run from # to Z,
 * and lays out a Sidebar tall enough for 27 rows of 20 pixels. It then touches letters and checks
 * which list position becomes the first visible one. After each touch the list is laid out again,
 * because the jump only shows in getFirstVisiblePosition after a layout pass.
 */
package jz.nfej.customview;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import jz.nfej.entity.BrotherHousEntity;

/**
 * 好友列表：按字母条上的某个字母，列表跳到第一个该字母开头的好友（列表头算在位置里）。
 */
@RunWith(RobolectricTestRunner.class)
public class SidebarTest {

	private static BrotherHousEntity friend(String header) {
		BrotherHousEntity entity = new BrotherHousEntity();
		entity.setHeader(header);
		return entity;
	}

	private static void layout(View view, int width, int height) {
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, width, height);
	}

	@Test
	public void touchedLetterBringsItsFirstFriendToTheTop() {
		Context context = RuntimeEnvironment.getApplication();
		List<BrotherHousEntity> friends = new ArrayList<BrotherHousEntity>();
		// With the header at position 0, the list positions are # 1, A 2–3, B 4, C 5–6, D 7, F
		// 8–10 and Z 11. This gives the expected positions 5 for C and 8 for F.
		for (String header : new String[] { "#", "A", "A", "B", "C", "C", "D", "F", "F", "F", "Z" }) {
			friends.add(friend(header));
		}
		ListView listView = new ListView(context);
		listView.addHeaderView(new TextView(context));
		listView.setAdapter(new ArrayAdapter<BrotherHousEntity>(context,
				android.R.layout.simple_list_item_1, friends));
		// The list is only 150 pixels tall, so not every row fits. That leaves room for the
		// selection to scroll the chosen row to the top.
		layout(listView, 400, 150);

		Sidebar sidebar = new Sidebar(context);
		sidebar.setListView(listView);
		// 27 个字母（# 和 A-Z），每个 20 像素高
		layout(sidebar, 40, 27 * 20);

		long now = SystemClock.uptimeMillis();
		// "C" 是第 4 个字母（# A B C）
		sidebar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 3 * 20 + 10, 0));
		layout(listView, 400, 150);
		// 列表头占第 0 位，第一个 C 是好友里的第 5 个
		assertEquals(5, listView.getFirstVisiblePosition());

		// 滑到 "F"（第 7 个字母）
		sidebar.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 20, 6 * 20 + 10, 0));
		sidebar.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, 20, 6 * 20 + 10, 0));
		layout(listView, 400, 150);
		assertEquals(8, listView.getFirstVisiblePosition());
	}
}
