/*
 * Draws a vertical column of adapter items centred on currentItem and turns touches into selection
 * changes. onTouchEvent adds drag distance to scrollingOffset. adjustOffset turns each half-row of
 * that distance into one step through setCurrentItem, which wraps or clamps the index and fires
 * the change listeners. onDraw then paints the rows around the current item, shifted by whatever
 * offset is left. A drag, or a tap on a row other than the centre one, is wrapped in
 * scrolling-started and scrolling-finished callbacks, and every size here derives from
 * getItemHeight, which is two text sizes.
 */
package jz.nfej.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedList;
import java.util.List;

import jz.nfej.adapter.pop.WheelAdapter;
import jz.nfej.interfaces.OnWheelChangedListener;
import jz.nfej.interfaces.OnWheelScrollListener;

/**
 * 滚轮选择器：竖直排列适配器的各项，中间一行是当前项。上下拖动换项，松手停在最近的一项；
 * 点中间以外的某一行则直接选中那一行。可以首尾循环。
 * 当前项变化时通知 OnWheelChangedListener，一次拖动（或点选）的开始和结束通知 OnWheelScrollListener。
 */
public class WheelView extends View {

	private WheelAdapter adapter;
	private boolean isCyclic = false;
	/**
	 * Sets the measured height in rows; onDraw paints visibleItems / 2 + 1 rows on each side so
	 * rows half pulled in at the edges still show.
	 */
	private int visibleItems = 5;
	private int currentItem = 0;
	/**
	 * Default is 18 density-independent pixels converted to pixels, e.g. density 2 gives 36 px
	 * text and 72 px rows.
	 */
	private int textSize;
	/** 拖动中内容相对当前项的位移，向下为正 */
	private float scrollingOffset = 0;
	/**
	 * Y of the previous down or move event, so each move adds only the distance since the last
	 * event.
	 */
	private float lastTouchY;
	/**
	 * True from the first move until up or cancel; this is what separates a drag from a tap on
	 * release.
	 */
	private boolean isScrolling = false;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		textSize = (int) (18 * getResources().getDisplayMetrics().density);
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(Color.parseColor("#dd6940"));
		linePaint.setStrokeWidth(2);
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		int count = getItemsCount();
		// Pulls currentItem back inside a shorter list; an empty adapter leaves it unchanged, and
		// no change listener fires here.
		if (count > 0 && currentItem >= count) {
			currentItem = count - 1;
		}
		requestLayout();
		invalidate();
	}

	public boolean isCyclic() {
		return isCyclic;
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public int getVisibleItems() {
		return visibleItems;
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	/**
	 * 文字大小，单位像素。
	 */
	public void setTextSize(int size) {
		textSize = size;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 选中某一项。循环时越界的序号绕回另一头，不循环时取最近的一端。
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (isCyclic) {
			// The double modulo keeps negative indexes in range: with 12 items, -1 % 12 is -1,
			// plus 12 is 11, and 11 % 12 stays 11.
			index = ((index % count) + count) % count;
		} else {
			index = Math.max(0, Math.min(index, count - 1));
		}
		// Listeners are told only on a real change, so clamping at an end while dragging produces
		// no callback.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void removeScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.remove(listener);
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int getItemHeight() {
		// Twice the text size leaves half a text size of space above and below each line, e.g. 36
		// px text gives 72 px rows.
		return textSize * 2;
	}

	/**
	 * 当前项往后 offset 行的文字；不循环时越界为 null。
	 */
	private String getItemText(int offset) {
		int count = getItemsCount();
		int index = currentItem + offset;
		if (count == 0) {
			return null;
		}
		if (isCyclic) {
			// Without cycling, positions past either end give null and onDraw leaves those rows
			// blank.
			index = ((index % count) + count) % count;
		} else if (index < 0 || index >= count) {
			return null;
		}
		return adapter.getItem(index);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		textPaint.setTextSize(textSize);
		float maxWidth = 0;
		int count = getItemsCount();
		// When the adapter reports a maximum length, the width is that many "0" glyphs, so the
		// width does not change with the content; otherwise the widest item text is measured.
		if (adapter != null && adapter.getMaximumLength() > 0) {
			maxWidth = adapter.getMaximumLength() * textPaint.measureText("0");
		} else {
			for (int i = 0; i < count; i++) {
				String text = adapter.getItem(i);
				if (text != null) {
					maxWidth = Math.max(maxWidth, textPaint.measureText(text));
				}
			}
		}
		// One extra textSize of horizontal room is added to the text width; resolveSize lets an
		// exact or at-most spec from the parent override the wanted size. Example: 5 visible rows
		// of 72 px give a height of 360 plus padding.
		int width = (int) maxWidth + textSize + getPaddingLeft() + getPaddingRight();
		int height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemHeight = getItemHeight();
		float center = getHeight() / 2f;
		// The two lines mark the top and bottom edges of the centre row, half a row above and
		// below the view's middle.
		canvas.drawLine(0, center - itemHeight / 2f, getWidth(), center - itemHeight / 2f, linePaint);
		canvas.drawLine(0, center + itemHeight / 2f, getWidth(), center + itemHeight / 2f, linePaint);
		textPaint.setTextSize(textSize);
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// Example: visibleItems 5 gives half 3, so rows -3..3 are drawn; the extra row on each
		// side fills the gap opened while the offset shifts everything by up to half a row.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			String text = getItemText(i);
			if (text == null) {
				continue;
			}
			// Row i sits i rows from the view centre, moved by the current drag offset.
			float y = center + i * itemHeight + scrollingOffset;
			textPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			// drawText takes a baseline, so subtracting half of ascent plus descent centres the
			// glyphs on y.
			canvas.drawText(text, getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled or empty wheel still consumes the event, so touches do not fall through to
		// views behind it.
		if (!isEnabled() || getItemsCount() == 0) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getY();
			if (getParent() != null) {
				// Keeps scrolling parents from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isScrolling) {
				isScrolling = true;
				notifyScrollingStarted();
			}
			// Dragging down makes the offset positive, which brings earlier items toward the
			// centre.
			scrollingOffset += event.getY() - lastTouchY;
			lastTouchY = event.getY();
			adjustOffset();
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (isScrolling) {
				isScrolling = false;
				// On release the leftover offset, which adjustOffset keeps within half a row, is
				// dropped so the current item snaps to the centre.
				scrollingOffset = 0;
				invalidate();
				notifyScrollingFinished();
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				// 点中某一行：选中那一行
				int rows = Math.round((event.getY() - getHeight() / 2f) / getItemHeight());
				if (rows != 0) {
					// A tap is reported as a scroll that starts and finishes at once, so scroll
					// listeners see tap changes too.
					notifyScrollingStarted();
					setCurrentItem(currentItem + rows);
					notifyScrollingFinished();
				}
			}
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * 位移超过半行就换到相邻一项；不循环时到头就停。
	 */
	private void adjustOffset() {
		int itemHeight = getItemHeight();
		int count = getItemsCount();
		// Example: row 72, offset 100 > 36 becomes 28 and the item before is selected; the loop
		// handles fast moves that cross several rows in one event.
		while (scrollingOffset > itemHeight / 2f) {
			if (!isCyclic && currentItem == 0) {
				// At the first item without cycling, the offset is held at half a row, so the list
				// can be pulled only half a row past its end.
				scrollingOffset = itemHeight / 2f;
				break;
			}
			scrollingOffset -= itemHeight;
			setCurrentItem(currentItem - 1);
		}
		while (scrollingOffset < -itemHeight / 2f) {
			// Mirror of the first loop: at the last item without cycling, dragging further up is
			// held at half a row.
			if (!isCyclic && currentItem == count - 1) {
				scrollingOffset = -itemHeight / 2f;
				break;
			}
			scrollingOffset += itemHeight;
			setCurrentItem(currentItem + 1);
		}
	}

	private void notifyScrollingStarted() {
		for (OnWheelScrollListener listener : scrollingListeners) {
			listener.onScrollingStarted(this);
		}
	}

	private void notifyScrollingFinished() {
		for (OnWheelScrollListener listener : scrollingListeners) {
			listener.onScrollingFinished(this);
		}
	}
}
