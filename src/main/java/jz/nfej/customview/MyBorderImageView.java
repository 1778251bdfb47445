/*
 * Draws the image normally, then strokes a white rectangle along the view's edge on top of it.
 */
package jz.nfej.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 带一圈白色边框的图片（店铺头像）。
 */
public class MyBorderImageView extends ImageView {

	private final Paint mBorderPaint = new Paint();

	public MyBorderImageView(Context context) {
		this(context, null);
	}

	public MyBorderImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyBorderImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mBorderPaint.setColor(Color.WHITE);
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(4);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The 4-pixel stroke is centered on the rectangle, so insetting by 2 puts its outer edge
		// on the view edge; in a 100-pixel-wide view the lines run at 2 and 98 and paint pixels 0
		// to 4 and 96 to 100.
		canvas.drawRect(2, 2, getWidth() - 2, getHeight() - 2, mBorderPaint);
	}
}
