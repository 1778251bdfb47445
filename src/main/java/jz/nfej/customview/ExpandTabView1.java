/*
 * Builds a horizontal row of equal-width title tabs, each paired with a view that drops down below
 * the row in a PopupWindow when its tab is tapped. setValue fills the parallel lists mTabs and
 * mViews and wires each tab's click to showPopup, or to onPressBack when that tab's popup is
 * already open. mSelectPosition records which tab is open: showPopup sets it, and onDismiss, the
 * listener of every popup created here, resets it to -1 and clears the tab's selected state.
 */
package jz.nfej.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 一排下拉菜单的标题：点某个标题在下方弹出它的选项视图，再点或 onPressBack() 收起。
 * 标题文字和颜色由使用者在选中后改写。
 */
public class ExpandTabView1 extends LinearLayout implements PopupWindow.OnDismissListener {

	/**
	 * Parallel to mViews: index i holds the tab whose click opens mViews at index i. Protected, so
	 * subclasses can read the tabs.
	 */
	protected final ArrayList<TextView> mTabs = new ArrayList<TextView>();
	private final ArrayList<View> mViews = new ArrayList<View>();
	private PopupWindow mPopupWindow;
	/**
	 * -1 while no popup is open; otherwise the index of the tab whose popup is showing. A click on
	 * that same tab compares against it to close the popup instead of reopening it.
	 */
	private int mSelectPosition = -1;

	public ExpandTabView1(Context context) {
		this(context, null);
	}

	public ExpandTabView1(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ExpandTabView1(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(HORIZONTAL);
	}

	/**
	 * 第 i 个标题是 textArray 的第 i 项，点它弹出 viewArray 的第 i 个视图。
	 */
	public void setValue(ArrayList<String> textArray, ArrayList<View> viewArray) {
		removeAllViews();
		mTabs.clear();
		mViews.clear();
		// Stops at the shorter list, so extra titles or extra views are dropped. Each pass
		// captures i in the final position used by the click listener.
		for (int i = 0; i < textArray.size() && i < viewArray.size(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(textArray.get(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(0, 20, 0, 20);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (position == mSelectPosition) {
						onPressBack();
					} else {
						showPopup(position);
					}
				}
			});
			// Width 0 with weight 1 splits the row's width evenly between all tabs, whatever their
			// text length.
			addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			mTabs.add(tab);
			mViews.add(viewArray.get(i));
		}
	}

	/**
	 * 弹出第 position 个选项视图，没有这一项时返回 false。
	 */
	public boolean showPopup(int position) {
		if (position < 0 || position >= mViews.size()) {
			return false;
		}
		// Dismisses any popup still showing, so at most one is open; its onDismiss clears the
		// previous tab before the new position is recorded below.
		onPressBack();
		View view = mViews.get(position);
		// A View can have only one parent. The view may still sit in the container of an earlier
		// popup, and handing it to a new PopupWindow would then throw.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		mPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		// Lets a touch outside the popup dismiss it, unless the interceptor below consumes that
		// touch.
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 点在标题行上的不算外部：交给标题的点击去收起或换一项
				int[] location = new int[2];
				getLocationOnScreen(location);
				// Returning true consumes the outside touch, so the popup stays open. Only the
				// vertical position is compared. Example: the row at screen y 100 with height 60
				// consumes a touch at raw y 130, but a touch at 500 falls through and dismisses
				// the popup.
				return event.getAction() == MotionEvent.ACTION_OUTSIDE && event.getRawY() >= location[1]
						&& event.getRawY() < location[1] + getHeight();
			}
		});
		mPopupWindow.setOnDismissListener(this);
		mSelectPosition = position;
		mTabs.get(position).setSelected(true);
		mPopupWindow.showAsDropDown(this);
		return true;
	}

	/**
	 * 收起弹出的选项视图；本来就没有弹出时返回 false。
	 */
	public boolean onPressBack() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
			return true;
		}
		return false;
	}

	@Override
	public void onDismiss() {
		if (mSelectPosition >= 0) {
			mTabs.get(mSelectPosition).setSelected(false);
		}
		mSelectPosition = -1;
	}

	public String getTitle(int position) {
		// Only a position at or past the end gives the empty string. A negative position still
		// reaches mTabs.get and throws.
		return position < mTabs.size() ? mTabs.get(position).getText().toString() : "";
	}

	public void setTitle(String title, int position) {
		if (position < mTabs.size()) {
			mTabs.get(position).setText(title);
		}
	}

	public void setTitleColor(int color, int position) {
		if (position < mTabs.size()) {
			mTabs.get(position).setTextColor(color);
		}
	}
}
