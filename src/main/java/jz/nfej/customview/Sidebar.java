/*
 * Draws 27 index letters, "#" then A to Z, in equal horizontal bands from top to bottom and turns
 * touches on them into list jumps. onTouchEvent maps the touch y to a band and remembers it in
 * mTouchedIndex for highlighting. It then calls selectLetter, which scans the attached ListView's
 * adapter for the first entity whose header equals the letter.
 */
package jz.nfej.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import jz.nfej.entity.BrotherHousEntity;

/**
 * 好友列表右侧的字母条：按下或滑过某个字母时，列表跳到第一个首字母（header）是它的好友；
 * 正在按的字母标成橙色。
 */
public class Sidebar extends View {

	private static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H",
			"I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X",
			"Y", "Z" };

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ListView mListView;
	/**
	 * Band being touched, or -1 when none; onDraw colors this letter.
	 */
	private int mTouchedIndex = -1;

	public Sidebar(Context context) {
		this(context, null);
	}

	public Sidebar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public Sidebar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(12 * getResources().getDisplayMetrics().density);
	}

	public void setListView(ListView listView) {
		mListView = listView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Example: a 540-pixel-high bar gives 20-pixel bands, and "A" at index 1 gets its baseline
		// at 20 × 1.75 = 35.
		float letterHeight = getHeight() / (float) LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			mPaint.setColor(i == mTouchedIndex ? Color.parseColor("#dd6940") : Color.DKGRAY);
			canvas.drawText(LETTERS[i], getWidth() / 2f, letterHeight * (i + 0.75f), mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Same banding as onDraw: y = 35 in a 540-pixel bar gives 35 / 540 × 27 = 1.75, which
			// is band 1, "A".
			int index = (int) (event.getY() / getHeight() * LETTERS.length);
			// Clamped because a move can leave the view and give a negative or too large index.
			index = Math.max(0, Math.min(index, LETTERS.length - 1));
			// Jumps only when the finger enters a new band, not on every move within one.
			if (index != mTouchedIndex) {
				mTouchedIndex = index;
				selectLetter(LETTERS[index]);
				invalidate();
			}
			break;
		default:
			// Lifting or cancelling clears the highlight.
			mTouchedIndex = -1;
			invalidate();
			break;
		}
		// Consuming ACTION_DOWN keeps the move and up events coming to this view.
		return true;
	}

	/**
	 * 列表（含列表头）里第一个首字母是 letter 的好友滚到顶部；没有这样的好友时不动。
	 */
	private void selectLetter(String letter) {
		if (mListView == null || mListView.getAdapter() == null) {
			return;
		}
		ListAdapter adapter = mListView.getAdapter();
		// Positions come from the ListView's own adapter, the same numbering setSelection uses, so
		// any list headers are counted; only items that are BrotherHousEntity can match.
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof BrotherHousEntity
					&& letter.equals(((BrotherHousEntity) item).getHeader())) {
				mListView.setSelection(i);
				return;
			}
		}
	}
}
