/*
 * Draws a disc split into equal wedges, one per item, with a smaller circle in the middle, and
 * maps a finished touch back to a wedge index using the same geometry. onDraw and pieceAt both
 * take the radius from getRadius and both measure angles clockwise from twelve o'clock, so a
 * change to the layout in one needs the same change in the other. setItems and setNumber only
 * store their value and redraw.
 */
package jz.nfej.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import jz.nfej.entity.GossipItem;

/**
 * 定制首页的圆盘：中央一个圆写着 setNumber 的文字，外圈按顺序平分给各个 GossipItem，
 * 第一块从正上方开始顺时针排。点外圈某块回调它的序号，点中央回调 -1，点圆盘外回调 -2。
 */
public class GossipView extends View {

	public interface OnPieceClickListener {
		void onPieceClick(int index);
	}

	/**
	 * Inner circle radius as a fraction of the disc radius; the circle is both drawn and
	 * hit-tested at this size.
	 */
	private static final float CENTER_RATIO = 0.4f;

	private List<GossipItem> mItems = new ArrayList<GossipItem>();
	private String mNumber = "";
	private OnPieceClickListener mListener;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();

	public GossipView(Context context) {
		this(context, null);
	}

	public GossipView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GossipView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setTextSize(15 * getResources().getDisplayMetrics().density);
	}

	public void setItems(List<GossipItem> items) {
		mItems = items;
		invalidate();
	}

	public void setNumber(String number) {
		mNumber = number;
		invalidate();
	}

	public void setOnPieceClickListener(OnPieceClickListener listener) {
		mListener = listener;
	}

	private float getRadius() {
		// Half the shorter side, so the centered disc fits a view that is not square.
		return Math.min(getWidth(), getHeight()) / 2f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f, cy = getHeight() / 2f, radius = getRadius();
		int count = mItems.size();
		mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		for (int i = 0; i < count; i++) {
			float sweep = 360f / count;
			// Canvas angles run clockwise from three o'clock, so -90 puts wedge 0 at the top; with
			// 4 items wedge 1 spans 0 to 90, from three to six o'clock.
			float start = -90 + i * sweep;
			mPaint.setColor(i % 2 == 0 ? Color.parseColor("#dd6940") : Color.parseColor("#f0a040"));
			canvas.drawArc(mOval, start, sweep, true, mPaint);
			double middle = Math.toRadians(start + sweep / 2);
			// Labels sit midway across the ring; with CENTER_RATIO 0.4 that is 0.7 of the radius.
			float textRadius = radius * (1 + CENTER_RATIO) / 2;
			canvas.drawText(mItems.get(i).getTitle(), cx + (float) (textRadius * Math.cos(middle)),
					cy + (float) (textRadius * Math.sin(middle)), mTextPaint);
		}
		mPaint.setColor(Color.parseColor("#b03020"));
		canvas.drawCircle(cx, cy, radius * CENTER_RATIO, mPaint);
		// Subtracting half of ascent plus descent moves the baseline so the text is vertically
		// centered on cy.
		canvas.drawText(mNumber, cx, cy - (mTextPaint.ascent() + mTextPaint.descent()) / 2, mTextPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && mListener != null) {
			mListener.onPieceClick(pieceAt(event.getX(), event.getY()));
		}
		// Consuming every event, including ACTION_DOWN, lets the view receive the ACTION_UP that
		// reports the piece; every lift reports, even -2 outside the disc.
		return true;
	}

	/**
	 * 点 (x, y) 落在哪一块：外圈块的序号，中央 -1，圆盘外 -2。
	 */
	private int pieceAt(float x, float y) {
		float dx = x - getWidth() / 2f, dy = y - getHeight() / 2f;
		double distance = Math.sqrt(dx * dx + dy * dy);
		float radius = getRadius();
		// Checked before the outer bound, so a touch in the center circle never counts as a ring
		// wedge.
		if (distance <= radius * CENTER_RATIO) {
			return -1;
		}
		if (distance > radius || mItems.isEmpty()) {
			return -2;
		}
		// 从正上方起顺时针的角度
		double angle = (Math.toDegrees(Math.atan2(dy, dx)) + 90 + 360) % 360;
		// Example with 4 items: a touch 45 degrees below the three o'clock direction has atan2 of
		// 45, shifted to 135, and 135 / 90 gives wedge 1, the wedge drawn from 0 to 90. Adding 360
		// before the modulo brings negative atan2 results, down to -180, into range.
		return (int) (angle / (360.0 / mItems.size()));
	}
}
