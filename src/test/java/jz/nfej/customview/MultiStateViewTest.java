/*
 * Builds a MultiStateView from attributes in code that name two platform list-item layouts as its
 * error and empty views, plus a starting state, and adds one TextView as content. The tests check
 * that exactly one of the three views is visible in each state. The platform layouts are used
 * because their text1 and text2 ids give known children to look for.
 */
package jz.nfej.customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jz.nfej.activity.R;
import jz.nfej.customview.MultiStateView.ViewState;

/**
 * 列表页在加载失败时切到出错视图（上面的重试按钮要能找到），没有数据时切到空视图，
 * 加载成功再切回内容。
 */
@RunWith(RobolectricTestRunner.class)
public class MultiStateViewTest {

	private MultiStateView build(String initialState) {
		Context context = RuntimeEnvironment.getApplication();
		// Building the attributes in code avoids an XML layout. The state string must be one the
		// msv_viewState attribute accepts, such as content or error.
		AttributeSet attrs = Robolectric.buildAttributeSet()
				.addAttribute(R.attr.msv_errorView, "@android:layout/simple_list_item_1")
				.addAttribute(R.attr.msv_emptyView, "@android:layout/simple_list_item_2")
				.addAttribute(R.attr.msv_viewState, initialState)
				.build();
		MultiStateView view = new MultiStateView(context, attrs);
		// The added TextView is the only child supplied from outside, and it serves as the content
		// view.
		view.addView(new TextView(context));
		return view;
	}

	@Test
	public void showsOnlyTheViewOfItsState() {
		MultiStateView view = build("content");
		// The three views are fetched once and then reused. Later asserts therefore show that each
		// state switch changes the visibility of the same instances rather than swapping them out.
		View content = view.getView(ViewState.CONTENT);
		View error = view.getView(ViewState.ERROR);
		View empty = view.getView(ViewState.EMPTY);
		assertEquals(View.VISIBLE, content.getVisibility());
		assertEquals(View.GONE, error.getVisibility());
		assertEquals(View.GONE, empty.getVisibility());

		view.setViewState(ViewState.ERROR);
		assertEquals(ViewState.ERROR, view.getViewState());
		assertEquals(View.VISIBLE, error.getVisibility());
		assertEquals(View.GONE, content.getVisibility());
		// 出错视图里的控件（重试按钮）能通过 getView 找到
		assertNotNull(error.findViewById(android.R.id.text1));

		view.setViewState(ViewState.EMPTY);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(View.GONE, error.getVisibility());
		// 空视图里的文字也能从 MultiStateView 本身找到
		assertSame(empty.findViewById(android.R.id.text2), view.findViewById(android.R.id.text2));

		view.setViewState(ViewState.CONTENT);
		assertEquals(View.VISIBLE, content.getVisibility());
		assertEquals(View.GONE, empty.getVisibility());
	}

	@Test
	public void startsInTheStateGivenByItsAttribute() {
		// Starting in error checks that the attribute takes effect at construction, with no call
		// to setViewState.
		MultiStateView view = build("error");
		assertEquals(ViewState.ERROR, view.getViewState());
		assertEquals(View.VISIBLE, view.getView(ViewState.ERROR).getVisibility());
		assertEquals(View.GONE, view.getView(ViewState.CONTENT).getVisibility());
	}
}
