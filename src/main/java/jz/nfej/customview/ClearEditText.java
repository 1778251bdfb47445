/*
 * EditText that shows a clear icon on the right while it has text and empties the field when the
 * user taps that icon. The icon is the layout's right drawable, or the system delete icon when
 * none is given.
 */
package jz.nfej.customview;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除图标的输入框：右侧的图标（drawableRight，没有时用系统的删除图标）在有内容时显示，
 * 点一下清空输入框。
 */
public class ClearEditText extends EditText {

	private Drawable mClearDrawable;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Index 2 of the compound drawables is the right one; the order is left, top, right,
		// bottom.
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(android.R.drawable.ic_delete);
		}
		// setCompoundDrawables does not size drawables itself, so bounds are set once here for
		// every later show and hide.
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(),
				mClearDrawable.getIntrinsicHeight());
		// Text already set before this point, such as from the layout, is reflected at once,
		// because the watcher only sees later changes.
		setClearIconVisible(length() > 0);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				setClearIconVisible(s.length() > 0);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void setClearIconVisible(boolean visible) {
		Drawable[] drawables = getCompoundDrawables();
		// The other three compound drawables are passed back unchanged, so hiding the icon keeps
		// them.
		setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null,
				drawables[3]);
	}

	/**
	 * 抬起的位置落在清除图标上时清空内容。
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A non-null right drawable means the icon is showing, so an empty field never reacts to a
		// tap.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			Rect bounds = mClearDrawable.getBounds();
			// Only the x coordinate is checked, so a tap anywhere in that vertical strip counts.
			// For example, width 600, right padding 20 and a 48-pixel icon give the range 532 to
			// 580.
			int right = getWidth() - getPaddingRight();
			if (event.getX() >= right - bounds.width() && event.getX() <= right) {
				// Returning true consumes the event, so the tap does not also go on to the normal
				// EditText handling.
				setText("");
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
}
